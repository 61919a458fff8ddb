/*
 * Common contract for orders read from pay intents or binder calls, so each type is reported the
 * same way as JSON with its caller stack attached.
 */
package com.bytedance.minigame.transfer.sdk.alipay.order

import org.json.JSONObject

/**
 * A pay app's order, read from the intent or the binder call that starts the payment, as
 * [AntiPayCheatHelper] reports it.
 */
interface TransferPayload {
    fun toJSON(): JSONObject
    fun setStacks(stacks: String)
    fun getStacks(): String
    fun getOrderId(): String
    fun getOrderAmount(): String
    fun getOrderSubject(): String
    fun getOrderTime(): String
    fun getType(): String
}
