/*
 * Sends payment analytics events to whichever EventTracker ServiceLocator holds. The four
 * order-related report methods share one recipe: fillOrderParams writes the game-side order number
 * and the platform order and pay ids, and BUILDER.addResultInfo adds the outcome. The error code
 * is then stored under both errCode and errorCode before the event is fired under its own name.
 * reportAdultDeal sends one fixed parameter instead. If no EventTracker is registered, the ?. call
 * drops the event without error.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl

import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.pay.impl.repository.OrderResponse

import org.json.JSONObject

object PaymentEventReporter : ResultConstants() {
    private const val CREATE_ORDER_EVENT = "mp_js_payment_create_order"
    private const val PAY_RESULT_EVENT = "mp_js_payment_pay_result"
    private const val CALLBACK_RESULT_EVENT = "mp_js_payment_callback_result"
    private const val API_REQUEST_EVENT = "mp_payment_api_request"
    private const val ADULT_DEAL_EVENT = "mp_adult_deal"

    /**
     * Both keys always receive the same code, so consumers reading either name get the same value.
     */
    private const val KEY_ERR_CODE = "errCode"
    private const val KEY_ERROR_CODE = "errorCode"


    /**
     * The defaults, errCode 0 and errorMsg "success", let a success report pass only the order
     * data and true. Example: reportCreateOrder(order, data, false, 3, "timeout") sends
     * mp_js_payment_create_order with custom_id, order_id, pay_id, the result info, errCode 3 and
     * errorCode 3.
     */
    fun reportCreateOrder(
        orderInfo: OrderInfo,
        respCreateOrder: OrderResponse.PayData,
        success: Boolean,
        errCode: Int = 0,
        errorMsg: String = "success"
    ) {
        val params = JSONObject()
            .fillOrderParams(orderInfo, respCreateOrder)
            .apply {
                BUILDER.addResultInfo(this, success, errCode, errorMsg)
                // These puts run after addResultInfo, so they overwrite any errCode or errorCode
                // it may have written.
                put(KEY_ERR_CODE, errCode)
                put(KEY_ERROR_CODE, errCode)
            }
        // When getPlugin gives null, for example before PluginRegistrar.registerPlugins has run,
        // ?. skips the send and the built params are discarded.
        ServiceLocator.instance.getPlugin(EventTracker::class.java)
            ?.onEventWithJson(CREATE_ORDER_EVENT, params)
    }

    /**
     * Same recipe as reportCreateOrder; only the event name differs.
     */
    fun reportPayResult(
        orderInfo: OrderInfo,
        respCreateOrder: OrderResponse.PayData,
        success: Boolean,
        errCode: Int = 0,
        errorMsg: String = "success"
    ) {
        val params = JSONObject()
            .fillOrderParams(orderInfo, respCreateOrder)
            .apply {
                BUILDER.addResultInfo(this, success, errCode, errorMsg)
                put(KEY_ERR_CODE, errCode)
                put(KEY_ERROR_CODE, errCode)
            }
        ServiceLocator.instance.getPlugin(EventTracker::class.java)
            ?.onEventWithJson(PAY_RESULT_EVENT, params)
    }

    /**
     * Same recipe again, fired as the callback-result event.
     */
    fun reportCallbackResult(
        orderInfo: OrderInfo,
        respCreateOrder: OrderResponse.PayData,
        success: Boolean,
        errCode: Int = 0,
        errorMsg: String = "success"
    ) {
        val params = JSONObject()
            .fillOrderParams(orderInfo, respCreateOrder)
            .apply {
                BUILDER.addResultInfo(this, success, errCode, errorMsg)
                put(KEY_ERR_CODE, errCode)
                put(KEY_ERROR_CODE, errCode)
            }
        ServiceLocator.instance.getPlugin(EventTracker::class.java)
            ?.onEventWithJson(CALLBACK_RESULT_EVENT, params)
    }

    /**
     * Same recipe again, fired as the API-request event.
     */
    fun reportApiRequest(
        orderInfo: OrderInfo,
        respCreateOrder: OrderResponse.PayData,
        success: Boolean,
        errCode: Int = 0,
        errorMsg: String = "success"
    ) {
        val params = JSONObject()
            .fillOrderParams(orderInfo, respCreateOrder)
            .apply {
                BUILDER.addResultInfo(this, success, errCode, errorMsg)
                put(KEY_ERR_CODE, errCode)
                put(KEY_ERROR_CODE, errCode)
            }
        ServiceLocator.instance.getPlugin(EventTracker::class.java)
            ?.onEventWithJson(API_REQUEST_EVENT, params)
    }

    /**
     * Takes no order or result data; the event carries only start_type set to payment.
     */
    fun reportAdultDeal() {
        val params = JSONObject()
        params.put("start_type", "payment")
        ServiceLocator.instance.getPlugin(EventTracker::class.java)
            ?.onEventWithJson(ADULT_DEAL_EVENT, params)
    }

    /**
     * Returns the same JSONObject so it can be chained before apply. When the response has no
     * miniGameParam, or either id in it is null, order_id and pay_id are written as empty strings
     * rather than left out, so both keys are always present.
     */
    private fun JSONObject.fillOrderParams(
        orderInfo: OrderInfo,
        respCreateOrder: OrderResponse.PayData
    ): JSONObject {
        put("custom_id", orderInfo.cpOrderNo)
        put("order_id", respCreateOrder.miniGameParam?.outOrderNo ?: "")
        put("pay_id", respCreateOrder.miniGameParam?.payOrderId ?: "")
        return this
    }
}
