/*
 * Keeps, in volatile static fields, the host config, header provider, params callback and token
 * provider that callers set beforehand, and uses them later to build request params, hand out a
 * device token and post event bodies. fillCommonParams is the main path: it builds a candidate map
 * from the host config, AppLogManager's level maps and the header provider, copies it into the
 * caller's map, then lets the params callback edit the result. Until setHostConfig has been
 * called, fillCommonParams does nothing at all, and the callback is not called either.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLogContext;
import com.bytedance.bdinstall.Level;
import com.bytedance.bdinstall.device.DeviceInfo;
import com.bytedance.common.utility.HttpException;
import com.ss.android.common.AppContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The legacy app log's own side of AppLogManager: what it keeps while the install SDK is off (the
 * device info, host config and header provider; the custom params are in AppLogManager's maps)
 * and the calls that always come here: the params callback, the token provider and posting events.
 */
final class AppLogDelegate {
    private static volatile DeviceInfo deviceInfo;
    private static volatile AppLogManager.ParamsCallback paramsCallback;
    private static volatile AppLogManager.ExtraHeaderProvider headerProvider;
    private static volatile AppContext hostConfig;
    private static volatile TokenProvider tokenProvider;

    private AppLogDelegate() {
    }

    static void setProvider(DeviceInfo info) {
        deviceInfo = info;
    }

    static void setParamsCallback(AppLogManager.ParamsCallback callback) {
        paramsCallback = callback;
    }

    static void setHeaderProvider(AppLogManager.ExtraHeaderProvider provider) {
        headerProvider = provider;
    }

    static void setHostConfig(AppContext config) {
        hostConfig = config;
    }

    /**
     * The host's app fields, the custom params of the level (L0 also gets L1's), the header
     * provider's and then the params callback's; keys already in the map keep their values.
     */
    static void fillCommonParams(Map<String, String> map, boolean commonFlag, Level level) {
        // Each volatile field is read once into a local, so a setter running on another thread
        // cannot swap the config or callback halfway through one fill.
        AppContext config = hostConfig;
        if (config == null || map == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("aid", String.valueOf(config.getAid()));
        params.put("app_name", config.getAppName());
        params.put("version_code", String.valueOf(config.getVersionCode()));
        params.put("version_name", config.getVersion());
        params.put("update_version_code", String.valueOf(config.getUpdateVersionCode()));
        params.put("manifest_version_code", String.valueOf(config.getManifestVersionCode()));
        params.put("channel", config.getChannel());
        params.put("device_platform", "android");
        // Later puts win inside params: level-1 params override the host fields, level-0 params
        // (L0 only) override both, and headers override everything; e.g. a level-1 "channel"
        // replaces config.getChannel().
        mergeParams(AppLogManager.level1Params, params);
        if (level == Level.L0) {
            mergeParams(AppLogManager.level0Params, params);
        }
        AppLogManager.ExtraHeaderProvider provider = headerProvider;
        // Headers are asked for only when commonFlag is set, and a null map from the provider is
        // skipped.
        Map<String, String> headers = commonFlag && provider != null ? provider.getHeaders(level) : null;
        if (headers != null) {
            params.putAll(headers);
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null or empty values are skipped even when the key is missing, e.g. an empty app
            // name adds no "app_name" at all.
            if (!map.containsKey(param.getKey()) && !TextUtils.isEmpty(param.getValue())) {
                map.put(param.getKey(), param.getValue());
            }
        }
        AppLogManager.ParamsCallback callback = paramsCallback;
        // The callback runs last and sees the merged map, so anything it adds or changes is not
        // overridden here.
        if (callback != null) {
            callback.onParams(config.getContext(), map);
        }
    }

    /** AppLogManager has kept the pair in its map of the level, which fillCommonParams reads. */
    static void putCustomParamWithLevel(String key, String value, Level level) {
    }

    static void setSettings(TokenProvider provider) {
        tokenProvider = provider;
    }

    /** The token the host's token provider gives, or "" without one. */
    static String getDeviceIdentity() {
        TokenProvider provider = tokenProvider;
        // A provider that returns null yields "", the same as having no provider.
        String token = provider == null ? null : provider.getToken();
        return token == null ? "" : token;
    }

    /** Posts the events' body to the url; the answer is returned and put in results[0]. */
    static String postEvents(AppLogContext appLog, String url, byte[] body, Context context, boolean compress,
                             String[] results, Map<String, String> headers, String contentType, boolean newUser,
                             boolean skipNetworkTag) throws HttpException, IOException {
        String answer = AppLogManager.postRequest(url, body, compress, contentType, false, headers, newUser, skipNetworkTag);
        // results is optional; only its first slot is written, and an empty array is ignored.
        if (results != null && results.length > 0) {
            results[0] = answer;
        }
        return answer;
    }

    /** Puts every entry of from into into, replacing values of the same keys. */
    static void mergeParams(Map<String, String> from, HashMap<String, String> into) {
        // from must not be null, since HashMap.putAll reads it directly.
        into.putAll(from);
    }
}
