package com.ss.android.bytedcert.b;

/**
 * Answers whether the device can read an ID card by NFC.
 */
public interface ErrorListener {
    void onResult(boolean support);
}
