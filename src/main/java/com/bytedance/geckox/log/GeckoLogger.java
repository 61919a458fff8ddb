/*
 * Static logging facade that forwards to a replaceable GeckoLoggerConfig, initially DefaultLogger.
 * Every call, warnings and errors included, is dropped unless debug has been enabled and a logger
 * is set; debug starts disabled.
 */
package com.bytedance.geckox.log;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class GeckoLogger {

    private static boolean DEBUG = false;

    private static GeckoLoggerConfig logger = new DefaultLogger();

    public static void enableDebug() {
        DEBUG = true;
    }

    public static void disableDebug() {
        DEBUG = false;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * Replaces the logger for the whole process after passing it through ZeusTransformUtils.
     */
    public static void setLogger(GeckoLoggerConfig geckoLoggerConfig){
        logger = (GeckoLoggerConfig) ZeusTransformUtils.wrapperContextForParams(geckoLoggerConfig, GeckoLoggerConfig.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static void debug(String tag, Object... values){
        if (DEBUG && logger != null) {
            // The values array is passed on unchanged, so DefaultLogger sees a null array as null.
            logger.debug(tag, values);
        }
    }

    public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
        if (DEBUG && logger != null) {
            logger.warnWithThrowable(tag, msg, throwable);
        }
    }

    public static void warn(String tag, String msg) {
        if (DEBUG && logger != null) {
            logger.warn(tag, msg);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (DEBUG && logger != null) {
            logger.errorWithThrowable(tag, msg, throwable);
        }
    }
}
