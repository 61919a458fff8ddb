package com.bytedance.applog;

/**
 * Filters an app log's payloads; held as given.
 */
public interface PayloadFilter {
}
