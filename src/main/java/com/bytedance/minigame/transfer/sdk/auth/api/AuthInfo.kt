/*
 * Result of an auth: the authorization code plus extra JSON data, empty by default.
 */
package com.bytedance.minigame.transfer.sdk.auth.api

import org.json.JSONObject

data class AuthInfo(
        val authCode: String,
        val extraInfo: JSONObject = JSONObject()
)
