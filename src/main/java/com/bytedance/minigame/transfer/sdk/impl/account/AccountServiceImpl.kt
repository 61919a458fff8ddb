/*
 * Adapts the host SDK's AccountService, looked up from ServiceLocator on every call, to the
 * IAccountService API used by minigames. login and logout switch to the UI thread, pass through
 * FrequencyLimiter.throttle, report the call and then delegate. Results come back through the one
 * LoginCallback or LogoutCallback registered earlier by setLoginListener or setLogoutListener.
 * Those callbacks report the outcome, may toast failures, and forward to the caller's listener,
 * wrapping login results in UserInfoAdapter. When no AccountService is found, actions do nothing
 * and queries fall back to false or empty user info.
 */
package com.bytedance.minigame.transfer.sdk.impl.account

import android.app.Activity
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.account.user.AccountService
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService
import com.bytedance.minigame.transfer.sdk.api.business.api.account.ILoginListener
import com.bytedance.minigame.transfer.sdk.api.business.api.account.ILogoutListener
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IMinigameUserInfo
import com.bytedance.minigame.transfer.sdk.api.business.impl.account.ApiMinigameUserInfoImpl
import com.bytedance.minigame.transfer.sdk.api.callback.ICallback
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.toast.ToastHelper2
import com.bytedance.minigame.transfer.sdk.impl.business.AccountPayReporter
import com.bytedance.minigame.transfer.sdk.impl.throttle.FrequencyLimiter
import org.json.JSONObject

class AccountServiceImpl : IAccountService {

    companion object {

        private const val TAG = "AccountService"
    }

    /**
     * Each is set once by its synchronized setter. A non-null value makes any later setter call
     * return early, so only the first listener of each kind is ever registered.
     */
    private var loginCallback: ICallback<AccountInfo>? = null
    private var logoutCallback: ICallback<String>? = null

    @Synchronized
    override fun setLoginListener(listener: ILoginListener) {
        SdkLogger.i(TAG, "AccountService.setLoginListener, listener: $listener")
        if (loginCallback != null) {
            SdkLogger.i(TAG, "loginListener has been set")
            return
        }

        // LoginCallback keeps this instance so its onSuccess can reuse buildUserInfo on the
        // AccountInfo it receives.
        val callback = LoginCallback(listener, this)
        loginCallback = callback
        ServiceLocator.getService(AccountService::class.java)?.addLoginListener(callback)
    }

    @Synchronized
    override fun setLogoutListener(listener: ILogoutListener) {
        SdkLogger.i(TAG, "AccountService.setLogoutListener, listener: $listener")
        if (logoutCallback != null) {
            SdkLogger.i(TAG, "logoutListener has been set")
            return
        }

        val callback = LogoutCallback(listener)
        logoutCallback = callback
        // Logout results arrive through AccountService's token listener list, not a separate
        // logout list.
        ServiceLocator.getService(AccountService::class.java)?.addTokenListener(callback)
    }

    override fun login(activity: Activity) {
        SdkLogger.i(TAG, "AccountService.login, activity: $activity")
        // The report and the delegated login both sit inside the UI-thread block and behind the
        // throttle keyed "AccountService.login", so neither runs directly on the caller's thread.
        MainThreadHelper.runOnUiThread {
            FrequencyLimiter.throttle("AccountService.login") {
                AccountPayReporter.reportLoginCall()
                ServiceLocator.getService(AccountService::class.java)?.login(activity)
            }
        }
    }

    override fun isLogin(): Boolean {
        SdkLogger.i(TAG, "AccountService.isLogin")
        // A missing AccountService counts as logged out.
        return ServiceLocator.getService(AccountService::class.java)?.isLogin() ?: false
    }

    override fun getUserInfo(): IMinigameUserInfo {
        SdkLogger.i(TAG, "AccountService.getUserInfo")
        // accountInfo may be null here, but buildUserInfo still returns an object whose getters
        // give empty strings and false.
        val accountInfo = ServiceLocator.getService(AccountService::class.java)?.getUserInfo()
        return buildUserInfo(accountInfo)
    }

    override fun logout(activity: Activity) {
        SdkLogger.i(TAG, "AccountService.logout, activity: $activity")
        MainThreadHelper.runOnUiThread {
            // This is the same wrapping as login, but under its own key "AccountService.logout".
            FrequencyLimiter.throttle("AccountService.logout") {
                AccountPayReporter.reportLogoutCall()
                ServiceLocator.getService(AccountService::class.java)
                    ?.logout(activity, "interface_logout")
            }
        }
    }

    /**
     * UserInfoAdapter maps the nullable AccountInfo fields to defaults, and
     * ApiMinigameUserInfoImpl is built around it as the type handed to callers.
     */
    private fun buildUserInfo(accountInfo: AccountInfo?): IMinigameUserInfo {
        val userInfo = UserInfoAdapter(accountInfo)
        return ApiMinigameUserInfoImpl(userInfo)
    }

    class LoginCallback(listener: ILoginListener, private val service: AccountServiceImpl) :
        ICallback<AccountInfo> {

        private val listener: ILoginListener = listener

        override fun onSuccess(result: AccountInfo) {
            AccountPayReporter.reportLoginResult(true)
            listener.onSuccess(service.buildUserInfo(result))
        }

        override fun onFail(code: Int, message: String) {
            // The raw failure message is toasted only when the init config enables
            // loginToastWhenFail; the report and the listener call happen either way.
            if (SdkContext.initConfig.loginToastWhenFail) {
                ToastHelper2.showTextToast(message)
            }
            AccountPayReporter.reportLoginResult(
                false,
                code, message
            )
            listener.onFail(code, message)
        }
    }

    class LogoutCallback(listener: ILogoutListener) : ICallback<String> {

        private val listener: ILogoutListener = listener

        override fun onSuccess(result: String) {
            AccountPayReporter.reportLogoutResult(result, true)
            listener.onSuccess(result)
        }

        override fun onFail(code: Int, message: String) {
            // Logout failures are governed by the same loginToastWhenFail switch as login. They
            // report the fixed string "logout", while success reports the result received.
            if (SdkContext.initConfig.loginToastWhenFail) {
                ToastHelper2.showTextToast(message)
            }

            AccountPayReporter.reportLogoutResult(
                "logout", false,
                code, message
            )
            listener.onFail(code, message)
        }

    }

    /**
     * Each getter reads the possibly null AccountInfo on demand. A null object or field gives ""
     * for strings and false for flags, never null.
     */
    internal class UserInfoAdapter constructor(private val accountInfo: AccountInfo?) :
        IMinigameUserInfo {
        override fun getCode(): String {
            return accountInfo?.code ?: ""
        }

        override fun getClientAccessToken(): String {
            return accountInfo?.clientAccessToken ?: ""
        }

        override fun isAdult(): Boolean {
            return accountInfo?.realNameInfo?.isAdult ?: false
        }

        override fun isFirstLogin(): Boolean {
            return accountInfo?.isFirstLogin ?: false
        }

        override fun isFirstLoginFromMinigame(): Boolean {
            return accountInfo?.isFirstLoginFromMinigame ?: false
        }

        override fun getNickname(): String {
            return accountInfo?.nickname ?: ""
        }

        override fun getAvatarUrl(): String {
            return accountInfo?.avatarUrl ?: ""
        }

        override fun getExtraInfo(): JSONObject {
            // extraInfo is parsed again on every call, and null becomes "{}". Text that is not a
            // JSON object, such as "abc", throws in the constructor and is replaced by an empty
            // JSONObject.
            return try {
                JSONObject(accountInfo?.extraInfo ?: "{}")
            } catch (t: Throwable) {
                JSONObject()
            }
        }

        override fun toString(): String {
            // The access token is passed through AccountInfo.maskToken instead of being printed as
            // returned. The other fields appear as their getters return them, with extraInfo
            // parsed once more.
            return "IMinigameUserInfo(" +
                    "code=${getCode()}, " +
                    "clientAccessToken=${AccountInfo.maskToken(getClientAccessToken())}, " +
                    "isAdult=${isAdult()}, " +
                    "isFirstLogin=${isFirstLogin()}, " +
                    "isFirstLoginFromMinigame=${isFirstLoginFromMinigame()}, " +
                    "nickname=${getNickname()}, " +
                    "avatarUrl=${getAvatarUrl()}, " +
                    "extraInfo=${getExtraInfo()})"
        }
    }
}
