package com.bytedance.applog.collector;

/**
 * Collects events for an app log; held as given.
 */
public interface EventCollector {
}
