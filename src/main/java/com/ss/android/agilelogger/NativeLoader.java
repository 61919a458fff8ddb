/*
 * Loads the native alog library, first through NativeLibLoader with the context from ALog.sConfig
 * and, if that throws anything, through System.loadLibrary.
 */
package com.ss.android.agilelogger;

import android.content.Context;

import com.bytedance.android.alog.LibraryLoader;
import com.bytedance.nativelib.NativeLibLoader;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class NativeLoader implements LibraryLoader {
    @Override
    public void loadLibrary(String soName) {
        try {
            // If ALog.sConfig is still null, the resulting NullPointerException is caught as a
            // Throwable and loading falls back to System.loadLibrary; an error from that call is
            // not caught and reaches the caller.
            NativeLibLoader.loadLibrary("alog", (Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(ALog.sConfig.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"));
        } catch (Throwable t) {
            System.loadLibrary("alog");
        }
    }
}
