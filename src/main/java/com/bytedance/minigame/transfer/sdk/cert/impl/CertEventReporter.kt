/*
 * Builds and sends analytics events for the certification flow. Each public report method creates
 * a fresh JSONObject, fills it with the same CertInfo fields through putCertInfo, and hands it to
 * the EventTracker obtained from ServiceLocator. The result methods also append outcome fields
 * through addResultInfo. No state is kept between calls, so the methods can be called in any order
 * and from any step. If no EventTracker is registered, the lookup returns null and the event is
 * dropped without error.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl

import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.cert.api.CertInfo
import org.json.JSONObject

/**
 * A stateless singleton whose private constants are the JSON keys and event names used by every
 * report method.
 */
object CertEventReporter : ResultConstants() {

    private const val KEY_SCENE = "cert_scene"
    private const val CERT_TICKET = "cert_ticket"

    private const val IS_RETRY = "is_retry"

    private const val GUIDE_SHOW_EVENT = "minigame_cert_guide_show"
    private const val GUIDE_CLICK_EVENT = "minigame_cert_guide_click"

    private const val FACE_INTERFACE_CALL_EVENT = "minigame_cert_face_interface_call"
    private const val FACE_INTERFACE_RESULT_EVENT = "minigame_cert_face_interface_result"

    private const val CAMERA_REQUEST_EVENT = "minigame_cert_camera_request"
    private const val CAMERA_RESULT_EVENT = "minigame_cert_camera_result"

    private const val TICKET_REQUEST_EVENT = "minigame_cert_ticket_request"
    private const val TICKET_RESULT_EVENT = "minigame_cert_ticket_result"

    private const val SDK_REQUEST_EVENT = "minigame_cert_sdk_request"
    private const val SDK_RESULT_EVENT = "minigame_cert_sdk_result"

    private const val CERT_APP_ID = "cert_app_id"
    private const val CERT_FLOW = "cert_flow"
    private const val FACE_ONLY = "face_only"


    fun reportGuideShow(certInfo: CertInfo) {
        val postData = JSONObject()
        putCertInfo(postData, certInfo)
        // The safe call means a missing tracker skips the event instead of throwing, and the same
        // pattern is repeated in each report method.
        ServiceLocator.get(EventTracker::class.java)?.onEventWithJson(GUIDE_SHOW_EVENT, postData)
    }

    /**
     * clickType is stored under "click_type" exactly as given, with no validation of its value.
     */
    fun reportGuideClick(
        certInfo: CertInfo,
        clickType: String
    ) {
        val postData = JSONObject()
        putCertInfo(postData, certInfo)
        postData.put("click_type", clickType)
        ServiceLocator.get(EventTracker::class.java)?.onEventWithJson(GUIDE_CLICK_EVENT, postData)
    }

    fun reportFaceInterfaceCall(
        certInfo: CertInfo
    ) {
        val postData = JSONObject()
        putCertInfo(postData, certInfo)
        ServiceLocator.get(EventTracker::class.java)
            ?.onEventWithJson(FACE_INTERFACE_CALL_EVENT, postData)
    }

    /**
     * The defaults describe a success, so a failure should pass code and errorMsg explicitly. For
     * example, reportFaceInterfaceResult(info, false) records a failure but still sends code 0 and
     * the message "success".
     */
    fun reportFaceInterfaceResult(
        certInfo: CertInfo,
        isSuccess: Boolean,
        code: Int = 0,
        errorMsg: String = "success"
    ) {
        val postData = JSONObject()
        putCertInfo(postData, certInfo)
        // Outcome fields are written after the CertInfo fields, so if addResultInfo uses a key
        // that putCertInfo already set, JSONObject.put overwrites it with the outcome value.
        addResultInfo(postData, isSuccess, code, errorMsg)
        ServiceLocator.get(EventTracker::class.java)
            ?.onEventWithJson(FACE_INTERFACE_RESULT_EVENT, postData)
    }

    fun reportCameraRequest(certInfo: CertInfo) {
        val postData = JSONObject()
        putCertInfo(postData, certInfo)
        ServiceLocator.get(EventTracker::class.java)?.onEventWithJson(CAMERA_REQUEST_EVENT, postData)
    }

    /**
     * Follows the same pattern as reportFaceInterfaceResult, with identical defaults, under the
     * camera result event name.
     */
    fun reportCameraResult(
        certInfo: CertInfo,
        isSuccess: Boolean,
        code: Int = 0,
        errorMsg: String = "success"
    ) {
        val postData = JSONObject()
        putCertInfo(postData, certInfo)
        addResultInfo(postData, isSuccess, code, errorMsg)
        ServiceLocator.get(EventTracker::class.java)?.onEventWithJson(CAMERA_RESULT_EVENT, postData)
    }

    fun reportTicketRequest(certInfo: CertInfo) {
        val postData = JSONObject()
        putCertInfo(postData, certInfo)
        ServiceLocator.get(EventTracker::class.java)
            ?.onEventWithJson(TICKET_REQUEST_EVENT, postData)
    }

    fun reportTicketResult(
        certInfo: CertInfo,
        isSuccess: Boolean,
        code: Int = 0,
        errorMsg: String = "success"
    ) {
        val postData = JSONObject()
        putCertInfo(postData, certInfo)
        addResultInfo(postData, isSuccess, code, errorMsg)
        ServiceLocator.get(EventTracker::class.java)
            ?.onEventWithJson(TICKET_RESULT_EVENT, postData)
    }

    fun reportSdkRequest(certInfo: CertInfo) {
        val postData = JSONObject()
        putCertInfo(postData, certInfo)
        ServiceLocator.get(EventTracker::class.java)
            ?.onEventWithJson(SDK_REQUEST_EVENT, postData)
    }

    /**
     * Follows the same pattern as the other result methods, but for the SDK stage.
     */
    fun reportSdkResult(
        certInfo: CertInfo,
        isSuccess: Boolean,
        code: Int = 0,
        errorMsg: String = "success"
    ) {
        val postData = JSONObject()
        putCertInfo(postData, certInfo)
        addResultInfo(postData, isSuccess, code, errorMsg)
        ServiceLocator.get(EventTracker::class.java)?.onEventWithJson(SDK_RESULT_EVENT, postData)
    }

    /**
     * Writes the same seven CertInfo fields into every event. Two keys, "start_type" and
     * "click_type", are inline literals rather than constants.
     */
    private fun putCertInfo(
        postData: JSONObject,
        certInfo: CertInfo
    ) {
        // With org.json, putting a null value removes the key, so any null CertInfo field is
        // absent from the payload rather than sent as null.
        postData.put(CERT_APP_ID, certInfo.appId)
        postData.put(CERT_FLOW, certInfo.flow)
        postData.put(KEY_SCENE, certInfo.scene)
        postData.put(CERT_TICKET, certInfo.ticket)
        postData.put(FACE_ONLY, certInfo.faceVerify)
        postData.put("start_type", certInfo.enterFrom)
        postData.put(IS_RETRY, certInfo.isRetry)
    }
}
