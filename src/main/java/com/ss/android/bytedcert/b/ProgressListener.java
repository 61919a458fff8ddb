/*
 * One callback that takes an integer mode and the page's data as JSON.
 */
package com.ss.android.bytedcert.b;

import org.json.JSONObject;

/**
 * Told when the certification page finishes, with the flow mode and the page's data.
 */
public interface ProgressListener {
    void progressFinish(int mode, JSONObject data);
}
