/*
 * The constant names are lower-case, so name() gives the key string directly.
 */
package com.bytedance.applog.monitor;

/**
 * The kinds of monitored items, by the key they are sent under.
 */
public enum MonitorKey {
    event_v3,
    log_data
}
