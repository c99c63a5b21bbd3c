package com.wellavik.portsishaliyikama.adapter;

/**
 * Only the type of an unused field in yonetim.yanMenu; nothing creates or calls it.
 */
public class Settings1Adapter {
}
