/*
 * Static logging helpers that forward to ALog, prefixing tags with "cjpay-" and catching any
 * Throwable so a logging call cannot throw into the caller. Overloads with a withPrefix flag can
 * log under the bare tag instead, and those taking a Throwable append its stack trace to the
 * message.
 */
package com.android.ttcjpaysdk.base.log;

import android.util.Log;

import com.ss.android.agilelogger.ALog;

public class CJPayLogger
{
    /**
     * Joined to the tag with a hyphen, so tag "pay" is logged as "cjpay-pay".
     */
    private static String TAG_PREFIX = "cjpay";

    public static void error(String tag, String msg)
    {
        try
        {
            ALog.e(TAG_PREFIX + "-" + tag, msg);
        }
        catch (Throwable ignored)
        {

        }
    }

    /**
     * Although named error, this overload writes at debug level through ALog.d.
     */
    public static void error(String tag, String msg, boolean withPrefix)
    {
        try
        {
            if (!withPrefix)
            {
                ALog.d(tag, msg);
            }
            else
            {
                ALog.d(TAG_PREFIX + "-" + tag, msg);

            }
        }
        catch (Throwable ignored)
        {

        }
    }

    /**
     * Writes at error level; passing false for withPrefix uses the tag exactly as given.
     */
    public static void errorUnprefixed(String tag, String msg, boolean withPrefix)
    {
        try
        {
            if (!withPrefix)
            {
                ALog.e(tag, msg);
            }
            else
            {
                ALog.e(TAG_PREFIX + "-" + tag, msg);

            }
        }
        catch (Throwable ignored)
        {

        }
    }

    public static void error(String tag, String msg, Throwable throwable)
    {
        try
        {
            // Message and stack trace are joined by a newline; Log.getStackTraceString returns an
            // empty string for a null throwable.
            ALog.e(TAG_PREFIX + "-" + tag, msg + "\n" + Log.getStackTraceString(throwable));
        }
        catch (Throwable ignored)
        {

        }
    }

    public static void debug(String tag, String msg)
    {
        try
        {
            ALog.d(TAG_PREFIX + "-" + tag, msg);
        }
        catch (Throwable ignored)
        {

        }
    }

    /**
     * With the flag, this debug-named overload writes at info level through ALog.i.
     */
    public static void debug(String tag, String msg, boolean withPrefix)
    {
        try
        {
            if (!withPrefix)
            {
                ALog.i(tag, msg);
            }
            else
            {
                ALog.i(TAG_PREFIX + "-" + tag, msg);

            }
        }
        catch (Throwable ignored)
        {

        }
    }

    public static void info(String tag, String msg)
    {
        try
        {
            ALog.i(TAG_PREFIX + "-" + tag, msg);
        }
        catch (Throwable ignored)
        {

        }
    }

    public static void debug(String tag, String msg, Throwable throwable)
    {
        try
        {
            // Same layout as the error variant, but written at debug level.
            ALog.d(TAG_PREFIX + "-" + tag, msg + "\n" + Log.getStackTraceString(throwable));
        }
        catch (Throwable ignored)
        {

        }
    }

    public static void warn(String tag, String msg)
    {
        try
        {
            ALog.w(TAG_PREFIX + "-" + tag, msg);
        }
        catch (Throwable ignored)
        {

        }
    }

    /**
     * Writes at warn level; passing false for withPrefix skips the "cjpay-" prefix.
     */
    public static void warnUnprefixed(String tag, String msg, boolean withPrefix)
    {
        try
        {
            if (!withPrefix)
            {
                ALog.w(tag, msg);
            }
            else
            {
                ALog.w(TAG_PREFIX + "-" + tag, msg);

            }
        }
        catch (Throwable ignored)
        {

        }
    }
}
