/*
 * Two logging hooks: an event name with its params as one String, or a bare message.
 */
package com.ss.android.cert.manager.api;

public interface EventLogger {
    void logEvent(String event, String params);

    void logMessage(String message);
}
