/*
 * Sends two analytics events, one when permissions are requested and one with the outcome. Each
 * builds a JSON object whose list values are comma-joined strings and hands it to the
 * `EventTracker` fetched from `ServiceLocator` at call time. If no tracker is registered, the safe
 * call skips sending and the event is silently dropped.
 */
package com.bytedance.minigame.transfer.sdk.permission.helper

import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import org.json.JSONObject

object PermissionReporter : ResultConstants() {
    private const val REQUEST_EVENT = "minigame_permission_request"
    private const val RESULT_EVENT = "minigame_permission_result"

    private const val PERMISSION_LIST_KEY = "permission_list"
    private const val ALL_GRANTED_KEY = "is_all_granted"
    private const val GRANTED_LIST_KEY = "granted_list"
    private const val DENIED_LIST_KEY = "denied_list"

    fun reportRequest(permissionList: List<String>) {
        val paramsJson = JSONObject().apply {
            // A list such as ["CAMERA", "RECORD_AUDIO"] is stored as the single string
            // "CAMERA,RECORD_AUDIO", not as a JSON array.
            put(PERMISSION_LIST_KEY, permissionList.joinToString(","))
        }

        ServiceLocator.get(EventTracker::class.java)?.onEventWithJson(REQUEST_EVENT, paramsJson)
    }

    fun reportResult(
        permissionList: List<String>,
        isAllGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>,
    ) {
        val paramsJson = JSONObject().apply {
            put(PERMISSION_LIST_KEY, permissionList.joinToString(","))
            // Stored as a JSON boolean, unlike the three list fields, which are strings.
            put(ALL_GRANTED_KEY, isAllGranted)
            put(GRANTED_LIST_KEY, grantedList.joinToString(","))
            put(DENIED_LIST_KEY, deniedList.joinToString(","))
        }

        ServiceLocator.get(EventTracker::class.java)?.onEventWithJson(RESULT_EVENT, paramsJson)
    }
}
