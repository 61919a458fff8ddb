/*
 * Retrofit-style endpoint for the per-domain config GET; AuthConfigLoader calls getConfig with its
 * query parameters and reads the body as a raw string.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;

import java.util.Map;

public interface ConfigRequestApi {

    String HOST_URL = "https://config.example";

    String CONFIG_PATH = "/client_auth/js_sdk/config/v1/";

    @GET(CONFIG_PATH)
    Call<String> getConfig(@QueryMap Map<String, String> params);

}
