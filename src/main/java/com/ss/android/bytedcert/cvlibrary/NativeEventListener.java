/*
 * Callback receiving a track name, an int level and a message string.
 */
package com.ss.android.bytedcert.cvlibrary;

public interface NativeEventListener {
    void onNativeEvent(String trackName, int level, String msg);
}
