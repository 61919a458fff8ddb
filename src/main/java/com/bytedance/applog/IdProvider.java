package com.bytedance.applog;

/**
 * Supplies ids ahead of registration; held as given.
 */
public interface IdProvider {
}
