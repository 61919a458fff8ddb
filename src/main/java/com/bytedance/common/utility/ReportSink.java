/*
 * Declares a reporting callback for events, flushing, failed URLs, listener removal and scene
 * start and stop, with three delay constants in milliseconds.
 */
package com.bytedance.common.utility;

public interface ReportSink {
    int SHORT_DELAY_MS = 1500;
    int DEFAULT_DELAY_MS = 2000;
    int LONG_DELAY_MS = 3500;

    void reportEvent(int eid, String data, int delayFlag, int flags);

    void flush();

    void logFailure(String url, int delayFlag, int retryCount);

    void removeListener(String eid);

    void onStart(int sceneId, String url);

    void onStop(int sceneId, String url);
}
