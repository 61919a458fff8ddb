/*
 * Base for the SDK's XBridge methods. It registers the concrete method classes with the bridge
 * registry. For each call, it turns the incoming map into JSON, adds device, app and risk fields
 * from host dependencies, and hands the result to the subclass's dispatch. Subclasses implement
 * only dispatch, and handle wires their success and failure back to the bridge callback and logs
 * an invoke report. Host dependencies are looked up first in the call's provided context and then
 * on the static instance, so the injected set takes precedence.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.base

import android.content.Context
import com.android.ttcjpaysdk.base.h5.utils.ReportUtils
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayCallH5Method
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayCallH5NotifyMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayCloseMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayEventV1Method
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayFaceLiveFinishMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayFingerprintCertifyErrorMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayFingerprintCertifyFinishMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayFingerprintCreateSessionMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayFingerprintStartCertifyMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayFingerprintStartSdkMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayGetAntiFraudContentMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayGetAntiFraudDeviceCredentialMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayGetAppInfoMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayGetErrorAlertsInfoMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayGetErrorAlertsMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayGetFaceLiveCredentialMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayGetHostTokenMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayGetParamsBoxMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayInvokeExternalH5Method
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayKillFingerprintSessionMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayOuterPayMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPayProcessBankCardOcrMethod
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPaySendAppLogV3Method
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.CJPaySetLoadingAnimMethod
import com.android.ttcjpaysdk.base.h5.xbridge.utils.ParamsJsonConverter
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.ies.xbridge.BridgeMethodRegistryHolder
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.base.XBridgeMethodBase
import com.bytedance.ies.xbridge.base.runtime.depend.IHostContextDepend
import com.bytedance.ies.xbridge.base.runtime.depend.IHostLogDepend
import com.bytedance.ies.xbridge.base.runtime.depend.HostDependencies
import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.sdk.xbridge.cn.protocol.Releasable
import org.json.JSONObject

abstract class BaseXBridgeMethod : XBridgeMethodBase(), Releasable {

    companion object {
        fun getBridgeMap(): Map<String, Class<out XBridgeMethod>>? {
            return null
        }

        /**
         * 注册所有 Bridge
         */
        @JvmStatic
        fun registerBridges() {
            // The registry receives classes, not instances, so adding a new bridge method means
            // adding its class here.
            BridgeMethodRegistryHolder.registerMethod(CJPayGetAppInfoMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayGetParamsBoxMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayEventV1Method::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayCallH5NotifyMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayCallH5Method::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayGetErrorAlertsInfoMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayGetErrorAlertsMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayGetHostTokenMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayGetAntiFraudContentMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayKillFingerprintSessionMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayFingerprintCertifyErrorMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayFingerprintCertifyFinishMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayFingerprintCreateSessionMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayFingerprintStartCertifyMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayFingerprintStartSdkMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayInvokeExternalH5Method::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayGetAntiFraudDeviceCredentialMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayGetFaceLiveCredentialMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayFaceLiveFinishMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayCloseMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPaySendAppLogV3Method::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPaySetLoadingAnimMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayProcessBankCardOcrMethod::class.java)
            BridgeMethodRegistryHolder.registerMethod(CJPayOuterPayMethod::class.java)
        }
    }

    /**
     * Every subclass inherits private access unless it overrides this.
     */
    override val access: XBridgeMethod.Access
        get() = XBridgeMethod.Access.PRIVATE

    /**
     * Entry point from the bridge. Params are enriched before dispatch, and an anonymous callback
     * adapts the SDK's success and fail calls to the bridge callback.
     */
    override fun handle(params: XBridgeMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val context: Context? = provideContext(Context::class.java)

        if (context != null) {
            dispatch(context, buildParams(params), object : ICJPayXBridgeCallback {
                override fun success(ret: MutableMap<String, Any>) {
                    onSuccess(callback, ret)
                }

                override fun fail(ret: MutableMap<String, Any>) {
                    // Every failure goes out with code 0 and the message "fail", carrying the
                    // subclass's map as data.
                    onFailure(callback, 0, "fail", ret)
                }
            })
            // This runs as soon as dispatch returns, so if dispatch finishes asynchronously the
            // report can come before the result. It is tagged with the Lynx bridge type.
            ReportUtils.reportJsbInvoke(this.name, "", ReportUtils.BridgeType.Lynx, null, "", "")
        } else {
            // Without a Context, the call fails at once with an empty map and never reaches
            // dispatch or the report.
            onFailure(callback, 0, "Context not provided in host", mutableMapOf())
        }
    }

    /**
     * 获取 HostContextDepend
     */
    private fun getContextDepend(): IHostContextDepend? {
        // 首先尝试从当前注入的依赖中获取
        val currentDependencies = provideContext(HostDependencies::class.java)
        // No injected set, or one without a context depend, falls through to the static instance.
        // Null results only when both lack one.
        currentDependencies?.let { current ->
            val contextDepend = current.getContextDepend()
            if (contextDepend != null) {
                return contextDepend
            }
        }

        // 如果当前的为空，尝试获取静态实例
        return HostDependencies.getInstance()?.getContextDepend()
    }

    /**
     * 获取 HostLogDepend
     */
    private fun getLogDepend(): IHostLogDepend? {
        // 首先尝试从当前注入的依赖中获取
        val currentDependencies = provideContext(HostDependencies::class.java)
        // Same two-step lookup as getContextDepend, here for the log depend.
        currentDependencies?.let { current ->
            val logDepend = current.getLogDepend()
            if (logDepend != null) {
                return logDepend
            }
        }

        // 如果当前的为空，尝试获取静态实例
        return HostDependencies.getInstance()?.getLogDepend()
    }

    /**
     * 构建参数：在转换后的参数中附加 did、aid 及风控信息
     */
    fun buildParams(params: XBridgeMap): JSONObject {
        // Conversion failures yield an empty object, so the added fields may be the only content.
        val finalParams = ParamsJsonConverter.convert(params)

        val contextDepend = getContextDepend()
        // With no context depend, the converted params come back unchanged, with no did, aid or
        // riskInfoParams.
        contextDepend?.let {
            // put overwrites any did or aid the page already sent. With a null value, Android's
            // JSONObject removes the key instead of storing it.
            finalParams.put("did", it.getDeviceId())
            finalParams.put("aid", it.getAppId())

            // For page params {"amount":1}, the result becomes
            // {"amount":1,"did":…,"aid":…,"riskInfoParams":{"channel":…,"iid":…}}, with iid
            // present only when the log depend supplies it.
            val riskInfoParams = JSONObject()
            riskInfoParams.put("channel", it.getChannel())

            // 最后添加 iid - 尝试从 LogDepend 中获取
            val logDepend = getLogDepend()
            logDepend?.let { logDep ->
                val paramsMap = HashMap<String, Any>()
                // A fresh map is filled by the log depend, and only iid is taken from it; every
                // other common param is dropped.
                logDep.putCommonParams(paramsMap, true)
                if (paramsMap.containsKey("iid")) {
                    riskInfoParams.put("iid", paramsMap["iid"])
                }
            }

            // riskInfoParams is attached whenever a context depend exists, even if it holds only
            // channel.
            finalParams.put("riskInfoParams", riskInfoParams)
        }

        return finalParams
    }

    /**
     * Implemented by each subclass. It receives the enriched params and reports its outcome
     * through the callback's success or fail, which handle forwards to the bridge.
     */
    abstract fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback)
}
