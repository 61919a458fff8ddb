/*
 * One callback; the Pair carries an Integer code first and a String description second.
 */
package com.ss.android.bytedcert.b;

import android.util.Pair;

/**
 * Receives an error of the NFC permission check: the code and description, and a message.
 */
public interface ErrorListener {
    void onError(Pair<Integer, String> errorInfo, String message);
}
