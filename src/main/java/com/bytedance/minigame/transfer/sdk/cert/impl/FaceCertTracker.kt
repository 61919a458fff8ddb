/*
 * Builds one analytics event per step of the face certification flow and hands it to the
 * EventTracker service. Each report method makes a fresh JSONObject, puts start_type first, adds
 * that step's fields and sends the payload under its private event name. The object keeps no state
 * between calls. Callers pass the public constants as startType and clickType values, and nothing
 * here checks them or enforces any order of events.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl

import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import org.json.JSONObject

/**
 *
 * 人脸认证验证-统计类
 *
 */
object FaceCertTracker : ResultConstants() {

    /**
     * Event names stay private so callers can only emit them through the matching report method,
     * which fixes the payload shape for each event.
     */
    private const val requestPageShowEvent = "mp_cert_face_request_page_show"

    private const val requestPageClickEvent = "mp_cert_face_request_page_click"

    private const val protocolShowEvent = "mp_cert_face_protocol_show"

    private const val protocolClickEvent = "mp_cert_face_protocol_click"

    private const val askShowEvent = "mp_cert_face_ask_show"

    private const val askClickEvent = "mp_cert_face_ask_click"

    private const val cameraPermissionResultEvent = "mp_cert_face_camera_permission_result"

    private const val resultEvent = "mp_cert_face_result"

    private const val retryShowEvent = "mp_cert_face_retry_show"

    private const val retryClickEvent = "mp_cert_face_retry_click"

    /**
     * Only reportResult uses this key constant; every other payload key is written inline as a
     * literal.
     */
    private const val isRetryKey = "is_retry"

    /**
     * 实名认证类型
     */
    const val FACE_CERT_TYPE = "face_cert"

    /**
     * 实名切换类型
     */
    const val SWITCH_CERT_TYPE = "switch_cert"

    //--------------------------------------------------------------宿主页：关闭，同意协议，不同意协议，继续认证，退出认证-------------------------------

    /**
     * 宿主界面-关闭
     */
    const val CLOSE_ACTION = "close"

    /**
     * 宿主界面-同意协议
     */
    const val AGREE_ACTION = "agree"

    /**
     * 宿主界面-不同意协议
     */
    const val UNAGREE_ACTION = "unagree"

    /**
     * 宿主界面-继续认证
     */

    const val CONTINUE_ACTION = "continue"

    /**
     * 宿主界面-退出认证
     */
    const val EXIT_ACTION = "exit"

    //-----------------------------------------------------------------结果页：重试，取消--------------------------------------------------

    /**
     * 结果页-重试
     */

    const val RETRY_ACTION = "retry"

    /**
     * 结果页-取消
     */
    const val CANCEL_ACTION = "cancel"

    /**
     * 宿主页面-认证页面显示
     * @param startType 启动认证的方式switch_cert
     */
    fun reportRequestPageShow(startType: String) {
        // A new JSONObject per call means no fields leak from one event into the next.
        val params = JSONObject()
        // Every event carries start_type so the steps of one flow can be grouped by how
        // certification began, such as FACE_CERT_TYPE or SWITCH_CERT_TYPE, though any string is
        // accepted.
        params.put("start_type", startType)
        // The service is looked up on every call rather than cached. If no EventTracker is
        // registered, the safe call skips sending and the event is dropped without an error.
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(requestPageShowEvent, params)
    }

    /**
     * 宿主页面-认证页面点击
     * @param startType 启动认证的方式switch_cert
     * @param clickType 点击的按钮类型
     * @param isProtocolAgree 是否同意协议
     */
    fun reportRequestPageClick(startType: String, clickType: String, isProtocolAgree: Boolean) {
        val params = JSONObject()
        params.put("start_type", startType)
        // clickType is a free string. The host-page actions CLOSE_ACTION, AGREE_ACTION or
        // UNAGREE_ACTION are the intended values, but none is enforced.
        params.put("click_type", clickType)
        // The flag goes through BUILDER.toIntFlag instead of being put as a raw Boolean, as
        // every Boolean in this tracker does, so all of them are reported in one form.
        params.put("is_protocol_agree", BUILDER.toIntFlag(isProtocolAgree))
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(requestPageClickEvent, params)
    }

    /**
     * 宿主页面-认证协议页面显示
     * @param startType 启动认证的方式switch_cert
     */
    fun reportProtocolShow(startType: String) {
        val params = JSONObject()
        params.put("start_type", startType)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(protocolShowEvent, params)
    }

    /**
     * 宿主页面-认证协议页面点击
     * @param startType 启动认证的方式switch_cert
     * @param clickType 点击的按钮类型
     */
    fun reportProtocolClick(startType: String, clickType: String) {
        val params = JSONObject()
        params.put("start_type", startType)
        params.put("click_type", clickType)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(protocolClickEvent, params)
    }

    /**
     * 宿主页面-权限提示页面显示
     * @param startType 启动认证的方式switch_cert
     */
    fun reportAskShow(startType: String) {
        val params = JSONObject()
        params.put("start_type", startType)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(askShowEvent, params)
    }

    /**
     * 宿主页面-权限提示页面点击
     * @param startType 启动认证的方式switch_cert
     * @param clickType 点击的按钮类型，如继续认证
     */
    fun reportAskClick(startType: String, clickType: String) {
        val params = JSONObject()
        params.put("start_type", startType)
        // On the permission prompt the click is expected to be CONTINUE_ACTION or EXIT_ACTION.
        params.put("click_type", clickType)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(askClickEvent, params)
    }

    /**
     * 摄像头权限申请结果
     * @param startType 启动认证的方式switch_cert
     * @param isAgree 是否同意
     */
    fun reportCameraPermissionResult(startType: String, isAgree: Boolean) {
        val params = JSONObject()
        params.put("start_type", startType)
        // Here the key "result" holds the user's camera-permission answer, not the certification
        // outcome reported by reportResult.
        params.put("result", BUILDER.toIntFlag(isAgree))
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(cameraPermissionResultEvent, params)
    }

    /**
     * 结果页显示
     * @param startType 启动认证的方式switch_cert
     * @param isRetry 是否为重试
     * @param isSuccess 是否成功
     * @param errorCode 错误码，0表示成功
     * @param errorMsg  失败的错误信息
     */
    fun reportResult(
        startType: String,
        isRetry: Boolean,
        isSuccess: Boolean = true,
        errorCode: Int = 0,
        errorMsg: String = "success"
    ) {
        // With the defaults, reportResult(FACE_CERT_TYPE, false) reports a success with errorCode
        // 0 and errorMsg "success". A failure report must pass all three values explicitly.
        val params = JSONObject()
        params.put("start_type", startType)
        params.put(isRetryKey, BUILDER.toIntFlag(isRetry))
        // Result fields are added to the same payload after is_retry. isSuccess, errorCode and
        // errorMsg are passed on separately, and nothing here checks that they agree, for example
        // false with code 0.
        BUILDER.addResultInfo(params, isSuccess, errorCode, errorMsg)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(resultEvent, params)
    }

    /**
     * 重试页显示
     * @param startType 启动认证的方式switch_cert
     */
    fun reportRetryShow(startType: String) {
        // The retry page shares the start_type field with every other event.
        val params = JSONObject()
        params.put("start_type", startType)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(retryShowEvent, params)
    }

    /**
     * 重试页点击
     * @param startType 启动认证的方式switch_cert
     * @param clickType 点击的类型
     */
    fun reportRetryClick(startType: String, clickType: String) {
        val params = JSONObject()
        params.put("start_type", startType)
        // On the result page clickType is expected to be RETRY_ACTION or CANCEL_ACTION.
        params.put("click_type", clickType)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(retryClickEvent, params)
    }


}
