package com.bytedance.applog.payload;

/**
 * Extra payload an app adds to its events; held as given.
 */
public interface EventPayload {
}
