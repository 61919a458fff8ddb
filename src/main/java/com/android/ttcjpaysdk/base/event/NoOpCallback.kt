/*
 * Response handler that ignores both success and failure results, for requests whose outcome is
 * unused.
 */
package com.android.ttcjpaysdk.base.event

import com.android.ttcjpaysdk.base.network.JsonCallback
import org.json.JSONObject

class NoOpCallback : JsonCallback {
    override fun onSuccess(jsonObject: JSONObject) {
        // Do nothing
    }

    override fun onFailure(jsonObject: JSONObject) {
        // Do nothing
    }
}
