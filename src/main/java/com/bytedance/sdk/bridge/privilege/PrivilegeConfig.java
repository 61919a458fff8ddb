/*
 * Holds the process-wide settings that PrivilegeAuthFilter reads on every check: a domain-to-rules
 * map, an enabled flag and a whitelist prefix. The single instance is built on the first
 * getInstance call. The flag and the prefix come from the AppInfo returned by the registered
 * BridgeService.
 */
package com.bytedance.sdk.bridge.privilege;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.sdk.bridge.AppInfo;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.b.a.FilterRule;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrivilegeConfig {
    private Map<String, List<FilterRule>> ruleMap = new ConcurrentHashMap<>();
    private boolean enabled;
    private String whitelistPrefix;

    private PrivilegeConfig() {
        // If no BridgeService is registered, enabled stays false and whitelistPrefix stays null,
        // so the filter always uses the store-based check.
        BridgeService bridgeService = (BridgeService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(BridgeService.class), BridgeService.class, "com.bytedance.minigame.transfer.plugin");
        if (bridgeService != null) {
            AppInfo appInfo = bridgeService.initBridgeLazyConfig();
            this.enabled = appInfo.getTestMode();
            this.whitelistPrefix = appInfo.getChannel();
        }
    }

    /**
     * The holder class is initialised only on first access, and JVM class initialisation runs the
     * constructor exactly once, even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final PrivilegeConfig INSTANCE = new PrivilegeConfig();
    }

    public static PrivilegeConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the live concurrent map, not a copy, so every caller sees the same rules.
     */
    public Map<String, List<FilterRule>> getRuleMap() {
        return ruleMap;
    }

    public String getWhitelistPrefix() {
        return whitelistPrefix;
    }

}
