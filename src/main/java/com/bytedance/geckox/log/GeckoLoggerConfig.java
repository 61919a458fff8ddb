/*
 * Logging sink the updater writes to. debug receives its values unjoined, so the implementation
 * decides how to format them.
 */
package com.bytedance.geckox.log;

/**
 * Where {@link GeckoLogger} writes when debugging is on.
 */
public interface GeckoLoggerConfig {
    void debug(String tag, Object... values);

    void warnWithThrowable(String tag, String msg, Throwable throwable);

    void warn(String tag, String msg);

    void errorWithThrowable(String tag, String msg, Throwable throwable);
}
