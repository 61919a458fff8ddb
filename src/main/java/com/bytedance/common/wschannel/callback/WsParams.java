/*
 * Read-only view of websocket connection parameters: app, device and install ids, host, headers,
 * tags, and transport settings such as encryption, compression, ping interval, timeout and
 * retries. It is Parcelable, and toJson with parseFromJson convert it to and from JSON.
 */
package com.bytedance.common.wschannel.callback;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * websocket 连接参数
 */
public interface WsParams extends Parcelable {
    int getAppId();
    String getDeviceId();
    String getInstallId();
    int getPriority();
    String getServerHost();
    Map<String, String> getHeaders();
    List<String> getTags();
    List<Integer> getAckSeqList();
    boolean isEncrypted();
    boolean isCompressEnabled();
    int getMaxPayloadSize();
    String getProtocolVersion();
    String getChannelKey();
    int getPingIntervalMs();
    int getTimeoutMs();
    int getRetryCount();
    JSONObject toJson() throws JSONException;
    void parseFromJson(JSONObject obj);

}
