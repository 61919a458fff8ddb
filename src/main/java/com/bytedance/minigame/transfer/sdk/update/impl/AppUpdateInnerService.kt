/*
 * Fetches app update info asynchronously and turns the repository's response into the public
 * AppUpdateInfo model for the caller's callback. getAppUpdateInfo wraps the callback and enqueues
 * the request. onAppUpdateResponse handles the reply: on success it reports a rebuilt download URL
 * with the version fields, and otherwise it reports an error number and message. When the user
 * info from EventInfoProvider is valid JSON, that info is attached to the download URL as a query
 * parameter.
 */
package com.bytedance.minigame.transfer.sdk.update.impl

import android.net.Uri
import com.bytedance.minigame.transfer.sdk.api.callback.IResultCallback
import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.info.EventInfoProvider
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.network.response.ApiResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.minigame.transfer.sdk.update.impl.repository.AppUpdateRepository
import com.bytedance.minigame.transfer.sdk.update.impl.repository.AppUpdateInfo as AppUpdateResponse
import com.bytedance.minigame.transfer.sdk.update.model.AppUpdateApi
import com.bytedance.minigame.transfer.sdk.update.model.AppUpdateInfo
import com.volcengine.zeus.transform.ZeusTransformUtils

class AppUpdateInnerService: AppUpdateApi, BaseLifecycleListener() {
    companion object {
        private const val TAG = "AppUpdateInnerService"
    }

    override fun getAppUpdateInfo(callback: IResultCallback<AppUpdateInfo>) {
        // The callback is wrapped for the named plugin context before the async request captures
        // it.
        val trueCb = ZeusTransformUtils.wrapperContextForParams(
            callback,
            IResultCallback::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as IResultCallback<AppUpdateInfo>
        AppUpdateRepository.fetchUpdateInfo().enqueue(object : AsyncCall.Callback<AppUpdateResponse> {
            override fun onResponse(response: ApiResponse<AppUpdateResponse>) = onAppUpdateResponse(trueCb, response)
        })
    }

    private fun onAppUpdateResponse(callback: IResultCallback<AppUpdateInfo>, response: ApiResponse<AppUpdateResponse>) {
        val trueCb = ZeusTransformUtils.wrapperContextForParams(
            callback,
            IResultCallback::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as IResultCallback<AppUpdateInfo>
        // The body is checked and cast to the repository type; a null result sends control to the
        // failure branch.
        val info = ZeusTransformUtils.preCheckCast(
            response.body,
            AppUpdateResponse::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as AppUpdateResponse?
        if (response.isSuccessful() && info?.isSuccess == true) {
            SdkLogger.w(
                TAG,
                "getAppUpdateInfo success, url: ${info.downloadUrl}, version: ${info.versionName} versionCode: ${info.versionCode}"
            )
            val appUpdateInfo = AppUpdateInfo()
            // Mapping runs inside runCatching, so an exception thrown before the assignments
            // leaves url, versionName and versionCode null, yet success is still reported.
            runCatching {
                var uri: Uri? = null
                // Only a URL starting with "http" is kept; otherwise uri stays null and url
                // becomes an empty string.
                if (info.downloadUrl?.startsWith("http") == true) {
                    uri = Uri.parse(info.downloadUrl)
                }

                val provider = ServiceLocator.get(EventInfoProvider::class.java)
                val userInfo = provider?.getUserInfo()
                // 将事件信息作为 clickid-nature 参数附加到下载地址
                if (userInfo != null && SafeJsonUtils.isValidJson(userInfo.toString())) {
                    // The safe calls keep a null uri null, so the parameter is only added to an
                    // http URL.
                    uri = uri?.buildUpon()
                        ?.appendQueryParameter(
                            "clickid-nature",
                            userInfo.toString()
                        )?.build()
                }
                // For example, an http URL plus valid user JSON yields that URL with a
                // clickid-nature parameter holding the encoded JSON.
                appUpdateInfo.url = uri?.toString().orEmpty()
                appUpdateInfo.versionName = info.versionName.orEmpty()
                appUpdateInfo.versionCode = info.versionCode
            }
            trueCb.onResult(Result.success(appUpdateInfo))
        } else {
            SdkLogger.w(TAG, "getAppUpdateInfo failed, err: ${response.httpCode}, ${info?.errNo}")
            // With no body the error number falls back to 100002, and getNonBlankOr supplies the
            // global network error hint in place of errMsg.
            trueCb.onResult(
                Result.fail(
                    info?.errNo ?: 100002,
                    SafeJsonUtils.getNonBlankOr(info?.errMsg) { GlobalConfig.getInstance().getNetworkErrorHint() },
                )
            )
        }
    }
}
