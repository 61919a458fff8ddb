package com.ss.android.agilelogger;

/**
 * Callback for when a native function pointer becomes available.
 */
public interface NativeReadyListener {
    /**
     * funcPtr is an address carried in a long, meaningful only to native code.
     */
    void onNativeFuncReady(long funcPtr);
}
