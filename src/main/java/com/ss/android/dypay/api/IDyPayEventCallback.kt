/*
 * Each event comes as an action name with its parameters as one JSON object.
 */
package com.ss.android.dypay.api

import org.json.JSONObject

/**
 * Receives the SDK's tracking events, set through DyPay.setDyPayCallback.
 */
interface IDyPayEventCallback {
    fun onEvent(actionName: String, params: JSONObject)
}
