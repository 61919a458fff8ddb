/*
 * Static dispatch strategy that rewrites a URL's host using a map built from a JSON object whose
 * keys are original hosts and whose values are replacement hosts. The header hooks and the result
 * callback do nothing, so toDispatchUrl is the only behaviour.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HostReplaceStrategy extends DispatchStrategy {
    private static final String TAG = "g";

    /**
     * Exact host to replacement host; holds only entries with non-empty key and value.
     */
    private Map<String, String> hostReplacements = new HashMap<>();

    public HostReplaceStrategy(JSONObject hostReplace) {
        super(DispatchStrategyType.STATIC_DISPATCH_STRATEGY);
        // A null config leaves the map empty, so every URL passes through unchanged.
        if (hostReplace == null) {
            return;
        }

        Iterator<String> keys = hostReplace.keys();
        while (keys.hasNext()) {
            String host = (String) ZeusTransformUtils.preCheckCast(keys.next(), String.class, "com.bytedance.minigame.transfer.plugin");
            String replaceTo = hostReplace.optString(host);
            // optString returns an empty string for a missing value, so such keys are skipped.
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(replaceTo)) {
                hostReplacements.put(host, replaceTo);
            }
        }
    }

    @Override
    public boolean supportsHeaders() {
        return false;
    }

    @Override
    public void applyHeaders(DispatchRequest request) {
    }

    @Override
    public void onRequestResult(String url, boolean success, int retryCount) {
    }

    @Override
    public String toDispatchUrl(Uri uri) {
        String replacedHost = uri.getHost();
        String replacedUrl = uri.toString();
        // Lookup is by exact host string; a URL with no host gives a null key, which matches no
        // entry, so the URL is returned as is.
        String replaceHostValue = (String) ZeusTransformUtils.preCheckCast(this.hostReplacements.get(replacedHost), String.class, "com.bytedance.minigame.transfer.plugin");
        if (!TextUtils.isEmpty(replaceHostValue)) {
            if (Logger.debug()) {
                Logger.d(TAG, "replace host " + replaceHostValue + " for " + replacedHost);
            }
            replacedUrl = replacedUrl.replaceFirst(replacedHost, replaceHostValue);
        }

        return replacedUrl;
    }
}
