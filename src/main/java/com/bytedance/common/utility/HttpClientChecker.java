package com.bytedance.common.utility;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * This class checks if the user has injected its own http client.
 */

public class HttpClientChecker {
    public static boolean hasCustomClient() {
        // True once setInstance has replaced the default UnimplementedHttpClient with a client of
        // another class.
        return !ZeusTransformUtils.instanceOf(BaseHttpClient.getInstance(), UnimplementedHttpClient.class);
    }
}
