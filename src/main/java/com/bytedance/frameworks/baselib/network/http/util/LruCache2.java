/*
 * Adapts the utility LRU cache to the network code: getMap returns the cache object itself, so
 * locking on it locks the cache, and evictAll empties it.
 */
package com.bytedance.frameworks.baselib.network.http.util;

import java.util.Map;

/**
 * The utility LRU map with a bounded size, seen through the map that callers lock on.
 */
public class LruCache2<K, V> extends com.bytedance.common.utility.collection.LruCache2<K, V> {
    public LruCache2(int maxSize) {
        super(maxSize, 16);
    }

    public Map<K, V> getMap() {
        return this;
    }

    public void evictAll() {
        clear();
    }
}
