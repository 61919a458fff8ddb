/*
 * Contract the host app implements for the bridge.
 */
package com.bytedance.sdk.bridge.api;

import com.bytedance.sdk.bridge.AppInfo;

/**
 * What the app that uses the bridge hands it through ServiceManager: its identity and switches for
 * the auth requests, and a sink for the bridge's own errors.
 */
public interface BridgeService {
    AppInfo initBridgeLazyConfig();

    /**
     * JsBridgeLifecycleManager sends bridge method exceptions here when the service is registered.
     */
    void reportErrorInfo(String tag, String message);
}
