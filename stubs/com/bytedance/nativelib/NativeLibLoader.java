package com.bytedance.nativelib;

import android.content.Context;

/**
 * Stand-in for the maker's native library loader (absent). It loads through the system, so a
 * library that is not on the machine fails the same way.
 */
public class NativeLibLoader {
    public static void loadLibrary(String name, Context context) {
        System.loadLibrary(name);
    }
}
