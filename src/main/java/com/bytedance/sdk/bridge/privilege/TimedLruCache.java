/*
 * Caches values under a key built from request parameters, keeping at most 16 entries and evicting
 * the least recently accessed one. lookup returns a cached value younger than the timeout and
 * reports it through onHit. Otherwise it primes the callback with key, subject and owner, asks the
 * subclass to load the value, and returns null. When the subclass calls onLoaded, the value is
 * stamped, stored and passed to onHit.
 */
package com.bytedance.sdk.bridge.privilege;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class TimedLruCache<T, B extends CacheEntry> {
    /**
     * 600000 ms is ten minutes.
     */
    private static final long DEFAULT_TIMEOUT_MS = 600000L;

    protected final Map<String, B> cache = new LruMap<>(16, 16);
    protected final long timeoutMs;

    public TimedLruCache() {
        timeoutMs = DEFAULT_TIMEOUT_MS;
    }

    public TimedLruCache(long timeoutMs) {
        // A negative timeout falls back to the default. Zero is kept, and it makes every lookup
        // miss, because the age is never below zero.
        if (timeoutMs >= 0) {
            this.timeoutMs = timeoutMs;
        } else {
            this.timeoutMs = DEFAULT_TIMEOUT_MS;
        }
    }

    public String buildKey(Map<String, String> params) {
        params = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams((Object)params, Map.class, "com.bytedance.minigame.transfer.plugin");
        StringBuilder keyStringBuilder = new StringBuilder();
        // Values are joined with "_" in the map's iteration order, and keys are ignored: {a:"x",
        // b:"y"} gives "x_y".
        for (Object item : params.values()) {
            keyStringBuilder.append((String) ZeusTransformUtils.preCheckCast(item, String.class, "com.bytedance.minigame.transfer.plugin"));
            keyStringBuilder.append("_");
        }
        // With no parameters the key is null. LinkedHashMap accepts a null key, so all
        // parameterless lookups share one entry.
        if (params.size() > 0) return keyStringBuilder.toString().substring(0, keyStringBuilder.length() - 1);
        return null;
    }

    public B lookup(T opaque, Map<String, String> params, CacheCallback<T, B> callback) {
        params = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams((Object)params, Map.class, "com.bytedance.minigame.transfer.plugin");
        String key = buildKey(params);
        B cachedValue = (B) ZeusTransformUtils.preCheckCast(cache.get(key), CacheEntry.class, "com.bytedance.minigame.transfer.plugin");
        // Only onLoaded stamps lastAccessTime, so the age is measured from load time, and hits do
        // not extend an entry's life.
        if (cachedValue != null && System.currentTimeMillis() - cachedValue.lastAccessTime < timeoutMs) {
            onHit(opaque, cachedValue);
            return cachedValue;
        }

        // missing or expired entry: load it and hand the result to the callback
        callback.key = key;
        callback.subject = opaque;
        callback.owner = this;
        loadValue(params, callback);

        return null;
    }

    private void put(String key, T opaque, B value) {
        cache.put(key, value);
        onHit(opaque, value);
    }

    public abstract void onHit(T opaque, B value);

    public abstract void loadValue(Map<String, String> params, CacheCallback<T, B> callback);

    public static class CacheCallback<T, B extends CacheEntry> {
        private String key;
        private T subject;
        private TimedLruCache<T, B> owner;

        public void onLoaded(B value) {
            // A null result leaves the cache unchanged and triggers no onHit.
            if (value == null) return;
            value.lastAccessTime = System.currentTimeMillis();
            owner.put(key, subject, value);
        }
    }

    private static class LruMap<K, V> extends LinkedHashMap<K, V> {
        final int maxSize;

        public LruMap(int maxSize, int initialCapacity) {
            this(maxSize, initialCapacity, false);
        }

        public LruMap(int maxSize, int initialCapacity, boolean accessOrder) {
            // The map always passes true for access order, so get() moves an entry to the tail and
            // the head is the least recently used.
            super(initialCapacity, 0.75f, true);
            this.maxSize = maxSize;
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            eldest = (Map.Entry<K, V>) ZeusTransformUtils.wrapperContextForParams((Object)eldest, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
            // With maxSize 16, the 17th put makes size() 17, and the head entry is evicted.
            return size() > maxSize;
        }
    }
}
