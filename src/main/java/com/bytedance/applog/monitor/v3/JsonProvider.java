/*
 * Single-method contract for objects that render themselves as a JSONObject.
 */
package com.bytedance.applog.monitor.v3;

import org.json.JSONObject;

public interface JsonProvider {
    JSONObject toJson();
}
