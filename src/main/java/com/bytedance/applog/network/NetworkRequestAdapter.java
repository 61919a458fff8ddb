/*
 * Implements the install library's HttpClient by forwarding each request to the AppLog2 network
 * client and logging it through that instance's network logger. Each public method records the
 * request first to get an id, makes the call, and then records the response under that id. If the
 * call throws, the exception propagates and no response is recorded. When LogRegistry reports
 * logging disabled, the record helpers do nothing and the id is an empty string.
 */
package com.bytedance.applog.network;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.applog.AppLog2;
import com.bytedance.applog.log.LogRegistry;
import com.bytedance.bdinstall.HttpClient;
import com.bytedance.bdinstall.NetworkException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequestAdapter implements HttpClient {

    private final AppLog2 appLog;

    public NetworkRequestAdapter(AppLog2 appLog) {
        this.appLog = appLog;
    }

    @Override
    public String getWithParams(String url, Map<String, String> headers) throws NetworkException {

        Map<String, String> stringHeaders = toStringMap(url, headers);

        // The body is logged as null, since a GET sends none.
        String reqId = recordJsonRequest(url, null, stringHeaders);

        String response = appLog.getNetClient().get(url, stringHeaders);

        recordResponse(reqId, response);
        return response;

    }

    @Override
    public String postForString(String url, byte[] body, Map<String, String> headers) throws NetworkException {

        Map<String, String> stringHeaders = toStringMap(url, headers);

        String reqId = recordBytesRequest(url, body, stringHeaders);

        String response = appLog.getNetClient().post(url, body, stringHeaders);

        recordResponse(reqId, response);
        return response;

    }

    @Override
    public String postWithBody(String url, byte[] body, String contentType) throws NetworkException {

        // This map is used only for the log, and the client receives contentType directly; an
        // empty or null type leaves the header out of the log.
        Map<String, String> headers = new HashMap<>(2);
        if (!TextUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }

        String reqId = recordBytesRequest(url, body, headers);

        String response = appLog.getNetClient().post(url, body, contentType);

        recordResponse(reqId, response);
        return response;

    }

    @Override
    public String postForm(String url, List<Pair<String, String>> params) throws NetworkException, JSONException {
        // The JSON copy is built only for logging, while the client is sent the original params
        // list. A later pair with the same key overwrites an earlier one in the copy.
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Pair<String, String> pair : params) {
                json.put(pair.first, pair.second);
            }
        }

        Map<String, String> headers = new HashMap<>(2);
        headers.put("Content-Type", "application/json; charset=utf-8");
        String reqId = recordJsonRequest(url, json, headers);

        String response = appLog.getNetClient().post(url, params);

        recordResponse(reqId, response);
        return response;

    }

    @Override
    public byte[] postForBytes(String url, byte[] body, Map<String, String> headers) throws NetworkException {

        Map<String, String> stringHeaders = toStringMap(url, headers);

        String reqId = recordBytesRequest(url, body, stringHeaders);

        byte[] bs = appLog.getNetClient().postStream(url, body, stringHeaders);

        // The bytes become text only for the log, using the platform default charset. A null
        // result is logged as empty, which recordResponse records as status -1.
        recordResponse(reqId, bs != null ? new String(bs) : "");

        return bs;

    }

    private String recordJsonRequest(String url, JSONObject json, Map<String, String> headers) {
            if (LogRegistry.isDisabled()) {
            return "";
        }

        String reqId = UUID.randomUUID().toString();
        // Passes 0 with a JSON body, while recordBytesRequest passes 1 with raw bytes.
        appLog.getNetworkLogger().logRequest(url, reqId, json, 0, headers);

        return reqId;

    }

    private String recordBytesRequest(String url, byte[] body, Map<String, String> headers) {

        if (LogRegistry.isDisabled()) {
                   return "";
        }

        String reqId = UUID.randomUUID().toString();
        appLog.getNetworkLogger().logRequest(url, reqId, body, 1, headers);

        return reqId;

    }

    /**
     * A non-empty response is logged with status 200 as UTF-8 bytes, and any failure while doing
     * so is swallowed. An empty or null response is logged with -1 and an error message.
     */
    private void recordResponse(String reqId, String response) {
        if (LogRegistry.isDisabled()) {
            return;
        }

        if (com.bytedance.applog.util.StringUtils.isNotEmpty(response)) {
            try {
                appLog.getNetworkLogger().logResponse(reqId, 200, response.getBytes("UTF-8"), null);
            } catch (Throwable ignore) {
            }
        } else {
            appLog.getNetworkLogger().logResponse(reqId, -1, null, "BDInstall get response empty");
        }

    }

    /**
     * Returns the given map unchanged, so the logged headers and the sent headers are the same
     * object.
     */
    private Map<String, String> toStringMap(String url, Map<String, String> headers) {
        return headers;
    }

}
