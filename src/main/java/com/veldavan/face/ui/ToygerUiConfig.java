/*
 * Process-wide mutable static UI settings: timeoutMillis defaults to 2000 ms, and the pending
 * message and code start as null.
 */
package com.veldavan.face.ui;

/**
 * common UI config
 *
 */

public class ToygerUiConfig {
    public static String tag = "";
    public static boolean flagAudio = false;
    public static boolean flagVideo = false;
    public static long timeoutMillis = 2000;
    public static boolean flagDebug = false;
    public static String pendingMessage;
    public static String pendingCode;

}
