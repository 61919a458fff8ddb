/*
 * Holds the security SDK's settings in public fields. They are filled through a self-typed builder
 * that is itself a MetasecConfig, so a finished builder can be passed on as the config. The two
 * maps collect key-value parameters: extraParams from the generic setters, and customParams for
 * channel and region. A later put of the same key overwrites the earlier value.
 */
package com.bytedance.mobsec.metasec.bridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The settings that {@link MetasecSdk#initWithConfig} hands to the native SDK: app id and key,
 * secret, app version, the values a client updates later (configC to configF), mode and flags,
 * and free-form parameters.
 */
public class MetasecConfig {
    public String appId;
    public String fallbackAppId;
    public String configB;
    public String configC;
    public String configD;
    public String configE;
    public String configF;
    public String configH;
    public String configI;
    public int configJ;
    public int configK;
    public int configL;
    public final Map<String, String> extraParams = new HashMap<>();
    public final Map<String, String> customParams = new HashMap<>();

    /**
     * A value as the native side takes it: null becomes JSON null.
     */
    public static Object toJsonValue(Object value) {
        // Maps Java null to JSONObject.NULL, because a JSONObject put with null removes the key
        // instead of storing it.
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * Fills the config; each subclass's builder returns itself from its setters.
     */
    public static class BaseBuilder<T extends BaseBuilder<T>> extends MetasecConfig {
        /**
         * These shorter constructors chain to the four-argument one, filling in a null secret or
         * mode 0.
         */
        public BaseBuilder(String aid, String appKey) {
            this(aid, appKey, null, 0);
        }

        public BaseBuilder(String aid, String appKey, int mode) {
            this(aid, appKey, null, mode);
        }

        public BaseBuilder(String aid, String appKey, String secretKey) {
            this(aid, appKey, secretKey, 0);
        }

        public BaseBuilder(String aid, String appKey, String secretKey, int mode) {
            this.appId = aid;
            // appId and fallbackAppId both start as aid.
            this.fallbackAppId = aid;
            this.configH = appKey;
            this.configI = secretKey;
            this.configJ = mode;
        }

        protected void applyParams(Map<String, String> params) {
            // A null map is ignored. Entries overwrite values already stored under the same key.
            if (params != null) {
                extraParams.putAll(params);
            }
        }

        protected void applyParam(String key, String value) {
            extraParams.put(key, value);
        }

        protected void applyMode(int mode) {
            configJ = mode;
        }

        protected void applyFlags(int flags) {
            configK = flags;
        }

        protected void applyAppKey(String appKey) {
            configH = appKey;
        }

        protected void applySecret(String secretKey) {
            configI = secretKey;
        }

        protected void applyAppVersion(String appVersion) {
            configB = appVersion;
        }

        protected void applyChannel(String channel) {
            // Channel and region go to customParams under fixed keys, not to extraParams.
            customParams.put("channel", channel);
        }

        protected void applyRegion(String region) {
            customParams.put("region", region);
        }

        protected BaseBuilder<T> baseBuilder() {
            return this;
        }
    }
}
