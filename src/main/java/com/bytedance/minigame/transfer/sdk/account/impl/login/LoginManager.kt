/*
 * Keeps the signed-in account in a process-wide singleton and runs login and logout around it.
 * updateCurrentUserInfo turns a login Result into the current account. It then either reports
 * failure or, on success, notifies the event listener and login dispatcher and shows notice and
 * toast messages 200 ms later on the UI thread. startLogin first logs out while keeping the saved
 * auto-login record, resets the nested LoginState and LoginNotice holders, then opens
 * LoginActivity. AutoLoginStore saves the account as JSON in shared preferences for later
 * automatic login.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login

import android.content.Context
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter
import com.bytedance.minigame.transfer.sdk.account.impl.health.HealthMonitor
import com.bytedance.minigame.transfer.sdk.account.impl.login.ui.LoginActivity
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.SharedPrefsWrapper
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.toast.ToastHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.toast.ToastHelper2
import com.bytedance.minigame.transfer.sdk.event.listener.AccountEventListener
import org.json.JSONObject

internal object LoginManager {
    /**
     * A failed result always maps to this instance, so the == check in updateCurrentUserInfo sends
     * it down the failure branch.
     */
    private val notLoginUserInfo = AccountInfo()

    var currentUserInfo: AccountInfo = notLoginUserInfo
        /**
         * Every assignment also resets previousUserInfo to the sentinel, so a value from
         * updatePreviousUserInfo lasts only until the current account next changes, including the
         * clear in logout.
         */
        @Synchronized
        private set(value) {
            previousUserInfo = notLoginUserInfo
            field = value
        }

    var previousUserInfo: AccountInfo = notLoginUserInfo
        @Synchronized
        private set

    /**
     * A successful result must carry data, because it is unwrapped with !!; a failed one stores
     * the sentinel.
     */
    fun updatePreviousUserInfo(result: Result<AccountInfo>) {
        previousUserInfo = if (result.isSuccess) {
            result.data!!
        } else {
            notLoginUserInfo
        }
    }

    fun updateCurrentUserInfo(result: Result<AccountInfo>) {
        val userInfo = if (result.isSuccess) {
            result.data!!
        } else {
            notLoginUserInfo
        }
        // Assigned before any callback runs, so listeners and the dispatcher already see the new
        // isLogin value.
        currentUserInfo = userInfo
        if (userInfo == notLoginUserInfo) {
            LoginCallbackRelay.loginDispatcher.onFail(result.code, result.message)
        } else {
            val accountEventListener = ServiceLocator.get(AccountEventListener::class.java)
            accountEventListener?.onAccountLogout(userInfo)
            LoginCallbackRelay.loginDispatcher.onSuccess(userInfo)
            // The messages wait 200 ms on the UI thread and run after the success callbacks have
            // returned.
            MainThreadHelper.postOnUiThreadDelay(200L) {
                displayLoginMessages(userInfo)
            }
        }
    }

    private fun clearCurrentUserInfo() {
        currentUserInfo = notLoginUserInfo
    }

    fun startLogin(context: Context) {
        // Passing true keeps the saved auto-login record, and passing false skips the logout
        // notice on stringDispatcher.
        logout(context, "login", true, false)
        LoginState.reset()
        LoginNotice.reset()
        LoginActivity.launch(context)
    }

    fun isLogin(): Boolean {
        return currentUserInfo.isLogin
    }

    fun logout(
        context: Context,
        scene: String,
        withoutAutoLoginInfoClear: Boolean = false,
        isNeedNotifyLogoutResult: Boolean = true
    ) {
        // Captured before clearing, so the listener gets the account that was signed in, or the
        // sentinel if there was none.
        val lastAccountInfo = currentUserInfo
        clearCurrentUserInfo()
        if (!withoutAutoLoginInfoClear) {
            AutoLoginStore.clearAutoLoginInfo()
        }
        if (isNeedNotifyLogoutResult) {
            LoginCallbackRelay.stringDispatcher.onSuccess(scene)
        }
        val accountEventListener = ServiceLocator.get(AccountEventListener::class.java)
        accountEventListener?.onAccountLogin(lastAccountInfo)
    }

    private fun displayLoginMessages(realCurrentUserInfo: AccountInfo) {
        // 显示登录通知与登录成功提示
        if (realCurrentUserInfo.noticeAfterLogin.isNotBlank()) {
            // Any failure while finding the top activity's decor view or showing the notice is
            // swallowed, so the success toast and HealthMonitor.start still run.
            runCatching {
                ActivityLifecycle.topActiveActivity?.let {
                    it.window?.decorView?.let { targetView ->
                        ToastHelper.show(targetView, realCurrentUserInfo.noticeAfterLogin)
                    }
                }
            }
        }
        // The toast needs both non-blank text and the init-config flag, and the tracker event is
        // reported only when the toast is shown.
        if (realCurrentUserInfo.toastAfterLoginSuccess.isNotBlank() && SdkContext.initConfig.loginToastWhenSuccess) {
            AccountEventReporter.AccountLoginTracker.reportToastShow("data_connect_success")
            ToastHelper2.showTextToast(realCurrentUserInfo.toastAfterLoginSuccess)
        }
        HealthMonitor.start()
    }

    /**
     * Each setter also writes the new value into the event tracker's shared params when a tracker
     * is registered, so reset clears the reported parameter as well as the field.
     */
    object LoginState {
        var isFirstLogin: Boolean = false
            set(value) {
                field = value
                ServiceLocator.get(EventTracker::class.java)?.getParamsRegistry()?.addParamsInfo(
                    "is_first_login",
                    value
                )
            }
        var isFirstLoginFromMinigame: Boolean = false
            set(value) {
                field = value
                ServiceLocator.get(EventTracker::class.java)?.getParamsRegistry()?.addParamsInfo(
                    "is_first_login_from_minigame",
                    value
                )
            }

        fun reset() {
            isFirstLogin = false
            isFirstLoginFromMinigame = false
        }
    }

    object LoginNotice {
        private var notice = ""
        private var toast = ""

        fun setNotice(notice: String) {
            this.notice = notice
        }

        /**
         * Read-once: returns the stored text and clears it, so each notice is handed out only one
         * time.
         */
        fun takeNotice(): String {
            val temp = notice
            notice = ""
            return temp
        }

        fun setToast(toast: String) {
            this.toast = toast
        }

        /**
         * Read-once in the same way as takeNotice.
         */
        fun takeToast(): String {
            val temp = toast
            toast = ""
            return temp
        }

        fun reset() {
            setNotice("")
            setToast("")
        }
    }

    object AutoLoginStore {
        private const val autoLoginKey = "key_minigame_account_auto_login_info"

        fun saveAutoLoginInfo(userInfo: AccountInfo) {
            // Only accounts that hold a refresh token are saved; any other call leaves an earlier
            // record in place.
            if (!userInfo.hasRefreshToken) {
                return
            }
            // The account goes through JSONObject so that client_access_token can be removed
            // before storage, and any exception drops the save without a trace.
            runCatching {
                val userInfoStr = SdkContext.gson.toJson(userInfo)
                val userInfoJsonObj = JSONObject(userInfoStr)
                userInfoJsonObj.remove("client_access_token")
                SharedPrefsWrapper.instance.putString(autoLoginKey, userInfoJsonObj.toString())
            }
        }

        fun loadAutoLoginInfo(): AccountInfo {
            return try {
                // When nothing is stored, the default "{}" parses to an AccountInfo with no fields
                // read from JSON rather than the sentinel; a null parse or any exception returns
                // the sentinel.
                SdkContext.gson.fromJson(SharedPrefsWrapper.instance.getString(autoLoginKey, "{}"), AccountInfo::class.java)
                    ?: notLoginUserInfo
            } catch (e: Throwable) {
                notLoginUserInfo
            }
        }

        fun clearAutoLoginInfo() {
            SharedPrefsWrapper.instance.remove(autoLoginKey)
        }
    }
}
