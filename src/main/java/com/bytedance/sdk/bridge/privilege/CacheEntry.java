/*
 * Base for TimedLruCache values; lastAccessTime is the timestamp its expiry check reads.
 */
package com.bytedance.sdk.bridge.privilege;

public abstract class CacheEntry {
    long lastAccessTime;
}
