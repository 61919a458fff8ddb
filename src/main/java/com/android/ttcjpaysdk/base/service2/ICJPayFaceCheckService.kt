/*
 * Declares the face-check service that uploads a finished check's video along with the result and
 * a source.
 */
package com.android.ttcjpaysdk.base.service2

import org.json.JSONObject

/**
 * The face-check module: uploads the video of a finished liveness check.
 */
interface ICJPayFaceCheckService : ICJPayService {
    fun uploadFaceVideo(result: JSONObject?, source: String)
}
