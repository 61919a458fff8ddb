/*
 * Switches native logging on or off through JNI. Any Throwable is printed and swallowed, including
 * the UnsatisfiedLinkError raised when the native method is not bound.
 */
package com.bytedance.applog.log;

public class NativeLogWrapper {

    public static void setLogEnabled(boolean enabled) {
        try {
            nativeSetLogEnable(enabled);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static native void nativeSetLogEnable(boolean enabled);

}
