/*
 * Every getter reads the current JSONObject on each call with org.json's opt methods, so a missing
 * or mistyped key gives 0, false or empty text and never throws. The JSON is the only state:
 * toJson hands out a copy, parseFromJson swaps in a new object, and a parcel writes and reads it
 * as one string.
 */
package com.bytedance.common.wschannel.model;

import android.os.Parcel;

import com.bytedance.common.wschannel.callback.WsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters of one channel, kept as the JSON that {@link #toJson} gives and
 * {@link #parseFromJson} takes; a parcel carries that JSON as text.
 */
public class ChannelInfo implements WsParams {
    private JSONObject json;

    public ChannelInfo(JSONObject json) {
        this.json = json;
    }

    @Override
    public int getAppId() {
        // optInt also parses numeric text, so "42" reads as 42.
        return json.optInt("app_id");
    }

    @Override
    public String getDeviceId() {
        return json.optString("device_id");
    }

    @Override
    public String getInstallId() {
        return json.optString("install_id");
    }

    @Override
    public int getPriority() {
        return json.optInt("priority");
    }

    @Override
    public String getServerHost() {
        return json.optString("server_host");
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        JSONObject object = json.optJSONObject("headers");
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values of any type are turned into text, e.g. the number 3 becomes "3".
                headers.put(key, object.optString(key));
            }
        }
        return headers;
    }

    @Override
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        JSONArray array = json.optJSONArray("tags");
        // A missing array gives an empty list, not null.
        for (int i = 0; array != null && i < array.length(); i++) {
            tags.add(array.optString(i));
        }
        return tags;
    }

    @Override
    public List<Integer> getAckSeqList() {
        List<Integer> seqs = new ArrayList<>();
        JSONArray array = json.optJSONArray("ack_seq_list");
        for (int i = 0; array != null && i < array.length(); i++) {
            // An entry that is not a number reads as 0.
            seqs.add(array.optInt(i));
        }
        return seqs;
    }

    @Override
    public boolean isEncrypted() {
        return json.optBoolean("encrypted");
    }

    @Override
    public boolean isCompressEnabled() {
        return json.optBoolean("compress_enabled");
    }

    @Override
    public int getMaxPayloadSize() {
        return json.optInt("max_payload_size");
    }

    @Override
    public String getProtocolVersion() {
        return json.optString("protocol_version");
    }

    @Override
    public String getChannelKey() {
        return json.optString("channel_key");
    }

    @Override
    public int getPingIntervalMs() {
        return json.optInt("ping_interval_ms");
    }

    @Override
    public int getTimeoutMs() {
        return json.optInt("timeout_ms");
    }

    @Override
    public int getRetryCount() {
        return json.optInt("retry_count");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The toString round trip makes a deep copy, so changes by the caller never reach this
        // object.
        return new JSONObject(json.toString());
    }

    @Override
    public void parseFromJson(JSONObject obj) {
        // Kept by reference: later changes to obj show up in every getter.
        json = obj;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads back this single string, so both sides must keep that layout.
        dest.writeString(json.toString());
    }

    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel source) {
            try {
                return new ChannelInfo(new JSONObject(source.readString()));
            } catch (JSONException e) {
                // Text that will not parse gives a ChannelInfo with no keys, whose getters all
                // return defaults.
                return new ChannelInfo(new JSONObject());
            }
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };
}
