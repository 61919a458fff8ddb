/*
 * A public holder of the fields that describe one bridge call result: method, callback ID, error
 * code, data and retry count.
 */
package com.bytedance.sdk.bridge.model;

import org.json.JSONObject;

public class BridgeResult2 {
    public String method;
    public String callbackId;
    public String functionName;
    public int errorCode;
    public String message;
    public BridgeContext request;
    public JSONObject jsonData;
    public String params;
    public int retryCount;
}
