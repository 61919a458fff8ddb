/*
 * Base for AuthConfigModel cache loaders that mirrors every cache hit into a static map shared by
 * all instances.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.sdk.bridge.privilege.TimedLruCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AuthInfoHandler extends TimedLruCache<String, AuthConfigModel> {

    // 缓存所有授权信息
    public static final Map<String, AuthConfigModel> AUTH_INFO_CACHE = new ConcurrentHashMap<>();

    /**
     * Each hit refreshes the shared map, which AuthPermissionChecker.hasPermission reads.
     */
    @Override
    public void onHit(String k, AuthConfigModel v) {

        putAuthInfo(k, v);
    }

    /**
     * Overwrites any earlier entry for the same URL; ConcurrentHashMap rejects a null url or
     * config with a NullPointerException.
     */
    public void putAuthInfo(String url, AuthConfigModel config) {
        AUTH_INFO_CACHE.put(url, config);
    }
}
