/*
 * A single callback that takes the closing page's result as one JSONObject.
 */
package com.ss.android.bytedcert.b;

import org.json.JSONObject;

/**
 * Told when the certification page closes, with the data the page closed with.
 */
public interface H5CloseListener {
    void onH5Close(JSONObject result);
}
