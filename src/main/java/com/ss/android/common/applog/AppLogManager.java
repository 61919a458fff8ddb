/*
 * Routes app-log setup, common URL parameters, custom parameters and HTTP posting through one
 * static entry point. Each call picks either the install SDK or AppLogDelegate, based on
 * DeviceRegisterManager.isBdInstallEnabled(). Most incoming objects first go through
 * ZeusTransformUtils.wrapperContextForParams, and the wrapped object is what gets stored or
 * forwarded. setHostConfig must run first, because the common-parameter helpers do nothing while
 * hostConfig is null. Custom parameters set on the legacy path are kept in two static maps, which
 * HeaderSupplier reads back when it builds headers.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.applog.AppLogContext;
import com.bytedance.bdinstall.Level;
import com.bytedance.bdinstall.BdInstallFacade;
import com.bytedance.bdinstall.device.DeviceInfo;
import com.bytedance.common.utility.BaseHttpClient;
import com.bytedance.common.utility.HttpException;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.AppContext;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.ugc.quota.BDNetworkTagContextProviderAdapter;
import com.ss.android.ugc.quota.BDNetworkTagManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppLogManager {
    /**
     * Filled by putCustomParamWithLevel only on the legacy path and only for level L0;
     * HeaderSupplier merges these in only for L0 requests.
     */
    static final ConcurrentHashMap<String, String> level0Params = new ConcurrentHashMap<>();
    /**
     * Level L1 counterpart, filled the same way; HeaderSupplier copies it as the base map for
     * every request, whatever the level.
     */
    static final ConcurrentHashMap<String, String> level1Params = new ConcurrentHashMap<>();
    private static final String TAG = "AppLog";
    /**
     * Set by setHostConfig. Each helper reads it into a local, so one call sees a single value
     * even if it is replaced concurrently.
     */
    private static AppContext hostConfig;

    // Each setter goes to the install SDK when it is enabled, otherwise to the legacy implementation.
    public static void setProvider(DeviceInfo deviceInfo) {
        DeviceInfo wrappedDeviceInfo = (DeviceInfo) ZeusTransformUtils.wrapperContextForParams(deviceInfo, DeviceInfo.class, "com.bytedance.minigame.transfer.plugin");
        if (DeviceRegisterManager.isBdInstallEnabled()) {
            BdInstallFacade.setProvider(wrappedDeviceInfo);
        } else {
            AppLogDelegate.setProvider(wrappedDeviceInfo);
        }
    }

    /**
     * Always forwarded to AppLogDelegate, even when the install SDK is enabled.
     */
    public static void setParamsCallback(final ParamsCallback paramsCallback) {
        ParamsCallback wrappedCallback = (ParamsCallback) ZeusTransformUtils.wrapperContextForParams(paramsCallback, ParamsCallback.class, "com.bytedance.minigame.transfer.plugin");
        AppLogDelegate.setParamsCallback(wrappedCallback);
    }

    public static void setHeaderProvider(ExtraHeaderProvider extraHeaderProvider) {
        ExtraHeaderProvider wrappedProvider = (ExtraHeaderProvider) ZeusTransformUtils.wrapperContextForParams(extraHeaderProvider, ExtraHeaderProvider.class, "com.bytedance.minigame.transfer.plugin");
        if (DeviceRegisterManager.isBdInstallEnabled()) {
            // On the install path the provider is not stored directly but wrapped in a
            // HeaderSupplier, which also layers in the static custom-parameter maps.
            BdInstallFacade.registerListener(new HeaderSupplier(wrappedProvider));
        } else {
            AppLogDelegate.setHeaderProvider(wrappedProvider);
        }
    }

    public static void setHostConfig(AppContext appContext) {
        AppContext wrappedConfig = (AppContext) ZeusTransformUtils.wrapperContextForParams(appContext, AppContext.class, "com.bytedance.minigame.transfer.plugin");
        // Stored before the branch, so the parameter helpers below work on both paths.
        hostConfig = wrappedConfig;
        if (DeviceRegisterManager.isBdInstallEnabled()) {
            DeviceRegisterManager.getInstance().setAppContext(wrappedConfig);
        } else {
            AppLogDelegate.setHostConfig(wrappedConfig);
        }
    }

    /**
     * The deprecated forms fix the level at L0.
     */
    @Deprecated
    public static void appendCommonParams(StringBuilder sb, boolean commonFlag) {
        appendCommonParamsWithLevel(sb, commonFlag, Level.L0);
    }

    @Deprecated
    public static void putCommonParams(Map<String, String> map, boolean commonFlag) {
        Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
        fillCommonParams(wrappedMap, commonFlag, Level.L0);
    }

    @Deprecated
    public static String addCommonParamsToUrl(String url, boolean commonFlag) {
        return addLevelParamsToUrl(url, commonFlag, Level.L0);
    }

    /**
     * Merges the common parameters for the given level into the URL held in sb, in place. Query
     * keys the URL already has are left as they are; an empty builder, a null builder or a null
     * hostConfig leave sb unchanged.
     */
    public static void appendCommonParamsWithLevel(StringBuilder sb, boolean commonFlag, Level level) {
        AppContext appContext = hostConfig;
        if (appContext != null && sb != null) {
            String urlText = sb.toString();
            if (!TextUtils.isEmpty(urlText)) {
                Uri uri = Uri.parse(urlText);
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                Uri.Builder uriBuilder = uri.buildUpon();
                // LinkedHashMap keeps the order in which fillCommonParams inserts entries, so the
                // appended parameters follow that order.
                Map params = new LinkedHashMap();
                fillCommonParams(params, commonFlag, level);
                // Only add parameters that the URL does not carry yet.
                for (Object item : params.entrySet()) {
                    Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                    String key = (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin");
                    String value = (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "com.bytedance.minigame.transfer.plugin");
                    // For sb holding x?a=1 and params {a=2, b=3, c=""}, a is skipped because it is
                    // already present and c because it is empty, giving x?a=1&b=3.
                    if (!queryParameterNames.contains(key) && !TextUtils.isEmpty(value)) {
                        uriBuilder.appendQueryParameter(key, (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "com.bytedance.minigame.transfer.plugin"));
                    }
                }
                // Rewriting the builder's contents instead of returning a new string lets callers
                // keep using their own StringBuilder.
                sb.delete(0, sb.length());
                sb.append(uriBuilder.build().toString());
            }
        }
    }

    /**
     * Copies url into a new builder so the in-place helper can be reused for an immutable string.
     */
    public static String addLevelParamsToUrl(String url, boolean commonFlag, Level level) {
        AppContext appContext = hostConfig;
        // The url is returned as given when it is empty or there is no host config.
        if (!StringUtils.isEmpty(url) && appContext != null) {
            StringBuilder sb = new StringBuilder(url);
            appendCommonParamsWithLevel(sb, commonFlag, level);
            return sb.toString();
        }
        return url;
    }

    /**
     * Same merge rule as appendCommonParamsWithLevel, but with caller-supplied pairs and no
     * hostConfig check, so it also works before setHostConfig.
     */
    public static void appendQueryParams(StringBuilder sb, Map<String, String> map) {
        Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
        Uri uri = Uri.parse(sb.toString());
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        Uri.Builder uriBuilder = uri.buildUpon();
        for (Object item : wrappedMap.entrySet()) {
            Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
            String key = (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin");
            String value = (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "com.bytedance.minigame.transfer.plugin");
            if (!queryParameterNames.contains(key) && !TextUtils.isEmpty(value)) {
                uriBuilder.appendQueryParameter(key, (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
        }
        sb.delete(0, sb.length());
        sb.append(uriBuilder.build().toString());
    }

    /**
     * Fills map in place with the common parameters. The Context given to the install SDK is taken
     * from the stored host config, so this requires setHostConfig first.
     */
    public static void fillCommonParams(Map<String, String> map, boolean commonFlag, Level level) {
        Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
        AppContext appContext = hostConfig;
        if (appContext == null) {
            return;
        }
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appContext.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
        if (DeviceRegisterManager.isBdInstallEnabled()) {
            BdInstallFacade.logMap(context, wrappedMap, commonFlag, level);
        } else {
            AppLogDelegate.fillCommonParams(wrappedMap, commonFlag, level);
        }
    }

    @Deprecated
    public static void putCustomParam(String key, String value) {
        putCustomParamWithLevel(key, value, Level.L1);
    }

    public static void putCustomParamWithLevel(String key, String value, Level level) {
        // A null level is ignored, as is any pair with an empty key or value.
        if (level == null) {
            return;
        }
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            // With the install SDK enabled the value goes only to it, so the static maps, and
            // therefore HeaderSupplier's copies of them, are not updated.
            if (DeviceRegisterManager.isBdInstallEnabled()) {
                BdInstallFacade.impl().setValue(key, value, level);
                return;
            }
            // A level other than L0 or L1 skips both maps but still reaches AppLogDelegate below.
            switch (level) {
                case L0:
                    level0Params.put(key, value);
                    break;
                case L1:
                    level1Params.put(key, value);
                    break;
            }
            AppLogDelegate.putCustomParamWithLevel(key, value, level);
        }
    }

    // Empty, "unknown", "None" and all-zero values count as invalid.
    public static boolean isInvalidValue(String value) {
        if (StringUtils.isEmpty(value)) {
            return true;
        }
        if (value.equalsIgnoreCase("unknown")) {
            return true;
        }
        if (value.equalsIgnoreCase("None")) {
            return true;
        }
        boolean allZeros = true;
        // Any non-zero character returns false at once: 000 returns true, while 0a0 returns false
        // at its second character.
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) != '0') {
                return false;
            }
        }
        return allZeros;
    }

    /**
     * Like setParamsCallback, always goes to AppLogDelegate.
     */
    public static void setSettings(TokenProvider tokenProvider) {
        TokenProvider wrappedProvider = (TokenProvider) ZeusTransformUtils.wrapperContextForParams(tokenProvider, TokenProvider.class, "com.bytedance.minigame.transfer.plugin");
        AppLogDelegate.setSettings(wrappedProvider);
    }

    public static String getDeviceIdentity() {
        return AppLogDelegate.getDeviceIdentity();
    }

    /**
     * Wraps the context, the Context and the header map, then hands the whole upload to
     * AppLogDelegate, letting its HttpException or IOException propagate.
     */
    public static String postEvents(AppLogContext appLog, String url, byte[] body, Context context, boolean compress, String[] results, Map<String, String> map, String contentType, boolean newUser, boolean skipNetworkTag) throws HttpException, IOException {
        AppLogContext wrappedAppLog = (AppLogContext) ZeusTransformUtils.wrapperContextForParams(appLog, AppLogContext.class, "com.bytedance.minigame.transfer.plugin");
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
        return AppLogDelegate.postEvents(wrappedAppLog, url, body, wrappedContext, compress, results, wrappedMap, contentType, newUser, skipNetworkTag);
    }

    @Deprecated
    public static int handleError(Throwable throwable, String[] values) {
        return 1;
    }

    public interface ExtraHeaderProvider {
        HashMap<String, String> getHeaders(Level level);
    }

    public interface ParamsCallback {
        void onParams(Context context, Map<String, String> map);
    }

    /**
     * Builds the headers in a fixed order, so later sources win on equal keys: first gzip and
     * content type, then extraHeaders, then the network tag.
     */
    public static String postRequest(String url, byte[] body, boolean gzip, String contentType, boolean optionFlag, Map<String, String> extraHeaders, final boolean newUser, boolean skipNetworkTag) throws HttpException {
        Map wrappedHeaders = (Map) ZeusTransformUtils.wrapperContextForParams(extraHeaders, Map.class, "com.bytedance.minigame.transfer.plugin");
        HashMap headers = new HashMap();
        if (gzip) {
            try {
                // The body is compressed before sending. A compression failure becomes an
                // HttpException with code 0 and the original message.
                body = BaseHttpClient.gzip(body);
                headers.put("Content-Encoding", "gzip");
            } catch (Exception e) {
                throw new HttpException(0, e.getMessage());
            }
        }
        if (!StringUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }
        if (wrappedHeaders != null) {
            headers.putAll(wrappedHeaders);
        }
        if (!skipNetworkTag) {
            try {
                // newUser is final so the anonymous adapter can report it. Any failure while
                // building the tag is printed, and the request is still sent without the tag.
                Pair networkTag = BDNetworkTagManager.getInstance().buildBDNetworkTag(new BDNetworkTagContextProviderAdapter() {
                    @Override
                    public int triggerType() {
                        return 0;
                    }

                    @Override
                    public boolean markAsNewUser() {
                        return newUser;
                    }
                });
                if (networkTag != null) {
                    headers.put(networkTag.first, networkTag.second);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        BaseHttpClient.RequestOptions requestOptions = new BaseHttpClient.RequestOptions();
        // optionFlag is passed through unchanged as forceRefresh.
        requestOptions.forceRefresh = optionFlag;
        // Returns sendBody's result unchanged.
        return BaseHttpClient.getInstance().sendBody(url, body, headers, requestOptions);
    }
}
