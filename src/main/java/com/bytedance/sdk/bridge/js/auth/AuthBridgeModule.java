/*
 * Answers the JavaScript bridge calls config and app.config with the permission setup for the
 * calling page. After checking that a client id and page URL are present, the handler asks the
 * global store from AuthUrlManager whether the URL is allowed. For http URLs it then looks up the
 * inherited cache with the page host and client id. A ready entry is returned at once; otherwise
 * the reply is left to a ConfigCallback, which sends it when its onLoaded is called.
 */
package com.bytedance.sdk.bridge.js.auth;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.bridge.a.BridgeContextParam;
import com.bytedance.sdk.bridge.a.BridgeMethod;
import com.bytedance.sdk.bridge.a.BridgeParam;
import com.bytedance.sdk.bridge.js.spec.JsCallContext;
import com.bytedance.sdk.bridge.js.util.StringUtils;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.privilege.CacheConfigFilter;
import com.bytedance.sdk.bridge.privilege.PrivilegeStore;
import com.bytedance.sdk.bridge.privilege.TimedLruCache;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供权限配置的jsbridge config方法。
 */
public class AuthBridgeModule extends CacheConfigFilter<String, AuthConfigModel> {

    /**
     * Hands the given cache to the superclass instead of creating an AuthConfigLoader.
     */
    public AuthBridgeModule(TimedLruCache<String, AuthConfigModel> fresh) {
        super(fresh);
    }

    /**
     * Hands a new AuthConfigLoader, whose loadValue fetches allow lists over HTTP, to the
     * superclass.
     */
    public AuthBridgeModule() {
        super(new AuthConfigLoader());
    }

    /**
     * Replies only when the wrapped context is a JsCallContext; a null context or any other kind
     * gets no reply at all. authorize fills data and says whether to reply now. True sends success
     * with data. False returns silently because a ConfigCallback owns the reply. A thrown
     * exception, such as a JSONException from a put, sends an error result carrying whatever data
     * held so far.
     */
    @Override
    @BridgeMethod(value = "config", visibility = "public")
    public void config(
            @BridgeContextParam BridgeContext context,
            @BridgeParam("__all_params__") JSONObject params) {

        BridgeContext contextCopy = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(context, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        JSONObject data = new JSONObject();
        if (contextCopy != null && ZeusTransformUtils.instanceOf(contextCopy, JsCallContext.class)) {
            try {
                JsCallContext jsBridgeContext = (JsCallContext) ZeusTransformUtils.preCheckCast(contextCopy, JsCallContext.class, "com.bytedance.minigame.transfer.plugin");
                boolean authorize = authorize(jsBridgeContext, params, data);
                if (!authorize) {
                    return;
                }
                contextCopy.sendResult(BridgeResult.Companion.createSuccessResult(data, "success"));
            } catch (Exception e) {
                contextCopy.sendResult(BridgeResult.Companion.createErrorResult("error", data));
            }
        }
    }

    /**
     * Same handling as config under a second bridge name, so pages calling either name get
     * identical results.
     */
    @BridgeMethod(value = "app.config", visibility = "public")
    public void appConfig(@BridgeContextParam BridgeContext context, @BridgeParam("__all_params__") JSONObject params) {
        config((BridgeContext) ZeusTransformUtils.wrapperContextForParams(context, BridgeContext.class, "com.bytedance.minigame.transfer.plugin"), params);
    }

    /**
     * Key of the status number in replies: 0 on the early exits where nothing was found, 1 when
     * the page is allowed.
     */
    public static final String CODE_KEY = "code";

    /**
     * Returns true when data is final and the caller should reply now, and false when the reply is
     * deferred to the cache callback. Each early exit still returns true with code 0, so the page
     * gets a success reply rather than an error. These exits are no client id, no URL, an
     * unparsable URL, a non-http URL or no cache.
     */
    private boolean authorize(JsCallContext contextCopy, JSONObject params, JSONObject data) throws JSONException {
        String clientId = null;
        // Accepts either spelling of the id: client_id wins when that key exists, otherwise
        // clientID is read. For {"clientID":"abc"} the id is abc. If both keys are absent,
        // optString yields an empty string, which leads to code 0.
        if (params != null) {
            if (params.has("client_id")) {
                clientId = params.optString("client_id");
            } else {
                clientId = params.optString("clientID");
            }
        }
        if (TextUtils.isEmpty(clientId)) {
            data.put(CODE_KEY, 0);
            return true;
        }
        String url = contextCopy.resolveUrl();
        if (TextUtils.isEmpty(url)) {
            data.put(CODE_KEY, 0);
            return true;
        }
        String host = "";
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            data.put(CODE_KEY, 0);
            return true;
        }

        // A URL allowed by the global store gets code 1 with no call, info or event arrays and
        // skips the cache entirely.
        PrivilegeStore<String, AuthConfigModel> authPermissionChecker = AuthUrlManager.INSTANCE.getAuthConfig();
        if (authPermissionChecker != null && authPermissionChecker.isAllowed(url)) {
            data.put(CODE_KEY, 1);
            return true;
        }
        // Only http URLs reach the per-domain config lookup; everything else falls through to code
        // 0 below.
        if (StringUtils.isHttpUrl(url)) {
            if (cache != null) {
                Map<String, String> newParams = new HashMap<>(2);
                newParams.put("partner_domain", host);
                newParams.put("client_id", clientId);
                ConfigCallback callback = new ConfigCallback(contextCopy);
                AuthConfigModel setting = (AuthConfigModel) ZeusTransformUtils.preCheckCast(cache.lookup(url, newParams, callback), AuthConfigModel.class, "com.bytedance.minigame.transfer.plugin");
                // A null lookup result means no entry is ready yet; returning false here, as
                // below, leaves the reply to the callback passed to the lookup.
                if (setting == null && ZeusTransformUtils.getActivity(contextCopy, "com.bytedance.minigame.transfer.plugin") != null) {
                    return false;
                }

                // A ready entry is copied into data as three arrays plus code 1, so the caller
                // replies immediately.
                if (setting != null) {
                    data.put("call", new JSONArray(setting.callAllowList));
                    data.put("info", new JSONArray(setting.infoAllowList));
                    data.put("event", new JSONArray(setting.eventAllowList));
                    data.put(CODE_KEY, 1);
                    return true;
                }
                return false;
            }
        }
        data.put(CODE_KEY, 0);
        return true;
    }

    /**
     * Holds the bridge context of one config call so that a later load result can be sent to that
     * page.
     */
    private static class ConfigCallback extends TimedLruCache.CacheCallback<String, AuthConfigModel> {
        private BridgeContext request;

        public ConfigCallback(BridgeContext context) {
            super();

            BridgeContext contextCopy = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(context, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

            request = contextCopy;
        }

        /**
         * Entry point from the cache. It forwards the loaded value to onAuthResult;
         * AuthConfigLoader passes null when the load failed.
         */
        @Override
        public void onLoaded(AuthConfigModel v) {

            AuthConfigModel vCopy = (AuthConfigModel) ZeusTransformUtils.preCheckCast(v, AuthConfigModel.class, "com.bytedance.minigame.transfer.plugin");


            onAuthResult(vCopy);
        }

        public void onAuthResult(AuthConfigModel vCopy) {

            // The superclass handler runs before the page reply is sent.
            super.onLoaded(vCopy);

            if (request != null) {
                // A null value becomes an error reply with an empty object. Otherwise the reply is
                // the same payload the synchronous path builds, with code 1.
                if (vCopy == null) {
                    request.sendResult(BridgeResult.Companion.createErrorResult("error", new JSONObject()));
                } else {
                    JSONObject object = new JSONObject();
                    // A JSONException here is swallowed, so the success reply may carry a partly
                    // filled object.
                    try {
                        object.put("call", new JSONArray(vCopy.callAllowList));
                        object.put("info", new JSONArray(vCopy.infoAllowList));
                        object.put("event", new JSONArray(vCopy.eventAllowList));
                        object.put(CODE_KEY, 1);
                    } catch (JSONException ignored) {
                    }

                    request.sendResult(BridgeResult.Companion.createSuccessResult(object, "success"));
                }
            }
        }
    }
}
