/*
 * Holds the event names and log keys for bridge monitoring, and sends events to the APM agent that
 * ServiceManager supplies. Every report method looks the agent up with a safe call, so nothing is
 * reported when no IApmAgent is registered. reportCallStatus sends failure events under one event
 * name and reportSuccessEvent sends successes under another. reportCallStatus also copies known
 * keys from extraLog into a BridgeResult2 for the bridge API in BridgeManager.bridgeConfig.
 * buildFetchLog is separate: it builds a log object only for fetch bridges.
 */
package com.bytedance.sdk.bridge.monitor

import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.sdk.bridge.BridgeManager
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult2
import com.bytedance.services.apm.api.IApmAgent

import org.json.JSONObject

object BridgeMonitor {
  /**
   * Event name used by reportSdkMonitor and reportCallStatus. Success events go under
   * COMPONENT_MONITOR_SUCCESS_EVENT.
   */
  private const val COMPONENT_MONITOR_EVENT = "component_bridge_sdk_monitor"
  private const val COMPONENT_MONITOR_SUCCESS_EVENT = "component_bridge_sdk_monitor_success"
  const val EXCEPTION = "exception"
  const val EVENT_CODE_0 = 0
  const val EVENT_CODE_1 = 1
  const val EVENT_CODE_2 = 2
  const val EVENT_CODE_3 = 3
  const val EVENT_CODE_4 = 4
  const val EVENT_CODE_5 = 5
  const val EVENT_CODE_6 = 6
  const val EVENT_CODE_7 = 7
  const val TIME_COST_SUFFIX = "_time_cost"
  const val IS_SUCCESSFUL = "is_successful"
  const val EVENT_TYPE = "event_type"
  const val BRIDGE_NAME = "bridge_name"
  const val ERROR_ACTIVITY = "error_activity"
  const val ERROR_URL = "error_url"
  const val ERROR_MSG = "error_msg"
  const val ERROR_CODE = "error_code"
  const val EXTRA_PARAMS = "extra_params"
  const val IS_SYNC = "is_sync"
  const val CONFIG_FAILURE_TIME_COST = "config_failure_time_cost" //config failure
  const val CONFIG_ERROR_TIME_COST = "config_error_time_cost" //config error
  const val AUTH_ERROR_TIME_COST = "auth_error_time_cost" //auth error
  const val CONFIG_SUCCESS_TIME_COST = "config_success_time_cost" //config success
  const val JS_CALL_SUCCESS_TIME_COST = "_js_call_success_time_cost"
  const val JS_CALL_NO_PRIVILEGE_TIME_COST = "js_call_no_privilege_time_cost"
  const val JS_CALL_NO_PARAMS_TIME_COST = "js_call_no_params_time_cost"
  const val JS_CALL_NOT_FOUND_TIME_COST = "js_call_not_found_time_cost"
  const val JS_CALL_NULL_TIME_COST = "js_call_null_time_cost"

  const val JS_CALL_SYNC_SUCCESS_TIME_COST = "_js_callSync_success_time_cost"
  const val JS_CALL_SYNC_NO_PRIVILEGE_TIME_COST = "js_callSync_no_privilege_time_cost"
  const val JS_CALL_SYNC_NO_PARAMS_TIME_COST = "js_callSync_no_params_time_cost"
  const val JS_CALL_SYNC_NOT_FOUND_TIME_COST = "js_callSync_not_found_time_cost"
  const val JS_CALL_SYNC_NOT_SUPPORT_SYNC_TIME_COST = "js_callSync_not_support_sync_time_cost"
  const val JS_CALL_SYNC_NULL_TIME_COST = "js_callSync_null_time_cost"

  const val RN_CALL_NOT_FOUND_TIME_COST = "rn_call_not_found_time_cost"
  const val RN_CALL_NO_PARAMS_TIME_COST = "rn_call_no_params_time_cost"
  const val RN_CALL_NO_PRIVILEGE_TIME_COST = "rn_call_no_privilege_time_cost"
  const val RN_CALL_NULL_TIME_COST = "rn_call_null_time_cost"

  const val RN_CALL_SYNC_NO_PRIVILEGE_TIME_COST = "rn_callSync_no_privilege_time_cost"
  const val RN_CALL_SYNC_NO_PARAMS_TIME_COST = "rn_callSync_no_params_time_cost"
  const val RN_CALL_SYNC_NOT_FOUND_TIME_COST = "rn_callSync_not_found_time_cost"
  const val RN_CALL_SYNC_NOT_SUPPORT_SYNC_TIME_COST = "rn_callSync_not_support_sync_time_cost"
  const val RN_CALL_SYNC_NULL_TIME_COST = "rn_callSync_null_time_cost"
  const val FLUTTER_CALL_NOT_FOUND_TIME_COST = "flutter_call_not_found_time_cost"
  const val FLUTTER_CALL_NO_PARAMS_TIME_COST = "flutter_call_no_params_time_cost"
  const val FLUTTER_CALL_NO_PRIVILEGE_TIME_COST = "flutter_call_no_privilege_time_cost"
  const val FLUTTER_CALL_NULL_TIME_COST = "flutter_call_null_time_cost"
  const val FLUTTER_CALL_SYNC_NO_PRIVILEGE_TIME_COST = "flutter_callSync_no_privilege_time_cost"
  const val FLUTTER_CALL_SYNC_NO_PARAMS_TIME_COST = "flutter_callSync_no_params_time_cost"
  const val FLUTTER_CALL_SYNC_NOT_FOUND_TIME_COST = "flutter_callSync_not_found_time_cost"
  const val FLUTTER_CALL_SYNC_NOT_SUPPORT_SYNC_TIME_COST = "flutter_callSync_not_support_sync_time_cost"
  const val FLUTTER_CALL_SYNC_NULL_TIME_COST = "flutter_callSync_null_time_cost"
  const val REQUEST_CONFIG = "requestConfig"
  const val REQUEST_AUTH = "requestAuth"
  const val JS_CALL = "jsCall"
  const val JS_CALL_SYNC = "jsCallSync"
  const val OLD_JS_CALL = "oldJsCall"
  const val RN_CALL = "rnCall"
  const val RN_CALL_SYNC = "rnCallSync"
  const val FLUTTER_CALL = "flutterCall"
  const val FLUTTER_CALL_SYNC = "flutterCallSync"
  const val GET_INFO_BY_INDEX = "getInfoByIndex"
  const val LOAD_URL = "loadUrl"
  const val NEW_AUTH = "newAuth"

  /**
   * Only the part after the last dot is compared, and a name with no dot is compared whole.
   * "app.net.fetch" and "fetch" get a log object, while "app.fetchData" gives "fetchData" and
   * returns null.
   */
  fun buildFetchLog(bridgeName: String, params: JSONObject?): JSONObject? {
    var result: JSONObject? = null
    val fetchBridgeName = bridgeName.substringAfterLast(".")
    if (fetchBridgeName == "fetch") {
      result = JSONObject()
      result.put(FetchLogKeys.BRIDGE_NAME, bridgeName)
      // A null params falls back to "" through the elvis. A missing key also ends up as "",
      // because optString returns an empty string for absent keys.
      val method = params?.optString("method") ?: ""
      result.put(FetchLogKeys.FETCH_METHOD, method)
      val fetchUrl = params?.optString("url") ?: ""
      result.put(FetchLogKeys.FETCH_URL, fetchUrl)
    }
    return result
  }

  /**
   * BRIDGE_NAME here holds the same "bridge_name" string as the outer BRIDGE_NAME constant.
   */
  object FetchLogKeys {
    const val BRIDGE_NAME = "bridge_name"
    const val FETCH_METHOD = "fetch_method"
    const val FETCH_URL = "fetch_url"
  }

  /**
   *
   * 埋点上报
   *
   * */
  fun reportSdkMonitor(
    category: JSONObject,
    metric: JSONObject,
    extraLog: JSONObject
  ) {
    // Sends the caller's category and metric as given, with no filtering.
    ServiceManager.getService(IApmAgent::class.java)?.monitorEvent(
      COMPONENT_MONITOR_EVENT,
      category,
      metric,
      extraLog
    )
  }

  /**
   * Forwards a raw log, not an event, to the agent. It is a no-op without an agent.
   */
  fun monitorLog(logType: String, logExtr: JSONObject) {
    ServiceManager.getService(IApmAgent::class.java)?.monitorLog(logType, logExtr)
  }

  /**
   *
   * 埋点上报（非成功事件上报），并交给 bridgeConfig 中配置的处理器
   *
   * */
  @JvmOverloads
  fun reportCallStatus(
    status: Int,
    statusMsg: String,
    serviceType: JSONObject?,
    extraLog: JSONObject,
    mBridgeContext: BridgeContext? = null
  ) {
    // The category has one entry, keyed by statusMsg with status as its value. For example,
    // statusMsg "jsCall" with status 3 gives {"jsCall":3}.
    val category = JSONObject().apply {
      put(statusMsg, status)
    }
    // serviceType goes in the metric slot and may be null.
    ServiceManager.getService(IApmAgent::class.java)?.monitorEvent(
      COMPONENT_MONITOR_EVENT,
      category,
      serviceType,
      extraLog
    )
    // The APM event above is sent even when no bridge API is configured. Only the hand-off below
    // is skipped.
    if (BridgeManager.bridgeConfig.getBridgeApi() == null) {
      return
    }
    // Any exception while building or handling the logger is printed and swallowed, so reporting
    // never throws to the caller.
    try {
      // 交给配置的处理器
      val logger = BridgeResult2().apply {
        // Each field is set only when its key is present, and the rest keep their BridgeResult2
        // defaults. Several keys land in fields with unrelated names: ERROR_URL in method,
        // EVENT_TYPE in callbackId, ERROR_ACTIVITY in params and IS_SYNC in retryCount. The
        // handler must read them from those fields.
        if (extraLog.has(ERROR_MSG)) {
          message = extraLog.optString(ERROR_MSG)
        }
        if (extraLog.has(ERROR_URL)) {
          method = extraLog.optString(ERROR_URL)
        }
        if (extraLog.has(EVENT_TYPE)) {
          callbackId = extraLog.optString(EVENT_TYPE)
        }
        if (extraLog.has(BRIDGE_NAME)) {
          functionName = extraLog.optString(BRIDGE_NAME)
        }
        if (extraLog.has(ERROR_ACTIVITY)) {
          params = extraLog.optString(ERROR_ACTIVITY)
        }
        if (extraLog.has(ERROR_CODE)) {
          errorCode = extraLog.optInt(ERROR_CODE)
        }
        if (extraLog.has(IS_SYNC)) {
          // The is_sync value is read with optInt.
          retryCount = extraLog.optInt(IS_SYNC)
        }
        if (extraLog.has(EXTRA_PARAMS)) {
          // optJSONObject gives null when the value is absent or not a JSON object.
          jsonData = extraLog.optJSONObject(EXTRA_PARAMS)
        }
        // Through @JvmOverloads, Java callers can leave out mBridgeContext. The request then stays
        // null.
        request = mBridgeContext
      }
      // getBridgeApi is read again with a safe call rather than reusing the value checked above.
      BridgeManager.bridgeConfig.getBridgeApi()?.handle(logger)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   *
   * 埋点上报（仅上报成功事件）
   *
   * */
  fun reportSuccessEvent(
    category: JSONObject,
    metric: JSONObject?,
    extraLog: JSONObject,
  ) {
    // The metric may be null here, as with serviceType in reportCallStatus. Unlike
    // reportCallStatus, nothing is passed to the configured bridge API.
    ServiceManager.getService(IApmAgent::class.java)?.monitorEvent(
      COMPONENT_MONITOR_SUCCESS_EVENT,
      category,
      metric,
      extraLog
    )
  }
}
