package com.wellavik.portsishaliyikama;

/** The type of sepet's field gps; nothing reads or sets that field, so the class holds nothing. */
public class bilgi {
}
