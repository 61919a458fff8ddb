package com.bytedance.applog;

/**
 * Data settings an app hands to its app log; held as given.
 */
public interface DataConfig {
}
