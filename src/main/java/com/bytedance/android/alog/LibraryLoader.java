/*
 * Callback for loading a native library, given its name.
 */
package com.bytedance.android.alog;

/**
 * Loads the agile logger's native library by name.
 */
public interface LibraryLoader {
    void loadLibrary(String soName);
}
