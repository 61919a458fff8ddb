/*
 * Without an Activity context it answers fail and changes nothing. Otherwise it finishes the
 * activity, fades out, notifies any password callback held by RealNamePasswordHolder, and answers
 * success.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.base.h5.utils.RealNamePasswordHolder
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.base.utils.CJPayAnimationUtils
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNamePasswordCallback
import org.json.JSONObject

/**
 * Closes the container's page and cancels a pending password setting (the H5 twin: ttcjpay.close).
 */
class CJPayCloseMethod : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.close"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        if (context !is Activity) return callback.fail(mutableMapOf<String, Any>("msg" to "no activity"))
        context.finish()
        // optInt gives 0 for a missing key, so the fade is the default and only exactly 1 turns it
        // off.
        if (params.optInt("disable_animation") != 1) {
            CJPayAnimationUtils.applyActivityFadeAnimation(context)
        }
        // A null from getCallback skips the notice; otherwise the cancel is sent on every close.
        RealNamePasswordHolder.getCallback()?.onSetPasswordResult(
            TTCJPayRealNamePasswordCallback.PasswordResult.SET_PASSWORD_CANCEL)
        callback.success(mutableMapOf<String, Any>())
    }
}
