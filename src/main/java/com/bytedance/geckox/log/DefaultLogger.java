/*
 * Default logger config that writes to Android Log, formatting debug values with the formatter
 * from GeckoManager.
 */
package com.bytedance.geckox.log;

import android.util.Log;

import com.bytedance.geckox.core.GeckoManager;

class DefaultLogger implements GeckoLoggerConfig {

    @Override
    public void debug(String tag, Object... values) {
        // A null varargs array logs the literal text null instead of being formatted.
        if (values == null) {
            Log.d(tag, "null");
            return;
        }
        Log.d(tag, GeckoManager.getInstance().getLogFormatter().format(values));
    }

    @Override
    public void warnWithThrowable(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }

    @Override
    public void warn(String tag, String msg) {
        // A null message is logged as empty text.
        Log.w(tag, msg == null ? "" : msg);
    }

    @Override
    public void errorWithThrowable(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
