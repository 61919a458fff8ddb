/*
 * Carries the result code and the JSON response body returned by Uploader.send.
 */
package com.bytedance.framwork.core.sdklib.transport;

import org.json.JSONObject;

public class UploadResult {
    public int resultCode;
    public JSONObject responseBody;   // 服务端返回参数
}
