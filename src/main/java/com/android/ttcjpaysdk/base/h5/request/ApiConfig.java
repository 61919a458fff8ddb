/*
 * Builds a request description from JSON, keeping the raw JSON arrays and objects in public fields
 * and also flattening them into Java lists. fromJson copies hosts, path, api, method, data type
 * and data string, turns each data_fields entry into a key and path pair, and tries to parse the
 * data string as a JSON object. A null input yields a config whose lists are empty and whose other
 * fields are null.
 */
package com.android.ttcjpaysdk.base.h5.request;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiConfig {
    public JSONArray host;
    public String path;
    public String api;
    public String method;
    public String dataType;
    public String data;
    public JSONObject dataFields;
    public JSONObject dataJson;
    public JSONArray dataJsonStr;
    public ArrayList<ParamReplacement> dataFieldList = new ArrayList<>();
    public ArrayList<String> dataJsonStrList = new ArrayList<>();
    public ArrayList<String> hostList = new ArrayList<>();

    public static ApiConfig fromJson(JSONObject json) {
        ApiConfig config = new ApiConfig();
        if (json == null) {
            return config;
        }
        config.host = json.optJSONArray("host");
        // optString gives an empty string for a missing key, so with a non-null input these string
        // fields are never null.
        config.path = json.optString("path");
        config.api = json.optString("api");
        config.method = json.optString("method");
        config.dataType = json.optString("data_type");
        config.data = json.optString("data");
        config.dataJsonStr = json.optJSONArray("data_json_str");
        config.dataFields = json.optJSONObject("data_fields");
        if(config.dataFields != null) {
            Iterator<String> keys = config.dataFields.keys();
            while (keys.hasNext()) {
                // Each entry becomes a ParamReplacement whose path is the entry's value; for
                // example {"uid":"user.id"} gives key "uid" and path "user.id".
                String key = (String) ZeusTransformUtils.preCheckCast(keys.next(), String.class, "com.bytedance.minigame.transfer.plugin");
                String value = config.dataFields.optString(key);
                config.dataFieldList.add(new ParamReplacement(key, value));
            }
        }
        if (config.dataJsonStr != null) {
            for (int i = 0; i < config.dataJsonStr.length(); i++) {
                config.dataJsonStrList.add(config.dataJsonStr.optString(i));
            }
        }
        if (config.host != null) {
            for(int j = 0; j < config.host.length(); j++) {
                config.hostList.add(config.host.optString(j));
            }
        }
        try {
            // A missing data key leaves data as an empty string, which fails to parse here, as
            // does non-object text; the exception is caught and dataJson stays null.
            config.dataJson = new JSONObject(config.data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Pairs a data field key with the path string read for it from data_fields.
     */
    public static class ParamReplacement {
        public String key;
        public String path;
        public ParamReplacement(String key, String path) {
            this.key = key;
            this.path = path;
        }
    }

}
