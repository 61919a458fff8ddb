/*
 * Builds analytics payloads for each step of payment and refund (order creation, cashier, face
 * certification, ticket verification, refund link and refund page) and sends them to an
 * EventTracker. The tracker is looked up from ServiceLocator on every call, and if none is
 * registered the event is dropped without an error. Order-level events are built by two shared
 * helpers: one copies fields from OrderInfo, the other copies the pay-record fields from
 * MiniGameParam. Result and exit events also get success, code and message fields from BUILDER.
 * The object keeps no state apart from its event-name constants.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl

import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.pay.impl.repository.OrderResponse.MiniGameParam
import org.json.JSONObject

/**
 * Extending ResultConstants is what lets the methods below refer to BUILDER without qualifying it.
 */
object PayEventReporter : ResultConstants() {

    /**
     * Each report method sends exactly one of these names, so renaming a constant changes the
     * event the tracker records.
     */
    private const val createOrderRequestEvent = "minigame_pay_create_order_request"
    private const val createOrderResultEvent = "minigame_pay_create_order_result"
    private const val cashierShowEvent = "minigame_pay_cashier_show"
    private const val cashierExitEvent = "minigame_pay_cashier_exit"
    private const val faceCertRequestEvent = "minigame_pay_face_cert_request"
    private const val faceCertResultEvent = "minigame_pay_face_cert_result"
    private const val faceCertTicketVerifyRequestEvent = "minigame_pay_face_cert_ticket_verify_request"
    private const val faceCertTicketVerifyResultEvent = "minigame_pay_face_cert_ticket_verify_result"
    private const val refundLinkRequestEvent = "minigame_pay_refund_link_request"
    private const val refundLinkResultEvent = "minigame_pay_refund_link_result"
    private const val refundPageShowEvent = "minigame_pay_refund_page_show"
    private const val refundPageExitEvent = "minigame_pay_refund_page_exit"

    /**
     * No MiniGameParam is taken here, so this event carries only the OrderInfo keys and none of
     * the pay-record keys.
     */
    fun reportCreateOrderRequest(orderInfo: OrderInfo) {
        val paramsJson = JSONObject()
        addOrderParams(paramsJson, orderInfo)
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(createOrderRequestEvent, paramsJson)
    }

    /**
     * If a caller passes isSuccess=false without a code or message, the event still records code 0
     * and "success", so failure paths should pass both explicitly.
     */
    fun reportCreateOrderResult(
        orderInfo: OrderInfo,
        miniGameParam: MiniGameParam?,
        isNeedVerify: Boolean,
        isSuccess: Boolean,
        code: Int = 0,
        errorMsg: String = "success"
    ) {
        val paramsJson = JSONObject()
        addOrderParams(paramsJson, orderInfo)
        addPayRecordParams(paramsJson, miniGameParam)
        // Only the order-creation result records is_need_verify; no other event adds this key.
        paramsJson.put("is_need_verify", isNeedVerify)
        // Result info is added after the order and pay-record fields, so one JSONObject holds all
        // three groups when it is sent.
        BUILDER.addResultInfo(paramsJson, isSuccess, code, errorMsg)
        // The safe call means that when ServiceLocator resolves no EventTracker, nothing is sent
        // and nothing is thrown.
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(createOrderResultEvent, paramsJson)
    }

    fun reportCashierShow(orderInfo: OrderInfo, miniGameParam: MiniGameParam?) {
        val paramsJson = JSONObject()
        addOrderParams(paramsJson, orderInfo)
        addPayRecordParams(paramsJson, miniGameParam)
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(cashierShowEvent, paramsJson)
    }

    fun reportCashierExit(
        orderInfo: OrderInfo,
        miniGameParam: MiniGameParam?,
        isSuccess: Boolean,
        code: Int = 0,
        errorMsg: String = "success"
    ) {
        val paramsJson = JSONObject()
        addOrderParams(paramsJson, orderInfo)
        addPayRecordParams(paramsJson, miniGameParam)
        BUILDER.addResultInfo(paramsJson, isSuccess, code, errorMsg)
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(cashierExitEvent, paramsJson)
    }

    fun reportFaceCertRequest(orderInfo: OrderInfo, miniGameParam: MiniGameParam?) {
        val paramsJson = JSONObject()
        addOrderParams(paramsJson, orderInfo)
        addPayRecordParams(paramsJson, miniGameParam)
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(faceCertRequestEvent, paramsJson)
    }

    fun reportFaceCertResult(
        orderInfo: OrderInfo,
        miniGameParam: MiniGameParam?,
        isSuccess: Boolean,
        code: Int = 0,
        errorMsg: String = "success"
    ) {
        val paramsJson = JSONObject()
        addOrderParams(paramsJson, orderInfo)
        addPayRecordParams(paramsJson, miniGameParam)
        BUILDER.addResultInfo(paramsJson, isSuccess, code, errorMsg)
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(faceCertResultEvent, paramsJson)
    }

    fun reportFaceCertTicketVerifyRequest(orderInfo: OrderInfo, miniGameParam: MiniGameParam?) {
        val paramsJson = JSONObject()
        addOrderParams(paramsJson, orderInfo)
        addPayRecordParams(paramsJson, miniGameParam)
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(faceCertTicketVerifyRequestEvent, paramsJson)
    }

    fun reportFaceCertTicketVerifyResult(
        orderInfo: OrderInfo,
        miniGameParam: MiniGameParam?,
        isSuccess: Boolean,
        code: Int = 0,
        errorMsg: String = "success"
    ) {
        val paramsJson = JSONObject()
        addOrderParams(paramsJson, orderInfo)
        addPayRecordParams(paramsJson, miniGameParam)
        BUILDER.addResultInfo(paramsJson, isSuccess, code, errorMsg)
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(faceCertTicketVerifyResultEvent, paramsJson)
    }

    /**
     * Unlike the JSON-based events, this one goes through onEventWithFlush with only the event
     * name and no payload.
     */
    fun reportRefundLinkRequest() {
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithFlush(refundLinkRequestEvent)
    }

    /**
     * Refund events carry no order or pay-record fields, only the result info from BUILDER.
     */
    fun reportRefundLinkResult(isSuccess: Boolean, code: Int = 0, errorMsg: String = "success") {
        val paramsJson = JSONObject()
        BUILDER.addResultInfo(paramsJson, isSuccess, code, errorMsg)
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(refundLinkResultEvent, paramsJson)
    }

    fun reportRefundPageShow() {
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithFlush(refundPageShowEvent)
    }

    fun reportRefundPageExit(isSuccess: Boolean, code: Int = 0, errorMsg: String = "success") {
        val paramsJson = JSONObject()
        BUILDER.addResultInfo(paramsJson, isSuccess, code, errorMsg)
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(refundPageExitEvent, paramsJson)
    }

    /**
     * The keys use the tracker's snake_case names, not the OrderInfo property names. With
     * org.json, putting a null value removes the key, so a null field is left out of the event
     * rather than stored as null.
     */
    private fun addOrderParams(paramsJson: JSONObject, orderInfo: OrderInfo) {
        paramsJson.put("mode", orderInfo.mode)
        paramsJson.put("env", orderInfo.env)
        paramsJson.put("currency_type", orderInfo.currencyType)
        paramsJson.put("good_type", orderInfo.goodType)
        paramsJson.put("cp_order_no", orderInfo.cpOrderNo)
        paramsJson.put("zone_id",orderInfo.zoneId)
        paramsJson.put("buy_quantity", orderInfo.buyQuantity)
        paramsJson.put("amount", orderInfo.amount)
        paramsJson.put("good_name", orderInfo.goodName)
        paramsJson.put("good_id", orderInfo.goodId)

    }

    /**
     * When miniGameParam is null, for example before the order is created, all four keys are still
     * written with "" instead of being left out. So out_order_no is "" in that case, not missing.
     */
    private fun addPayRecordParams(paramsJson: JSONObject, miniGameParam: MiniGameParam?) {
        paramsJson.put("out_order_no", miniGameParam?.outOrderNo ?: "")
        paramsJson.put("pay_order_id", miniGameParam?.payOrderId ?: "")
        paramsJson.put("order_title", miniGameParam?.orderTitle ?: "")
        paramsJson.put("total_amount", miniGameParam?.totalAmount ?: "")
    }
}
