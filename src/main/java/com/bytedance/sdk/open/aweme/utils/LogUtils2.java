/*
 * Sends log lines to the registered OpenLogService, registering a system implementation the first
 * time none is found. Every tag gets the DYOpen_ prefix. The varargs methods build the message
 * from their arguments. The *Message variants pass a ready string and only log when LogSwitch
 * allows it; that check is read once and cached.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.util.Log;

import com.bytedance.sdk.open.aweme.core.OpenLogService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.impl.SystemOpenLogServiceImpl;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class LogUtils2
{
    private static final char SPACE_CHAR = ' ';
    private static final String NULL_STRING = "null";
    private static final String TAG_PREFIX = "DYOpen_";
    /**
     * Gates debug and debugMessage. error, info and warn do not check it.
     */
    public static boolean debugEnabled;
    /**
     * Null until the first isLogEnabled call, then fixed for the life of the process.
     */
    private static Boolean cachedLogEnabled;
    
    /**
     * Checks debugEnabled only, not the LogSwitch setting that debugMessage also requires.
     */
    public static void debug(final String s, final Object... array) {
        if (LogUtils2.debugEnabled) {
            getLogService().d(getTag(s), buildMessage(array));
        }
    }
    
    public static void debugMessage(final String s, final String s2) {
        if (LogUtils2.debugEnabled && isLogEnabled()) {
            getLogService().d(getTag(s), s2);
        }
    }
    
    public static void error(final String s, final Object... array) {
        getLogService().e(getTag(s), buildMessage(array));
    }
    
    public static void errorMessage(final String s, final String s2) {
        if (isLogEnabled()) {
            getLogService().e(getTag(s), s2);
        }
    }
    
    public static void info(final String s, final Object... array) {
        getLogService().i(getTag(s), buildMessage(array));
    }
    
    public static void infoMessage(final String s, final String s2) {
        if (isLogEnabled()) {
            getLogService().i(getTag(s), s2);
        }
    }
    
    /**
     * Each argument is preceded by one space. A Throwable becomes its full stack trace and null
     * becomes "null", so ("a", null) gives " a null".
     */
    private static String buildMessage(final Object[] array) {
        final StringBuilder sb = new StringBuilder();
        final int length = array.length;
        int i = 0;
        while (i < length) {
            final Object o = array[i];
            sb.append(' ');
            String stackTraceString;
            if (o != null) {
                if (!ZeusTransformUtils.instanceOf(o, Throwable.class)) {
                    sb.append(o);
                    ++i;
                    continue;
                }
                stackTraceString = Log.getStackTraceString((Throwable)ZeusTransformUtils.preCheckCast(o, Throwable.class, "com.bytedance.minigame.transfer.plugin"));
            }
            else {
                stackTraceString = "null";
            }
            sb.append(stackTraceString);
            ++i;
        }
        return sb.toString();
    }
    
    /**
     * Looks up the shared service on every call. If none is registered, it creates and registers
     * SystemOpenLogServiceImpl, so later calls find that instance.
     */
    private static OpenLogService getLogService() {
        OpenLogService logService;
        if ((logService = (OpenLogService)ZeusTransformUtils.preCheckCast(OpenServiceManager.getInst().getService(OpenLogService.class), OpenLogService.class, "com.bytedance.minigame.transfer.plugin")) == null) {
            logService = new SystemOpenLogServiceImpl();
            OpenServiceManager.getInst().registerService(OpenLogService.class, logService);
        }
        return logService;
    }
    
    private static String getTag(final String str) {
        if (str == null) {
            return "TAG_PREFIX";
        }
        // "Net" becomes "DYOpen_Net", while "DYOpen_Net" is kept as is, so the prefix is never
        // doubled.
        if (!str.startsWith("DYOpen_")) {
            return "DYOpen_" + str;
        }
        return str;
    }
    
    private static boolean isLogEnabled() {
        if (LogUtils2.cachedLogEnabled == null) {
            LogUtils2.cachedLogEnabled = LogSwitch.isLogEnabled();
        }
        return LogUtils2.cachedLogEnabled;
    }
    
    public static void warn(final String s, final Object... array) {
        getLogService().w(getTag(s), buildMessage(array));
    }
    
    public static void warnMessage(final String s, final String s2) {
        if (isLogEnabled()) {
            getLogService().w(getTag(s), s2);
        }
    }
}
