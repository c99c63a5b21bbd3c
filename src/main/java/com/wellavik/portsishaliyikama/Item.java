package com.wellavik.portsishaliyikama;

/**
 * A row of the sectioned customer list in musteriler: a customer (Items) or a letter header.
 */
public interface Item {
}
