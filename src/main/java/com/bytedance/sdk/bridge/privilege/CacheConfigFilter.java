/*
 * Base for bridge lifecycle modules that keep the TimedLruCache passed to the constructor and
 * apply a JSON configuration through the subclass's config(context, config).
 */
package com.bytedance.sdk.bridge.privilege;

import com.bytedance.sdk.bridge.BridgeModuleLifecycle;
import com.bytedance.sdk.bridge.model.BridgeContext;

import org.json.JSONObject;

public abstract class CacheConfigFilter<T, B extends CacheEntry> extends BridgeModuleLifecycle {
    protected TimedLruCache<T, B> cache;

    public CacheConfigFilter(TimedLruCache<T, B> cache) {
        this.cache = cache;
    }

    public abstract void config(BridgeContext context, JSONObject config);
}
