/*
 * Implements the auth handler on the Douyin open SDK. Each call first sets the SDK up once, then
 * gets a handler bound to the caller's activity. auth sends an authorization request whose result
 * arrives through DouYinEntryActivity. For that reason, the callback and the required scopes are
 * stored in that activity's static slots before the request leaves. A private wrapper reports each
 * outcome before passing it on.
 */
package com.bytedance.minigame.transfer.sdk.auth.impl.douyin

import android.app.Activity

import com.bytedance.minigame.transfer.sdk.api.callback.ICallback
import com.bytedance.minigame.transfer.sdk.auth.api.AuthHandler
import com.bytedance.minigame.transfer.sdk.auth.api.AuthInfo
import com.bytedance.minigame.transfer.sdk.auth.api.PlatformInfo
import com.bytedance.minigame.transfer.sdk.auth.impl.DouyinAuthReporter
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.UuidUtils
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig
import com.bytedance.sdk.open.douyin.DouYinApi
import com.bytedance.sdk.open.douyin.DouYinOpenConfig

import java.util.concurrent.atomic.AtomicBoolean

class AuthorizeDouyinImpl : BaseLifecycleListener(), AuthHandler {

    /**
     * Atomic, so two threads racing into initIfNeed still let only one of them build and apply the
     * config.
     */
    private val hasInit = AtomicBoolean(false)

    private fun initIfNeed(
            activity: Activity,
            platformInfo: PlatformInfo
    ) {
        // compareAndSet succeeds only once per instance, so later calls skip setup even with a
        // different clientKey; the first caller's key stays in this config.
        if (hasInit.compareAndSet(false, true)) {
            // Uses the application context rather than the passed activity, takes adapters from
            // DouyinHostServices, and takes debug mode from the global init config.
            val initConfig = DouYinOpenSDKConfig.Builder()
                    .context(SdkContext.appContext)
                    .clientKey(platformInfo.clientKey)
                    .hostInfoService(DouyinHostServices.HostInfoProvider)
                    .networkService(DouyinHostServices.NetworkService)
                    .imageService(DouyinHostServices.AwemeAdapter)
                    .logService(DouyinHostServices.LogService)
                    .eventService(DouyinHostServices.EventService)
                    .enableDefaultTicketGuard(false)
                    .hostSettingService(DouyinHostServices.SettingService)
                    .hostTicketService(null)
                    .useClientTicket(false)
                    .openOptionService(DouyinHostServices.OptionService)
                    .debug(SdkContext.initConfig.debugMode)
                    .openSdkMobileService(null)
                    .openHostMobileAuthService(null)
                    .useSdkAccessTicket(false)
                    .autoStartTracker(true)
                    .lynxService(null)
                    .hostAccountService(null)
                    .hostMediaService(null)
                    .build()
            DouYinApi.init(initConfig)
        }
    }


    /**
     * A null handler yields false instead of throwing.
     */
    override fun isSupportAuth(activity: Activity, platformInfo: PlatformInfo): Boolean {
        initIfNeed(activity, platformInfo)
        // Besides the one-time setup, every call re-inits the API with a config holding just this
        // platform's clientKey before a handler is fetched.
        val wxApi = DouYinOpenConfig(platformInfo.clientKey)
        DouYinApi.init(wxApi)
        val api = DouYinApi.getHandler(activity)
        return api?.isAppSupportAuthorization() ?: false
    }

    /**
     * Returns at once; the outcome comes later, when DouYinEntryActivity gets the SDK response and
     * invokes the wrapped callback.
     */
    override fun auth(activity: Activity, platformInfo: PlatformInfo, callback: ICallback<AuthInfo>) {
        initIfNeed(activity, platformInfo)
        val authCallbackWrapper = AuthCallbackWrapper(platformInfo, callback)
        val wxApi = DouYinOpenConfig(platformInfo.clientKey)
        DouYinApi.init(wxApi)
        val api = DouYinApi.getHandler(activity)
        // state is a fresh UUID-based value per request, scopes go comma-joined ({a, b} becomes
        // "a,b"), and callerLocalEntry names the activity that receives the result.
        val request = Authorization.Request().apply {
            state = UuidUtils.generateUuidWithSuffix("auth")
            scope = platformInfo.scopes.joinToString(",")
            this.callerLocalEntry =
                    "com.bytedance.minigame.transfer.sdk.auth.impl.douyin.DouYinEntryActivity"
            this.extras = platformInfo.extras
        }
        // Must be set before authorize runs, since the entry activity reads these on response; a
        // second auth before the first finishes overwrites the earlier callback.
        DouYinEntryActivity.authCallback = authCallbackWrapper
        DouYinEntryActivity.necessaryScope = platformInfo.necessaryScope
        DouyinAuthReporter.reportRequest(
                clientKey = platformInfo.clientKey,
                scope = platformInfo.scopes.joinToString(",")
        )
        api.authorize(request)
    }

    /**
     * Reports each success or failure with this platform's clientKey and scopes, then forwards it
     * unchanged to the caller.
     */
    private class AuthCallbackWrapper(
            private val platformInfo: PlatformInfo,
            private val callback: ICallback<AuthInfo>
    ) : ICallback<AuthInfo> {

        override fun onSuccess(result: AuthInfo) {
            DouyinAuthReporter.reportResult(
                    clientKey = platformInfo.clientKey,
                    scope = platformInfo.scopes.joinToString(","),
                    isSuccess = true,
            )
            callback.onSuccess(result)
        }

        override fun onFail(errorCode: Int, errorMsg: String) {
            DouyinAuthReporter.reportResult(
                    clientKey = platformInfo.clientKey,
                    scope = platformInfo.scopes.joinToString(","),
                    isSuccess = false,
                    errorCode = errorCode,
                    errorMsg = errorMsg
            )
            callback.onFail(errorCode, errorMsg)

        }

    }
}
