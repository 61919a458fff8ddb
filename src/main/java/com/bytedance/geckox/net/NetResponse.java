/*
 * Holds a network response's headers, body text, status code and message in public final fields.
 */
package com.bytedance.geckox.net;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

/**
 * 用于处理网络请求的返回值
 */
public class NetResponse {
    public final Map<String, String> headers;
    public final String responseBody;
    public final int code;
    public final String msg;

    @SuppressWarnings("unchecked")
    public NetResponse(Map<String, String> headers, String body, int code, String msg) {
        // The parameter is reassigned so the field stores the map as returned by
        // ZeusTransformUtils.
        headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
        this.headers = headers;
        this.responseBody = body;
        this.code = code;
        this.msg = msg;
    }
}
