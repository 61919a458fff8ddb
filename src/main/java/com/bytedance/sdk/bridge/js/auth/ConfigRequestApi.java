package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.retrofit2.c.aa;
import com.bytedance.retrofit2.f_2;

import java.util.Map;

public interface ConfigRequestApi {

    /**
     * Host passed with this interface to build the service in AuthConfigLoader; CONFIG_PATH is
     * requested against it.
     */
    String HOST_URL = "https://config.example";

    String CONFIG_PATH = "/client_auth/js_sdk/config/v1/";

    @com.bytedance.retrofit2.c.h(CONFIG_PATH)
    f_2<String> getConfig(@aa Map<String, String> params);

}
