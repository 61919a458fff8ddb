/*
 * Sends a JSONObject as a JSON body: it serialises the object to a string, converts that with
 * NetworkUtils.toBytes, and passes the bytes to BytesRequestBody.
 */
package com.bytedance.sdk.open.aweme.network.body;

import com.bytedance.sdk.open.aweme.network.NetworkUtils;

import org.json.JSONObject;

public class JsonRequestBody extends BytesRequestBody {

    public JsonRequestBody(JSONObject jSONObject) {
        super("application/json; charset=UTF-8", NetworkUtils.toBytes(jSONObject.toString()), null);
    }
}
