/*
 * Exposes the pay service action from PayParamKeys, which bind interception matches against.
 */
package com.bytedance.minigame.transfer.sdk.alipay.order

/**
 * The Alipay pay service that a payment binds to: [AntiPayCheatHelper.intercept] wraps the
 * connection of a bind whose action holds [targetAction].
 */
object PayServiceBinding {
    fun targetAction(): String = PayParamKeys.payServiceAction
}
