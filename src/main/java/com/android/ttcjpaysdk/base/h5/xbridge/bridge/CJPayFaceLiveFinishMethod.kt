/*
 * Looks up the face-check module in CJPayServiceManager and answers fail when none is registered.
 * Otherwise it passes the whole params object to uploadFaceVideo, tagged "lynx", and answers
 * success.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.base.service2.CJPayServiceManager
import com.android.ttcjpaysdk.base.service2.ICJPayFaceCheckService
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * Hands a finished face liveness check to the kit's face-check module, which uploads its video;
 * without the module it answers fail.
 */
class CJPayFaceLiveFinishMethod : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.faceLiveFinish"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val faceCheck = CJPayServiceManager.getInstance().getIService(ICJPayFaceCheckService::class.java)
        if (faceCheck == null) return callback.fail(mutableMapOf<String, Any>("msg" to "no face module"))
        faceCheck.uploadFaceVideo(params, "lynx")
        // Success is sent right after uploadFaceVideo returns; the outcome of the upload is not
        // reported through this callback.
        callback.success(mutableMapOf<String, Any>())
    }
}
