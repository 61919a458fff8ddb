/*
 * Builds analytics events for the WebView container and sends them through the EventTracker found
 * via ServiceLocator; if no tracker is registered, the event is dropped without error. The
 * container-show, page-start, page-finish and load-error reports share fillBaseParams for entry
 * source, URL, host, path and customParams keys, and fillCostParams for timing fields. Bridge
 * invoke errors are built from a JsbDataRequest instead. Both error reports add result info
 * through BUILDER with success set to false. A setting can limit load-error reports to main-frame
 * failures.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl

import android.net.Uri
import android.util.Log
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ValueChecker
import com.bytedance.minigame.transfer.sdk.webview.impl.settings.WebViewSettings
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbDataRequest
import org.json.JSONObject

/**
 * Keeps no mutable state; each report builds a fresh JSONObject, so concurrent calls never share
 * event data.
 */
object WebViewMonitor : ResultConstants() {

    private const val CALLBACK_ID = "callback_id"
    private const val PARAMS = "params"
    private const val MESSAGE = "message"
    private const val ENTER_FROM = "enter_from"
    private const val ENTER_FROM_BID = "enter_from_bid"
    private const val HOST = "host"
    private const val PATH = "path"
    private const val COST_FROM_CALL = "cost_from_call"
    private const val COST_FROM_SHOW = "cost_from_show"
    private const val COST_FROM_START = "cost_from_start"
    private const val IS_FIRST_START = "is_first_start"
    private const val IS_FIRST_FINISH = "is_first_finish"
    private const val ERROR_TYPE = "error_type"
    private const val IS_FOR_MAIN_FRAME = "is_for_main_frame"

    /**
     * Public error-type strings; reportPageLoadError writes whatever errorType it receives under
     * error_type without checking it against these.
     */
    const val ERROR = "error"
    const val HTTP_ERROR = "http_error"
    const val SSL_ERROR = "ssl_error"

    /**
     * Event names, one per report method, passed to onEventWithJson.
     */
    private const val EVENT_JSB_INVOKE_ERROR = "minigame_webview_jsb_invoke_error"
    private const val EVENT_CONTAINER_SHOW = "minigame_webview_container_show"
    private const val EVENT_PAGE_START = "minigame_webview_web_page_start"
    private const val EVENT_PAGE_FINISH = "minigame_webview_web_page_finish"
    private const val EVENT_PAGE_LOAD_ERROR = "minigame_webview_page_load_error"

    private const val BRIDGE_NAME = "bridge_name"
    private const val MESSAGE_TYPE = "message_type"
    private const val ERROR_STACK = "error_stack"

    private const val URL = "url"

    /**
     * Copies the request's message, function, type, params (as text) and callback id into one
     * event. With e left null, Log.getStackTraceString returns an empty string, so error_stack is
     * empty rather than missing.
     */
    fun reportJsbInvokeError(
        data: JsbDataRequest,
        errorCode: Int,
        errorMsg: String,
        e: Throwable? = null
    ) {
        val event = JSONObject()
        event.put(MESSAGE, data.originalMessage)
        event.put(BRIDGE_NAME, data.func)
        event.put(MESSAGE_TYPE, data.messageType)
        event.put(PARAMS, data.params.toString())
        event.put(CALLBACK_ID, data.callbackId)
        event.put(ERROR_STACK, Log.getStackTraceString(e))
        BUILDER.addResultInfo(event, false, errorCode, errorMsg)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(EVENT_JSB_INVOKE_ERROR, event)
    }

    /**
     * Only the call cost comes from the caller; the show and start costs are fixed at 0L.
     */
    fun reportContainerShow(
        enterFrom: String,
        enterFromBid: String,
        url: String,
        customParams: JSONObject,
        costFromCall: Long
    ) {
        val event = JSONObject()
        fillBaseParams(event, enterFrom, enterFromBid, url, customParams)
        fillCostParams(event, costFromCall, 0L, 0L)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(EVENT_CONTAINER_SHOW, event)
    }

    /**
     * Adds is_first_start after the base fields; the start cost is fixed at 0L.
     */
    fun reportPageStart(
        enterFrom: String,
        enterFromBid: String,
        url: String,
        customParams: JSONObject,
        isFirstStart: Boolean,
        costFromCall: Long,
        costFromShow: Long
    ) {
        val event = JSONObject()
        fillBaseParams(event, enterFrom, enterFromBid, url, customParams)
        event.put(IS_FIRST_START, isFirstStart)
        fillCostParams(event, costFromCall, costFromShow, 0L)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(EVENT_PAGE_START, event)
    }

    fun reportPageFinish(
        enterFrom: String,
        enterFromBid: String,
        url: String,
        customParams: JSONObject,
        isFirstFinish: Boolean,
        costFromCall: Long,
        costFromShow: Long,
        costFromStart: Long
    ) {
        val event = JSONObject()
        fillBaseParams(event, enterFrom, enterFromBid, url, customParams)
        event.put(IS_FIRST_FINISH, isFirstFinish)
        fillCostParams(event, costFromCall, costFromShow, costFromStart)
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(EVENT_PAGE_FINISH, event)
    }

    /**
     * The event is fully built even when it then goes unsent. With webviewOnlyMonitorMainError
     * off, every error is sent; with it on and isForMainFrame false, nothing is sent.
     */
    fun reportPageLoadError(
        enterFrom: String,
        enterFromBid: String,
        url: String,
        customParams: JSONObject,
        errorType: String,
        isForMainFrame: Boolean,
        errorCode: Int,
        errorMsg: String
    ) {
        val event = JSONObject()
        fillBaseParams(event, enterFrom, enterFromBid, url, customParams)
        event.put(ERROR_TYPE, errorType)
        event.put(IS_FOR_MAIN_FRAME, isForMainFrame)

        BUILDER.addResultInfo(event, false, errorCode, errorMsg)

        // Sub-frame errors are skipped when only main-frame errors are monitored
        if (!WebViewSettings.instance.webviewOnlyMonitorMainError || isForMainFrame) {
            ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(EVENT_PAGE_LOAD_ERROR, event)
        }
    }

    private fun fillBaseParams(
        event: JSONObject,
        enterFrom: String,
        enterFromBid: String,
        url: String,
        customParams: JSONObject
    ) {
        event.put(ENTER_FROM, enterFrom)
        event.put(ENTER_FROM_BID, enterFromBid)
        event.put(URL, url)
        // Any exception from parsing or put is discarded, so a malformed url never stops the
        // report; host or path may then be absent.
        runCatching {
            val uri = Uri.parse(url)
            // A URL without a host or path, such as a bare word, yields empty strings, because
            // JSONObject.put with null would remove the key instead.
            event.put(HOST, uri?.host ?: "")
            event.put(PATH, uri?.path ?: "")
        }
        JsonUtils.copyNonBlankKeys(customParams, event)
    }

    /**
     * Each cost key is written only if ValueChecker.isPositive accepts its value; otherwise the
     * key is left out entirely.
     */
    private fun fillCostParams(
        event: JSONObject,
        costFromCall: Long,
        costFromShow: Long,
        costFromStart: Long
    ) {
        if (ValueChecker.isPositive(costFromCall)) {
            event.put(COST_FROM_CALL, costFromCall)
        }
        if (ValueChecker.isPositive(costFromShow)) {
            event.put(COST_FROM_SHOW, costFromShow)
        }
        if (ValueChecker.isPositive(costFromStart)) {
            event.put(COST_FROM_START, costFromStart)
        }
    }
}
