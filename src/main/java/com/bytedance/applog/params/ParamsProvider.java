package com.bytedance.applog.params;

/**
 * Supplies the app log's common params; held as given.
 */
public interface ParamsProvider {
}
