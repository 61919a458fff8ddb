/*
 * Builds one value per string key on demand and keeps it for the life of the instance. Lookups
 * read the concurrent map without locking. A miss is rechecked and filled under the instance lock,
 * so create runs at most once per key as long as it returns non-null.
 */
package com.bytedance.bdinstall.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 多线程时根据key懒加载一次的值
 */
public abstract class LazyKeyedCache<T> {
    private volatile ConcurrentHashMap<String, T> cache;

    /**
     * 获取指定key的值，未创建则创建
     *
     * @param key    值的key
     * @param params 创建这个值所需参数
     * @return key对应的值
     */
    public final T get(String key, Object... params) {
        T t = cache == null ? null : cache.get(key);
        if (t == null) {
            synchronized (this) {
                if (cache != null) {
                    t = cache.get(key);
                }
                if (t == null) {
                    t = create(key, params);
                    // A null result is not stored, so the next get for that key calls create
                    // again.
                    if (t != null) {
                        if (cache == null) {
                            cache = new ConcurrentHashMap<>(4);
                        }
                        cache.put(key, t);
                    }
                }
            }
        }
        return t;
    }

    /**
     * 创建值实例
     *
     * @param key    值的key
     * @param params 创建这个值所需参数
     * @return 创建出来的值
     */
    public abstract T create(String key, Object... params);
}
