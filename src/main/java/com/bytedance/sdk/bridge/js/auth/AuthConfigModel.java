/*
 * Holds one domain's three allow lists, which AuthBridgeModule sends as call, info and event
 * arrays; each list starts empty and AuthConfigLoader fills them in place.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.sdk.bridge.privilege.CacheEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个域名的安全域名信息。
 */
public class AuthConfigModel extends CacheEntry {

    public final List<String> callAllowList;

    public final List<String> infoAllowList;

    public final List<String> eventAllowList;

    public AuthConfigModel() {
        callAllowList = new ArrayList<>();
        infoAllowList = new ArrayList<>();
        eventAllowList = new ArrayList<>();
    }
}
