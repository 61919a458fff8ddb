package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.retrofit2.c.n;
import com.bytedance.retrofit2.c.t;
import com.bytedance.retrofit2.f_2;
import com.google.gson.l;

/**
 * 新的鉴权请求接口
 */
public interface NewAuthRequestApi {

    String BASE_URL = "https://auth.example/";

    String PACKAGE_PATH = "/src/server/v2/package";

    /**
     * The fixed Content-Type header declares the request body as JSON.
     */
    @t(PACKAGE_PATH)
    @n(cl = "Content-Type:application/json")
    f_2<String> requesAuthInfo(@com.bytedance.retrofit2.c.b_2 l requestBody);
}
