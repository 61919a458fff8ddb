/*
 * Contract for any object that can render itself as a JSONObject.
 */
package com.bytedance.android.monitorV2.info;

import org.json.JSONObject;

public interface JsonInfo {

    JSONObject toJson();
}
