/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host's log writer.
 */
package com.bytedance.minigame.transfer.sdk.api.init.config.log;

public interface ILogWriter {
    void v(String tag, String msg, Throwable throwable);

    void d(String tag, String msg, Throwable throwable);

    void i(String tag, String msg, Throwable throwable);

    void w(String tag, String msg, Throwable throwable);

    void e(String tag, String msg, Throwable throwable);
}
