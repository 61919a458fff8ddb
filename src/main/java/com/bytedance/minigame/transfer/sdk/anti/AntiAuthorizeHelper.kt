/*
 * Acts as an intent interceptor that flags authorization intents carrying a client key when the
 * current call stack does not pass through the SDK's own auth implementation package. handle
 * inspects the intent and, when the stack is suspicious, reports an event with the stack text
 * through the EventTracker found in ServiceLocator. intercept hands the response back unchanged,
 * so this object only observes and does not alter results.
 */
package com.bytedance.minigame.transfer.sdk.anti

import android.content.Context
import android.content.Intent
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.hook.IntentInterceptor
import com.bytedance.minigame.transfer.sdk.util.Logger2
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

object AntiAuthorizeHelper : IntentInterceptor {

    private const val EVENT_NAME = "mga_anti_suspicious_douyin_authorize"
    private const val STACK_TRACE_KEY = "stack_trace"
    private const val SUSPICIOUS_FLAG_KEY = "is_suspicious_authorize"
    private const val TAG = "Anti_DyOpenSdkAntiHelper"
    override fun handle(context: Context, intent: Intent?) {
        //外层透传context
        val sContext = ZeusTransformUtils.wrapperContextForParams(
            context,
            Context::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as Context?
        if (intent == null) {
            return
        }
        // Only intents whose extras hold a non-empty value under this key are checked; a null
        // bundle or a missing key gives null and skips the check.
        val clientKey = intent.extras?.getString("_bytedance_params_client_key")
        val callStack = Logger2.getCallStackText()
        if (clientKey?.isNotEmpty() == true) {
            // The package match ignores case. A null stack text falls to the else branch, so it is
            // logged as SDK use rather than reported.
            if (callStack != null && !callStack.contains("com.bytedance.minigame.transfer.sdk.auth.impl", true)) {
                reportSuspiciousAuthorize(callStack)
            } else {
                Logger2.logMessage(
                    TAG,
                    "use minigamesdk to authorize"
                )
            }
        }
    }

    /**
     * Builds a JSON payload with the flag and the full stack text. Any exception from building the
     * JSON or from the tracker is logged as a warning, so interception carries on. A missing
     * tracker skips the report but still logs.
     */
    private fun reportSuspiciousAuthorize(stackTrace: String) {
        try {
            val logExtra = JSONObject()
            logExtra.put(SUSPICIOUS_FLAG_KEY, true)
            logExtra.put(STACK_TRACE_KEY, stackTrace)
            ServiceLocator.instance.get(EventTracker::class.java)?.onEventWithJson(
                EVENT_NAME, logExtra
            )
            Logger2.logMessage(TAG, "reportEvent: $EVENT_NAME \n $logExtra")
        } catch (e: Exception) {
            Logger2.warnWithError(TAG, "reportEvent error", e)
        }
    }

    override fun intercept(intent: Intent?, response: Any?): Any? {
        return response
    }
}
