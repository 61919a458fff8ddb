/*
 * Host service that records a named event with JSON parameters.
 */
package com.bytedance.sdk.open.aweme.core;

import org.json.JSONObject;

public interface OpenEventService extends IOpenService {
    void sendEventV3(String event, JSONObject params);
}
