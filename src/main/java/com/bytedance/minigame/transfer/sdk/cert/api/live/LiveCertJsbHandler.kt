/*
 * Serves the doLiveCert bridge call. It reads cert parameters from the call's JSON and packs them
 * into a CertInfo tagged with startType. It then starts the CertLauncher found through
 * ServiceLocator. onLiveCertResult turns the launcher's Result into a JSON reply and sends it back
 * through the same JsbHandler.
 */
package com.bytedance.minigame.transfer.sdk.cert.api.live

import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.cert.api.CertInfo
import com.bytedance.minigame.transfer.sdk.cert.api.CertLauncher
import com.bytedance.minigame.transfer.sdk.cert.api.CertResult
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbMethod
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes

import org.json.JSONObject

/**
 * startType becomes enterFrom on every CertInfo this handler builds.
 */
class LiveCertJsbHandler(private val startType: String = "") : JsbTypes {

    @JsbMethod(name = "doLiveCert")
    fun doLiveCert(context: JsbHandler, data: JSONObject) {
        val certAppId = data.optString("cert_app_id") ?: ""
        val certFlow = data.optString("flow", "") ?: ""
        val certScene = data.optString("scene", "") ?: ""
        val ticket = data.optString("ticket", "") ?: ""
        // face_only defaults to true, so a call that leaves it out sets faceVerify to true.
        val faceOnly = data.optBoolean("face_only", true)
        val realNameFetchToken = data.optString("identity_name", "") ?: ""
        val idCodeFetchToken = data.optString("identity_code", "") ?: ""
        // A missing extra_params object becomes an empty JSONObject, which gives an empty
        // extraParams map.
        val extraParams = data.optJSONObject("extra_params") ?: JSONObject()

        val certInfo = CertInfo(
            appId = certAppId,
            flow = certFlow,
            scene = certScene,
            ticket = ticket,
            faceVerify = faceOnly,
            identityName = realNameFetchToken,
            identityCode = idCodeFetchToken,
            extraParams = JsonUtils.toStringMap(extraParams),
            enterFrom = startType
        )

        // If no CertLauncher is registered, the method returns without calling back, so the web
        // side gets no reply.
        val certLauncher =
            ServiceLocator.instance.getService(CertLauncher::class.java)
                ?: return

        // Prefers the calling Activity and falls back to the application context when none is
        // attached.
        val activityContext =
            context.activity
                ?: SdkContext.appContext

        certLauncher.start(
            activityContext,
            certInfo
        ) { result ->
            onLiveCertResult(context, result)
        }
    }

    private fun onLiveCertResult(context: JsbHandler, result: Result<CertResult>) {
        val jsonObject = JSONObject().apply {
            put("error_code", result.code)
            put("error_msg", result.message)
            // The ticket is empty when the result has no data, so the key is always present.
            val ticket = result.data?.ticket ?: ""
            put("ticket", ticket)
        }
        // Both branches send the same JSON, and on failure the message is also passed separately.
        if (result.isSuccess) {
            context.callbackSuccess(jsonObject)
        } else {
            context.callbackCommonError(result.message, jsonObject)
        }
    }
}
