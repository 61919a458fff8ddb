package com.ss.android.common.applog;

/**
 * Common base of the legacy app log's in-memory event records.
 */
abstract class BaseEvent {
}
