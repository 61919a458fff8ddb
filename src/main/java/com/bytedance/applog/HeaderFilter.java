package com.bytedance.applog;

/**
 * Filters the header an app log sends; held as given.
 */
public interface HeaderFilter {
}
