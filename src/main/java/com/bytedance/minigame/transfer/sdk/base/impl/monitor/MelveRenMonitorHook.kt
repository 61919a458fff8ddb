/*
 * Turns each monitored network request into one SLA report. The network hub calls reportSample for
 * sampled successes and reportError for failures, and both go into reportApiResult with a success
 * flag. That method splits the URL into host and path, logs a line, and builds a JSON object with
 * timing, URL parts and exception details. It then adds result info and hands the object to
 * MinigameReporter.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.monitor

import android.net.Uri
import android.util.Log
import com.bytedance.frameworks.baselib.network.http.exception.HttpStatusException
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.frameworks.baselib.network.http.HttpRequestContext
import com.bytedance.frameworks.baselib.network.http.NetworkHub
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import com.bytedance.minigame.transfer.sdk.base.impl.MinigameReporter
import org.json.JSONObject
import java.net.HttpURLConnection

class MelveRenMonitorHook : NetworkHub.ApiMonitorListener<HttpRequestContext> {
    override fun reportError(
        duration: Long,
        sendTime: Long,
        url: String?,
        logId: String?,
        requestContext: HttpRequestContext?,
        throwable: Throwable?
    ) {
        reportApiResult(duration, sendTime, url, logId, requestContext, throwable, false)
    }

    override fun reportSample(duration: Long, sendTime: Long, url: String?, logId: String?, requestContext: HttpRequestContext?) {
        reportApiResult(duration, sendTime, url, logId, requestContext, null, true)
    }

    private fun reportApiResult(
        duration: Long,
        sendTime: Long,
        url: String?,
        logId: String?,
        requestContext: HttpRequestContext?,
        throwable: Throwable?,
        isSuccess: Boolean
    ) {
        // Host and path start empty, so a null or unparsable url still yields a report, because an
        // exception from Uri.parse is swallowed below.
        var host = ""
        var path = ""
        try {
            val uri: Uri? = Uri.parse(url)
            host = uri?.host ?: host
            path = uri?.path ?: path
        } catch (t: Throwable) {
            // ignore
        }
        SdkLogger.v(
            TAG,
            "onApiResult: host = $host, path = $path, success = $isSuccess, logId = $logId, duration = ${duration}ms, sendTime = $sendTime "
        )
        try {
            val jsonObject = JSONObject()
            // 基本数据
            jsonObject.put("duration", duration)
            jsonObject.put("send_time", sendTime)
            jsonObject.put("url", url)
            jsonObject.put("host", host)
            jsonObject.put("path", path)
            jsonObject.put("log_id", logId)
            // On a success sample throwable is null, so the name, message and stack fields all
            // come out as empty strings.
            jsonObject.put("throwable_name", throwable?.javaClass?.name ?: "")
            jsonObject.put("throwable_message", throwable?.message ?: "")
            // 异常堆栈
            jsonObject.put("throwable_stack", Log.getStackTraceString(throwable))
            if (isSuccess) {
                ResultConstants.addResultInfo(jsonObject, true, 0, "success")
            } else {
                // Failures default to 500, and only HttpStatusException and CronetIOException
                // supply their own status. For example, a plain socket timeout is reported as 500.
                var statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR
                if (throwable is HttpStatusException) {
                    statusCode = throwable.statusCode
                } else if (throwable is CronetIOException) {
                    statusCode = throwable.statusCode
                }
                val message = throwable?.message ?: ""
                ResultConstants.addResultInfo(jsonObject, false, statusCode, message)
                // Extra per-request monitor data is merged into the report only for failures.
                requestContext?.monitor?.fillJson(jsonObject)
            }
            // Any exception while building or sending the report is caught and dropped, so
            // reporting never throws back into the network callback.
            MinigameReporter.reportNetworkSla(jsonObject)
        } catch (t: Throwable) {
            // ignore
        }
    }

    companion object {
        private const val TAG = "MelveRenMonitorHook"
    }
}
