/*
 * Enumerates the five record kinds an app log sends; the constants carry no data.
 */
package com.bytedance.applog;

/**
 * The kinds of records an app log sends.
 */
public enum EventType {
    V3_EVENT,
    V1_EVENT,
    LOG_DATA,
    LAUNCH,
    TERMINATE
}
