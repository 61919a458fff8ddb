/*
 * Sends account (login, logout) and payment (pay, refund) monitoring events through whatever
 * EventTracker the ServiceLocator returns, and drops the event when none is registered. Call
 * events for login, logout and refund go out with onEventWithFlush and no payload. Result events
 * build a fresh JSONObject, add the outcome through BUILDER.addResultInfo, and send it with
 * onEventWithJson. The object holds no mutable state, so the methods can be called in any order.
 */
package com.bytedance.minigame.transfer.sdk.impl.business

import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import org.json.JSONObject

/**
 * 监控数据上报，包含账号、支付
 */
object AccountPayReporter : ResultConstants() {

    /**
     * Each operation has a pair of names: one for when its interface is invoked and one for its
     * outcome.
     */
    private const val LOGIN_CALL_EVENT = "minigame_account_login_interface_call"
    private const val LOGIN_RESULT_EVENT = "minigame_account_login_interface_result"
    private const val LOGOUT_CALL_EVENT = "minigame_account_logout_interface_call"
    private const val LOGOUT_RESULT_EVENT = "minigame_account_logout_interface_result"
    private const val PAY_CALL_EVENT = "minigame_pay_interface_call"
    private const val PAY_RESULT_EVENT = "minigame_pay_interface_result"
    private const val REFUND_CALL_EVENT = "minigame_pay_refund_interface_call"
    private const val REFUND_RESULT_EVENT = "minigame_pay_refund_interface_result"

    fun reportLoginCall() {
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithFlush(LOGIN_CALL_EVENT)
    }

    /**
     * The defaults describe a success (code 0, message "success"), so a caller reporting a failure
     * should pass its own code and message.
     */
    fun reportLoginResult(isSuccess: Boolean, errorCode: Int = 0, errorMsg: String = "success") {
        val params = JSONObject()
        BUILDER.addResultInfo(params, isSuccess, errorCode, errorMsg)
        // Because of the ?. call, nothing is reported and no error is raised when no EventTracker
        // is registered.
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(LOGIN_RESULT_EVENT, params)
    }

    fun reportLogoutCall() {
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithFlush(LOGOUT_CALL_EVENT)
    }

    fun reportLogoutResult(logoutScene: String, isSuccess: Boolean, errorCode: Int = 0, errorMsg: String = "success") {
        val params = JSONObject()
        // The logout result is the only result event that carries a scene field in addition to the
        // outcome.
        params.put("logout_scene", logoutScene)
        BUILDER.addResultInfo(params, isSuccess, errorCode, errorMsg)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(LOGOUT_RESULT_EVENT, params)
    }

    /**
     * Unlike the other call events, the pay call carries the order fields and is sent with
     * onEventWithJson rather than onEventWithFlush.
     */
    fun reportPayCall(orderInfo: OrderInfo) {
        val params = JSONObject()
        putOrderInfo(params, orderInfo)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(PAY_CALL_EVENT, params)
    }

    fun reportPayResult(orderInfo: OrderInfo, isSuccess: Boolean, errorCode: Int = 0, errorMsg: String = "success") {
        val params = JSONObject()
        // Repeating the order fields gives each pay result event the same order data as its call
        // event.
        putOrderInfo(params, orderInfo)
        BUILDER.addResultInfo(params, isSuccess, errorCode, errorMsg)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(PAY_RESULT_EVENT, params)
    }

    fun reportRefundCall() {
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithFlush(REFUND_CALL_EVENT)
    }

    fun reportRefundResult(isSuccess: Boolean, errorCode: Int = 0, errorMsg: String = "success") {
        val params = JSONObject()
        BUILDER.addResultInfo(params, isSuccess, errorCode, errorMsg)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(REFUND_RESULT_EVENT, params)
    }

    /**
     * Copies ten OrderInfo fields into params under snake_case keys; JSONObject.put replaces any
     * existing value for a key.
     */
    private fun putOrderInfo(params: JSONObject, orderInfo: OrderInfo) {
        params.run {
            put("mode", orderInfo.mode)
            put("env", orderInfo.env)
            put("currency_type", orderInfo.currencyType)
            put("good_type", orderInfo.goodType)
            put("cp_order_no", orderInfo.cpOrderNo)
            put("zone_id", orderInfo.zoneId)
            put("buy_quantity", orderInfo.buyQuantity)
            put("amount", orderInfo.amount)
            put("good_name", orderInfo.goodName)
            put("good_id", orderInfo.goodId)
        }
    }
}
