/*
 * Retrofit-style endpoint that POSTs a Gson JsonObject as a JSON body to PACKAGE_PATH and returns
 * the response body as a raw string.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;
import com.google.gson.JsonObject;

/**
 * 新的鉴权请求接口
 */
public interface NewAuthRequestApi {

    String BASE_URL = "https://auth.example/";

    String PACKAGE_PATH = "/src/server/v2/package";

    @POST(PACKAGE_PATH)
    @Headers("Content-Type:application/json")
    Call<String> requesAuthInfo(@Body JsonObject requestBody);
}
