/*
 * Backs the bridge call ttcjpay.getHostToken: dispatch reads loginToken from the TTCJPayUtils
 * singleton and either fails or answers with a copy of its entries.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import org.json.JSONObject

/** The login token that the host handed the pay entry. */
class CJPayGetHostTokenMethod : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.getHostToken"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val token = TTCJPayUtils.getInstance().loginToken
        // A null token and a token with no entries both end in fail with msg "no host token".
        if (token.isNullOrEmpty()) {
            callback.fail(mutableMapOf<String, Any>("msg" to "no host token"))
        } else {
            // The copy constructor puts the token's entries into a new map, so the reply's keys
            // are exactly the token's keys.
            callback.success(HashMap<String, Any>(token))
        }
    }
}
