/*
 * Sends mini-game login requests, by auth code or by client refresh token, and turns each reply
 * into a LiveData Result of AccountInfo. Both public entry points put their credential into a JSON
 * body and hand it to requestLogin. requestLogin adds host, aid, region and device fields,
 * enqueues the call and returns the LiveData at once. The reply then goes through
 * handleLoginResponse, which fills defaults into the account, stores it, reports events and posts
 * success or failure. The loginCancelled flag is object-wide state that cancelLogin sets and each
 * new request clears.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager.AutoLoginStore
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager.LoginNotice
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.base.api.SdkConstants
import com.bytedance.minigame.transfer.sdk.base.api.info.EventInfoProvider
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ValueChecker
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.network.response.ApiResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.DataResponse
import com.bytedance.minigame.transfer.sdk.event.listener.TransferEventListener
import org.json.JSONObject

internal object LoginRepository {

    private const val AUTH_CODE_KEY = "auth_code"
    private const val CLIENT_REFRESH_TOKEN_KEY = "client_refresh_token"
    private const val AUTH_HOST_NAME_KEY = "auth_host_name"
    private const val AUTH_AID_KEY = "auth_aid"
    private const val CLIENT_MSG_KEY = "client_msg"
    private const val CLIENT_APK_INFO_KEY = "client_apk_info"

    // 取消登录标识，用于丢弃已返回的自动登陆响应
    private var loginCancelled = false

    /**
     * 使用 auth_code 进行登录
     */
    fun loginWithAuthCode(
        authHostName: String,
        authAid: Int,
        authCode: String
    ): LiveData<Result<AccountInfo>> {
        // Only the credential goes in here; requestLogin adds the shared fields to this same
        // object.
        val requestParams = JSONObject().apply {
            put(AUTH_CODE_KEY, authCode)
        }
        // isAutoLogin is false, so cancelLogin never drops this reply, and the scene is always
        // "login".
        return requestLogin(
            isAutoLogin = false,
            authHostName = authHostName,
            authAid = authAid,
            requestParams = requestParams,
            autoLoginScene = "login"
        )
    }

    /**
     * 使用 client_refresh_token 进行登录
     */
    fun loginWithRefreshToken(
        authHostName: String,
        authAid: Int,
        clientRefreshToken: String,
        autoLoginScene: String
    ): LiveData<Result<AccountInfo>> {
        val requestParams = JSONObject().apply {
            put(CLIENT_REFRESH_TOKEN_KEY, clientRefreshToken)
        }
        // Marked as auto login, so a reply arriving after cancelLogin is discarded.
        return requestLogin(
            isAutoLogin = true,
            authHostName = authHostName,
            authAid = authAid,
            requestParams = requestParams,
            autoLoginScene = autoLoginScene
        )
    }

    /**
     * 取消登录操作
     */
    fun cancelLogin() {
        // The flag is read only in handleLoginResponse, and only for auto-login replies.
        loginCancelled = true
    }

    /**
     * 核心登录请求方法
     */
    private fun requestLogin(
        isAutoLogin: Boolean,
        authHostName: String,
        authAid: Int,
        requestParams: JSONObject,
        autoLoginScene: String
    ): LiveData<Result<AccountInfo>> {
        // Cleared at the start of every request, so a cancel covers only replies that arrive
        // before the next login starts.
        loginCancelled = false
        // 添加公共参数
        requestParams.apply {
            put(AUTH_HOST_NAME_KEY, authHostName)
            put(AUTH_AID_KEY, authAid)
            val eventInfoProvider = ServiceLocator.getService(EventInfoProvider::class.java)
            // A missing provider or region falls back to an empty string, so the key is always
            // present in the body.
            val region = eventInfoProvider?.getRegion() ?: ""
            put(CLIENT_MSG_KEY, region)
            val deviceInfo = ServiceLocator.getService(EventInfoProvider::class.java)?.getDeviceInfo()?.toString() ?: ""
            put(CLIENT_APK_INFO_KEY, deviceInfo)
        }

        val result = MutableLiveData<Result<AccountInfo>>()
        // If any link in this chain is null (no NetworkManager, no Retrofit), the call is skipped
        // and the returned LiveData never gets a value.
        ServiceLocator.getService(NetworkManager::class.java)?.getRetrofit()
            ?.create(LoginApi::class.java)
            ?.minigameLogin(JsonUtils.toRequestBody(requestParams))
            ?.enqueue { response ->
                handleLoginResponse(
                    isAutoLogin,
                    result,
                    autoLoginScene,
                    authHostName,
                    authAid,
                    response
                )
            }
        // Returned before the reply arrives; callers observe it for the single Result posted
        // later.
        return result
    }

    /**
     * 处理登录响应数据
     */
    private fun handleLoginResponse(
        isAutoLogin: Boolean,
        result: MutableLiveData<Result<AccountInfo>>,
        autoLoginScene: String,
        authHostName: String,
        authAid: Int,
        response: ApiResponse<DataResponse<AccountInfo>>
    ) {
        // Manual logins are never dropped here, even after cancelLogin.
        if (isAutoLogin && loginCancelled) {
            return
        }
        // An empty body becomes a synthetic failure with error 100002, the network hint as message
        // and an empty AccountInfo, so later steps still have data to fill.
        val dataResponse = if (response.body == null) {
            DataResponse<AccountInfo>().apply {
                errNo = 100002
                errMsg = GlobalConfig.getInstance().getNetworkErrorHint()
                logId = ""
                data = AccountInfo()
            }
        } else {
            // If the body is not a DataResponse, the safe cast yields null and the failure branch
            // below reports 100002.
            @Suppress("UNCHECKED_CAST")
            (response.body as? DataResponse<AccountInfo>)?.apply {
                // Blank messages are replaced, so a failure always carries readable text.
                errMsg = errMsg.ifBlank { GlobalConfig.getInstance().getNetworkErrorHint() }
                if (data == null) {
                    data = AccountInfo()
                }
            }
        }

        dataResponse?.data?.apply {
            // hostAid must be settled before scene, because the default scene is derived
            // from it.
            if (!ValueChecker.isPositive(hostAid)) {
                // hostAid 无效时使用宿主提供的值兜底
                val eventInfoProvider = ServiceLocator.getService(EventInfoProvider::class.java)
                // Example: hostAid 0 and a language of "abc" make toIntOrNull return null, so
                // hostAid becomes 1128.
                val hostAidFromRouteId = eventInfoProvider?.getLanguage()?.toIntOrNull()
                hostAid = hostAidFromRouteId ?: 1128
            }
            // A blank scene is derived from the hostAid settled above, for example
            // mapCodeToRegion(1128) in that case.
            scene = SafeJsonUtils.getNonBlankOr(scene) {
                // 错误信息未指定，使用默认值
                SdkConstants.CodeMapper.mapCodeToRegion(hostAid)
            }
            // The request context is copied onto the account, so AutoLoginStore receives it
            // together with the account.
            this.isAutoLogin = isAutoLogin
            this.autoLoginScene = autoLoginScene
            this.authHostName = authHostName
            this.authAid = authAid
            noticeAfterLogin = SafeJsonUtils.getNonBlankOr(noticeAfterLogin) {
                LoginNotice.takeNotice()
            }
        }

        dataResponse?.data?.apply {
            // Runs before the success check, so any response with data is saved, including the
            // synthetic one built for an empty body.
            AutoLoginStore.saveAutoLoginInfo(this)
        }

        // 任一登录凭证有效时上报账号事件
        if (ValueChecker.isValid(dataResponse?.data?.openId) ||
            ValueChecker.isValid(dataResponse?.data?.clientAccessToken) ||
            ValueChecker.isValid(dataResponse?.data?.code)
        ) {
            // These events fire when any credential is valid, whether or not the login below
            // counts as a success.
            ServiceLocator.getService(TransferEventListener::class.java)
                ?.onError(
                    dataResponse?.data?.hostAid ?: 0,
                    dataResponse?.data?.scene ?: ""
                )
            ServiceLocator.getService(TransferEventListener::class.java)
                ?.onFileSelected(
                    dataResponse?.data?.openId ?: "",
                    dataResponse?.data?.bindingId ?: ""
                )
            ServiceLocator.getService(TransferEventListener::class.java)
                ?.onVideoPicked(
                    dataResponse?.data?.appLogExtra ?: ""
                )
        }

        // Success needs HTTP success, a successful DataResponse and non-null data. Data was
        // defaulted above, so it can be null here only when the body did not cast.
        if (!response.isSuccessful() || dataResponse?.isSuccess() != true || dataResponse.data == null) {
            // postValue lets the network callback publish from any thread; the failure still
            // carries whatever account data was parsed.
            result.postValue(
                Result.fail(
                    dataResponse?.errNo ?: 100002,
                    SafeJsonUtils.getNonBlankOr(dataResponse?.errMsg) {
                        GlobalConfig.getInstance().getNetworkErrorHint()
                    },
                    null,
                    dataResponse?.data
                )
            )
        } else {
            // The !! is backed by the null check in the condition above.
            result.postValue(Result.success(dataResponse.data!!))
        }
    }
}
