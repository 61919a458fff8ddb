/*
 * Loads the native library once, when the class initializes, and records whether the load worked.
 * On failure it prints a warning and keeps the class loader's description plus the stack trace as
 * text for getFailedReason. FaceVerify and StillLiveness extend it, so initializing either class
 * runs this load first.
 */
package com.ss.android.bytedcert.cvlibrary;

import java.io.PrintWriter;
import java.io.StringWriter;

public class NativeLibraryLoader {
    private static boolean loadSuccess = false;
    private static String failedReason;

    static {
        try {
            System.loadLibrary("smash");
            System.err.println("FaceLivess: library load!");
            NativeLibraryLoader.loadSuccess = true;
        } catch (Throwable e) {
            System.err.println("WARNING: FaceLivess Could not load library!");
            e.printStackTrace();
            final StringWriter sw = new StringWriter();
            sw.append(NativeLibraryLoader.class.getClassLoader().toString()).append("\n");
            final PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            NativeLibraryLoader.failedReason = sw.toString();
            pw.close();
        }
    }

    static public String getFailedReason() {
        return NativeLibraryLoader.failedReason;
    }

    static public boolean isLoadSuccess() {
        return NativeLibraryLoader.loadSuccess;
    }

    /**
     * Only sets the flag to true; it loads nothing and leaves failedReason unchanged.
     */
    static public void setLoadSuccess() {
        NativeLibraryLoader.loadSuccess = true;
    }
}
