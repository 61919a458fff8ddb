package com.bytedance.applog;

/**
 * Watches an app log's events; held as given.
 */
public interface EventWatcher {
}
