/*
 * Declares the UI bridge calls as abstract methods for a subclass to implement: login, toast,
 * alert and a login-status check. @BridgeMethod binds each one to its call name. Only
 * checkLoginSatus is marked SYNC and returns a BridgeResult. The other three return nothing and
 * take a BridgeContext.
 */
package com.bytedance.sdk.bridge.methods

import com.bytedance.sdk.bridge.a.BridgeContextParam
import com.bytedance.sdk.bridge.a.BridgeMethod
import com.bytedance.sdk.bridge.a.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult

import org.json.JSONObject

abstract class UiBridgeMethods {

    @BridgeMethod("login")
    abstract fun login(@BridgeContextParam bridgeContext: BridgeContext)


    /**
     * text is the only parameter in these declarations marked optional. icon_type and the rest
     * carry no optional flag.
     */
    @BridgeMethod("toast")
    abstract fun toast(
        @BridgeContextParam bridgeContext: BridgeContext,
        @BridgeParam(value = "text", optional = true) text: String,
        @BridgeParam("icon_type") iconType: String,
        @BridgeParam("__all_params__") params: JSONObject
    )


    @BridgeMethod("alert")
    abstract fun alert(
        @BridgeContextParam bridgeContext: BridgeContext,
        @BridgeParam("title") title: String,
        @BridgeParam("message") message: String,
        @BridgeParam("confirm_text") confirmText: String,
        @BridgeParam("cancel_text") cancelText: String,
        @BridgeParam("__all_params__") params: JSONObject
    )

    @BridgeMethod(value = "checkLoginSatus", mode = "SYNC")
    abstract fun checkLoginSatusSync(
        @BridgeContextParam bridgeContext: BridgeContext
    ): BridgeResult


}
