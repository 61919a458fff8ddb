/*
 * Handles the "cert.openByteCert" bridge call by picking a way to start certification and then
 * reporting through the completion block. If the manager exposes a FaceAction, that action is
 * started (or skipped when already interactive), and a chain of listeners then either launches
 * certification or fails. With no FaceAction and no registered cert provider, it loads an init
 * adapter by reflection and calls handle again after 100 ms on a shared timer. Otherwise it
 * launches at once. launchCertActivity flattens the params into a string map, and ResultCallback
 * turns the CertResult into the bridge result through createResult.
 */
package com.ss.android.cert.manager.bridge

import android.app.Activity
import android.text.TextUtils
import com.bytedance.ies.xbridge.logging.XBridgeModels
import com.bytedance.ies.xbridge.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.annotation.XBridgeMethodName
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.utils.JsonUtils
import com.ss.android.cert.manager.CertAdapterManager
import com.ss.android.cert.manager.CertConfig
import com.ss.android.cert.manager.CertManager
import com.ss.android.cert.manager.api.ICertInitTask
import com.ss.android.cert.manager.bytecert.OpenByteCertMethod
import com.ss.android.cert.manager.bytecert.OpenByteCertMethod.OpenByteCertParams
import com.ss.android.cert.manager.bytecert.OpenByteCertMethod.OpenByteCertResult
import com.ss.android.cert.manager.callback.CertResultCallback
import com.ss.android.cert.manager.model.CertResult
import com.ss.android.cert.manager.util.CertLogger
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

@XBridgeMethodName(name = "cert.openByteCert")
open class CertOpenByteCertMethod : OpenByteCertMethod() {

    companion object {
        const val INIT_TASK_ADAPTER_CLASS_NAME = "com.ss.android.bytedcert.adapter.CertInitTaskAdapter"
        /**
         * Daemon timer shared by every instance and created on first use, so pending retries do
         * not keep the process alive.
         */
        private val retryTimer: Timer by lazy { Timer(true) }
    }

    override fun handle(
        bridgeContext: BridgeContext,
        openByteCertParamModel: OpenByteCertParams,
        completionBlock: CompletionBlock<OpenByteCertResult>
    ) {
        val sdkManager: CertManager = CertManager
            .getInstance()
        val pluginParams: CertConfig.FaceAction? = sdkManager.statusHandler
        CertLogger.i("CertOpenByteCertMethod", "pluginParams = $pluginParams")
        if (pluginParams != null) {
            val certSDKCallback = PluginPreloadCallback(pluginParams, bridgeContext, openByteCertParamModel, completionBlock)
            // When the action is already interactive, start is skipped and the callback runs
            // directly with success true and isRetry false.
            val pluginVerifyState = pluginParams.isInteractive
            if (pluginVerifyState.not()) {
                pluginParams.start(certSDKCallback)
            } else {
                certSDKCallback.onResult(true, false)
            }
        } else {
            if (CertAdapterManager.getInstance().hasCertProvider().not()) {
                // 反射初始化
                try {
                    // The adapter class is resolved by name at runtime. A failure to load,
                    // instantiate, cast or init reports failure with code 0 and returns before any
                    // retry is scheduled.
                    val initTaskAdapterClass = Class.forName(INIT_TASK_ADAPTER_CLASS_NAME)
                    val initTaskAdapter: ICertInitTask =
                        initTaskAdapterClass.newInstance() as ICertInitTask
                    initTaskAdapter.init()
                } catch (t: Throwable) {
                    t.printStackTrace()
                    completionBlock.onFailure(0, "cert provider init fail")
                    return
                }
                // The retry runs handle on the timer thread, not the caller's thread. It goes
                // through the same checks, so if hasCertProvider is still false, init runs again
                // and another retry is scheduled.
                retryTimer.schedule(DelayedCertTask(bridgeContext, openByteCertParamModel, completionBlock), 100);
            } else {
                launchCertActivity(bridgeContext, openByteCertParamModel, completionBlock)
            }
        }
    }

    private fun launchCertActivity(bridgeContext: BridgeContext, openByteCertParamModel: OpenByteCertParams, completionBlock: CompletionBlock<OpenByteCertResult>) {
        val activity: Activity? = bridgeContext.getActivity()
        if (activity != null) {
            // Values may be null here: "scene" is always put even when null, while the optional
            // fields below are added only when non-null.
            val map: MutableMap<String, String?> = mutableMapOf()
            map["scene"] = openByteCertParamModel.scene
            openByteCertParamModel.flow?.let {
                map["flow"] = it
            }
            openByteCertParamModel.ticket?.let {
                map["ticket"] = it
            }
            openByteCertParamModel.certAppId?.let {
                map["cert_app_id"] = it
            }
            val extraParams: Map<String, Any>? = openByteCertParamModel.extraParams
            if (extraParams != null) {
                // Extra params with non-empty keys and non-null values are stringified into the
                // same map. They can overwrite "scene", "flow", "ticket" or "cert_app_id", and are
                // in turn overwritten by the identity fields added later.
                for (key in extraParams.keys) {
                    if (!TextUtils.isEmpty(key) && extraParams[key] != null) {
                        map[key] = extraParams[key].toString()
                    }
                }
            }
            val h5QueryParams: Map<String, Any>? = openByteCertParamModel.h5QueryParams
            if (h5QueryParams != null) {
                for (key in h5QueryParams.keys) {
                    if (!TextUtils.isEmpty(key) && h5QueryParams[key] != null) {
                        // Keys are prefixed to keep them apart from other entries, e.g. key "from"
                        // becomes "h5-params-from".
                        map["h5-params-$key"] = h5QueryParams[key].toString()
                    }
                }
            }
            openByteCertParamModel.identityName?.let {
                map["identity_name"] = it
            }
            openByteCertParamModel.identityCode?.let {
                map["identity_code"] = it
            }
            // Only an explicit true selects the alternate entry point. Null or false uses
            // startCertification.
            if (openByteCertParamModel.faceOnly == true) {
                CertAdapterManager.getInstance().startCertificationAlt(activity, map, ResultCallback(completionBlock, openByteCertParamModel))
            } else {
                CertAdapterManager.getInstance().startCertification(activity, map, ResultCallback(completionBlock, openByteCertParamModel))
            }
        } else {
            completionBlock.onFailure(0, "bridgeContext.getOwnerActivity() return null")
        }
    }

    /**
     * Copies the CertResult fields into a fresh bridge model. fromSdkData is true exactly when the
     * request had faceOnly set, so the extData source follows the entry point used.
     */
    private fun createResult(certResult: CertResult, fromSdkData: Boolean): OpenByteCertResult {
        val result = XBridgeModels.createModel(OpenByteCertResult::class.java)
        result.errorCode = certResult.code
        result.errorMsg = certResult.message
        result.ticket = certResult.ticket
        result.certStatus = certResult.step
        result.manualStatus = certResult.attempt
        result.ageRange = certResult.reason
        if (fromSdkData) {
            if (!TextUtils.isEmpty(certResult.sdkData)) {
                try {
                    // The sdkData string is wrapped under a single key, so extData becomes
                    // {"sdk_data": <string>}. Null or empty sdkData leaves extData unset.
                    val jsonObject = JSONObject()
                    jsonObject.put("sdk_data", certResult.sdkData)
                    val jsonMap = JsonUtils.toMap(jsonObject)
                    val resultMap = mutableMapOf<String, Any>()
                    for (entry in jsonMap.entries) {
                        // Null values are dropped because resultMap only accepts non-null Any
                        // values.
                        if (entry.value != null) {
                            resultMap[entry.key] = entry.value!!
                        }
                    }
                    result.extData = if (resultMap is MutableMap<*, *>) resultMap else null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            try {
                // The whole extra object is converted to a map. Any exception is only printed,
                // leaving extData at its model default.
                val jsonMap = JsonUtils.toMap(certResult.extra)
                val resultMap = mutableMapOf<String, Any>()
                for (entry in jsonMap.entries) {
                    if (entry.value != null) {
                        resultMap[entry.key] = entry.value!!
                    }
                }
                result.extData = if (resultMap is MutableMap<*, *>) resultMap else null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * First listener in the plugin path. It receives control either from FaceAction.start or
     * directly from handle when the action is interactive.
     */
    inner class PluginPreloadCallback internal constructor(
        private val pluginParams: CertConfig.FaceAction,
        private val bridgeContext: BridgeContext,
        private val openByteCertParamModel: OpenByteCertParams,
        private val completionBlock: CompletionBlock<OpenByteCertResult>
    ) : CertConfig.FaceAction.ResultListener {

        /**
         * The success and isRetry arguments are ignored. A silent action goes straight to the
         * fallback, otherwise stop is called with the fallback as its listener.
         */
        override fun onResult(success: Boolean, isRetry: Boolean) {
            val pluginFallback = PluginPreloadFallback()
            if (pluginParams.isSilent) {
                pluginFallback.onResult(true, false)
            } else {
                pluginParams.stop(pluginFallback)
            }
        }

        inner class PluginPreloadFallback : CertConfig.FaceAction.ResultListener {
            override fun onResult(success: Boolean, isRetry: Boolean) {
                // Certification launches only when the action is both interactive and silent. Any
                // other state fails with the same "preload plugin fail" message.
                if (pluginParams.isInteractive) {
                    if (pluginParams.isSilent) {
                        launchCertActivity(
                            bridgeContext,
                            openByteCertParamModel,
                            completionBlock
                        )
                    } else {
                        completionBlock.onFailure(0, "preload plugin fail")
                    }
                } else {
                    completionBlock.onFailure(0, "preload plugin fail")
                }
            }
        }
    }

    inner class ResultCallback internal constructor(
        private val completionBlock: CompletionBlock<OpenByteCertResult>,
        private val openByteCertParamModel: OpenByteCertParams
    ) : CertResultCallback {

            override fun onCertResult(result: CertResult?) {
                // A null result reports failure. Otherwise the result is converted using faceOnly
                // to pick the extData source. The debug log runs in both cases.
                if (result == null) {
                    completionBlock.onFailure(0, "certResult is null")
                } else {
                    completionBlock.onSuccess(createResult(result, openByteCertParamModel.faceOnly == true))
                }
                CertLogger.d("CertOpenByteCertMethod", "callback onSuccess without crash")
        }
    }

    inner class DelayedCertTask internal constructor(
        private val bridgeContext: BridgeContext,
        private val openByteCertParamModel: OpenByteCertParams,
        private val completionBlock: CompletionBlock<OpenByteCertResult>
    ) : TimerTask() {
        override fun run() {
            // Re-enters the full decision in handle, so a FaceAction that has since appeared takes
            // priority over the provider check.
            handle(bridgeContext, openByteCertParamModel, completionBlock)
        }
    }
}
