/*
 * Sends analytics events for Douyin auth: one when a request starts, carrying the client key and
 * scope, and one with the outcome. Each call builds a JSON payload and hands it to the
 * EventTracker from ServiceLocator. When no tracker is found, the event is dropped without notice.
 */
package com.bytedance.minigame.transfer.sdk.auth.impl

import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import org.json.JSONObject

object DouyinAuthReporter : ResultConstants() {
    private const val REQUEST_EVENT = "minigame_auth_dy_request"
    private const val RESULT_EVENT = "minigame_auth_dy_result"
    private const val CLIENT_KEY_FIELD = "client_key"
    private const val SCOPE_FIELD = "scope"

    fun reportRequest(clientKey: String, scope: String) {
        val jsonObject = JSONObject()
        jsonObject.put(CLIENT_KEY_FIELD, clientKey)
        jsonObject.put(SCOPE_FIELD, scope)
        ServiceLocator.get(EventTracker::class.java)
            ?.onEventWithJson(REQUEST_EVENT, jsonObject)
    }

    /**
     * The defaults describe a success, so a success needs only isSuccess true, while a failure
     * should pass its code and message.
     */
    fun reportResult(
        clientKey: String, scope: String, isSuccess: Boolean, errorCode: Int = 0, errorMsg: String = "success"
    ) {
        val jsonObject = JSONObject()
        jsonObject.put(CLIENT_KEY_FIELD, clientKey)
        jsonObject.put(SCOPE_FIELD, scope)
        ResultConstants.BUILDER.addResultInfo(jsonObject, isSuccess, errorCode, errorMsg)
        ServiceLocator.get(EventTracker::class.java)
            ?.onEventWithJson(RESULT_EVENT, jsonObject)
    }
}
