/*
 * Turns a JSON object of header names and values into a header map, then adds those headers to a
 * dispatch request while leaving its URL unchanged. The constructor fills the map once,
 * applyHeaders reads it and appends one Header per entry to the request's own header list, and
 * request results are ignored.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.retrofit2.b.Header;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RequestHeaderDispatchStrategy extends DispatchStrategy {
    private final static String TAG = "f";

    private Map<String, String> headers;

    /**
     * A null extra leaves the map empty, so applyHeaders adds nothing. Entries whose key is empty,
     * or whose optString value is empty, are skipped; optString turns non-string values into text,
     * so 5 is stored as "5".
     */
    public RequestHeaderDispatchStrategy(JSONObject extra) {
        super(DispatchStrategyType.REQUEST_HEADER_DISPATCH_STRATEGY);
        this.headers = new HashMap<>();
        if (extra == null) {
            return;
        }

        for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
            String key = (String) ZeusTransformUtils.preCheckCast(
                    it.next(), String.class, "com.bytedance.minigame.transfer.plugin");
            String value = extra.optString(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                headers.put(key, value);
            }
        }
    }

    @Override
    public String toDispatchUrl(Uri url) {
        // Under this strategy the URL is never rewritten; only headers change.
        return url.toString();
    }

    @Override
    public void applyHeaders(DispatchRequest dispatchRequest) {
        // If the request has no header list, nothing is added; otherwise every stored pair is
        // added to that list.
        if (dispatchRequest.getHeaders() == null) {
            return;
        }
        for (Object o : headers.entrySet()) {
            Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(
                    o, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
            dispatchRequest.getHeaders().add(new Header(
                    (String) ZeusTransformUtils.preCheckCast(
                            entry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"),
                    (String) ZeusTransformUtils.preCheckCast(
                            entry.getValue(), String.class, "com.bytedance.minigame.transfer.plugin")));
        }
    }

    @Override
    public boolean supportsHeaders() {
        return false;

    }

    /**
     * No outcome is tracked, so results never change the stored headers.
     */
    @Override
    public void onRequestResult(String url, boolean isSuccess, int code) {
    }
}
