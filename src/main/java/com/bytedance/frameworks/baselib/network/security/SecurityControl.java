/*
 * Holds process-wide insecure-request settings read from a JSON config, and checks a request's
 * cookies and headers against them. updateFromJson replaces all state: it calls reset, then fills
 * the disable flag and the secret cookie and header name sets from the "insecure_request_control"
 * object. filterSecretCookies and filterSecretHeaders read those sets and return the configured
 * names found in a request, or null when none match. The flag is volatile and the sets are
 * copy-on-write, so their iterators work on a snapshot and filtering during an update does not
 * throw.
 */
package com.bytedance.frameworks.baselib.network.security;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityControl {
    private static final String INSECURE_REQUEST_CONTROL_KEY = "insecure_request_control";
    private static final String DISABLE_SHARE_INSECURE_COOKIE_KEY = "disable_share_insecure_cookie";
    private static final String SECRET_COOKIE_LIST_KEY = "secret_cookie_list";
    private static final String SECRET_HEADER_LIST_KEY = "secret_header_list";

    /**
     * Written only by reset and updateFromJson, so it stays false until a config enables it.
     */
    private static volatile boolean disableShareInsecureCookie = false;
    private static final CopyOnWriteArraySet<String> secretCookies = new CopyOnWriteArraySet<>();
    private static final CopyOnWriteArraySet<String> secretHeaders = new CopyOnWriteArraySet<>();

    public static boolean isDisableShareInsecureCookie() {
        return disableShareInsecureCookie;
    }

    @SuppressWarnings("unchecked")
    public static Set<String> filterSecretCookies(List<String> cookies) {
        cookies = (List<String>) ZeusTransformUtils.wrapperContextForParams(cookies, List.class, "com.bytedance.minigame.transfer.plugin");
        Set<String> incompatibleCookies = null;
        if (!secretCookies.isEmpty() && cookies != null && !cookies.isEmpty()) {
            Set<String> tempCookies = new HashSet<>();
            //筛选存在冲突的Cookies
            for (String secretCookieName : secretCookies) {
                secretCookieName = (String) ZeusTransformUtils.preCheckCast(secretCookieName, String.class, "com.bytedance.minigame.transfer.plugin");
                for (String cookie : cookies) {
                    cookie = (String) ZeusTransformUtils.preCheckCast(cookie, String.class, "com.bytedance.minigame.transfer.plugin");
                    // Null cookie entries are skipped.
                    if (cookie != null && cookie.contains(secretCookieName + "=")) {
                        tempCookies.add(secretCookieName);
                    }
                }
            }
            // An empty result becomes null, so callers must read null as "no match".
            if (tempCookies.size() > 0) {
                incompatibleCookies = tempCookies;
            }
        }
        return incompatibleCookies;
    }

    public static Set<String> filterSecretHeaders(Headers headers) {
        Set<String> incompatibleHeaders = null;
        // OkHttp's Headers.get ignores case, so a configured "X-Token" also matches "x-token".
        if (!secretHeaders.isEmpty() && headers != null && headers.size() != 0) {
            Set<String> tempHeaders = new HashSet<>();

            for (String secretHeaderName : secretHeaders) {
                secretHeaderName = (String) ZeusTransformUtils.preCheckCast(secretHeaderName, String.class, "com.bytedance.minigame.transfer.plugin");
                if (headers.get(secretHeaderName) != null) {
                    tempHeaders.add(secretHeaderName);
                }
            }
            if (tempHeaders.size() > 0) {
                incompatibleHeaders = tempHeaders;
            }
        }
        return incompatibleHeaders;
    }

    public static void updateFromJson(JSONObject json) {
        if (json == null) return;

        // Clearing first means a config without the control object leaves everything off instead
        // of keeping old values. Readers may briefly see empty sets before the refill.
        reset();

        JSONObject insecureRequestControl = json.optJSONObject(INSECURE_REQUEST_CONTROL_KEY);
        if (insecureRequestControl == null) return;

        // A missing key or 0 gives false, and any positive value such as 1 gives true.
        disableShareInsecureCookie = insecureRequestControl.optInt(DISABLE_SHARE_INSECURE_COOKIE_KEY, 0) > 0;
        addNonEmptyStrings(insecureRequestControl.optJSONArray(SECRET_COOKIE_LIST_KEY), secretCookies);
        addNonEmptyStrings(insecureRequestControl.optJSONArray(SECRET_HEADER_LIST_KEY), secretHeaders);
    }

    private static void reset() {
        disableShareInsecureCookie = false;
        secretCookies.clear();
        secretHeaders.clear();
    }

    /**
     * Adds each non-empty entry. A JSONException from getString ends the loop early, and entries
     * added before it stay.
     */
    private static void addNonEmptyStrings(JSONArray jsonArray, CopyOnWriteArraySet<String> target) {
        if (jsonArray == null || target == null) return;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String str = jsonArray.getString(i);
                if (!TextUtils.isEmpty(str)) {
                    target.add(str);
                }
            }
        } catch (JSONException ignore) {
        }
    }
}
