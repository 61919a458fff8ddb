/*
 * Shows a login panel, or hides it and starts right away, that runs a platform authorization and
 * turns its outcome into a login result posted to the LoginViewModel. The start type comes from
 * the arguments set by create and tags the popup and login-request events. A click on the login
 * button, or view creation when the login UI is disabled, calls startAuthorization, which hands an
 * AuthResultCallback to the AuthHandler service. On success the callback exchanges the auth code
 * through LoginRepository and forwards that result. On failure it posts a failed Result, and
 * closing the page posts a cancelled one.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter2
import com.bytedance.minigame.transfer.sdk.account.impl.login.repository.LoginRepository
import com.bytedance.minigame.transfer.sdk.account.impl.login.result.LoginResults
import com.bytedance.minigame.transfer.sdk.account.impl.login.viewmodel.LoginViewModel
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.api.callback.ICallback
import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.auth.api.AuthHandler
import com.bytedance.minigame.transfer.sdk.auth.api.AuthInfo
import com.bytedance.minigame.transfer.sdk.auth.api.AuthPlatform
import com.bytedance.minigame.transfer.sdk.auth.api.PlatformInfo
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.LoadingOverlay
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.NavFragment
import com.bytedance.minigame.transfer.sdk.base.api.ui.setThrottledClick
import com.bytedance.minigame.transfer.sdk.event.listener.TransferEventListener

class LoginFragment : NavFragment() {

  override val canonicalClassName: String get() = TAG

  /**
   * Empty until onCreate reads it from the arguments, then passed unchanged to the tracking calls.
   */
  private var startType: String = ""

  private fun isLoginUiEnabled(): Boolean {
    return SdkContext.initConfig.loginUiEnable
  }

  override val isCloseEnabled: Boolean get() {
    return SdkContext.initConfig.loginPanelCloseEnable
  }

  override val isBackEnabled: Boolean get() = false

  override fun closePage() {
    AccountEventReporter.AccountLoginTracker.reportLoginPopupClick(startType, "close")
    // The view model is looked up on each call, so if none is found the cancellation is not
    // posted.
    loginViewModel?.result?.value = LoginResults.toCancelled()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The elvis keeps startType non-null when the fragment has no arguments at all.
    startType = arguments?.getString(START_TYPE_KEY, "") ?: ""
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    AccountEventReporter.AccountLoginTracker.reportLoginPopupShow(startType)
    // With the login UI disabled, the host's dim is cleared while this fragment exists and is
    // reapplied in onDestroyView.
    if (!isLoginUiEnabled()) {
      (navHost as ExtensibleActivity?)?.apply {
        clearDim()
      }
    }
    return inflater.inflate(R.layout.minigame_account_fragment_login_main, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    ScreenMetrics.applyScale(view)
    view.findViewById<LinearLayout>(R.id.ll_login_main_button)?.let {
      it.setThrottledClick {
        startAuthorization()
      }
    }
    // The layout is inflated either way. With the login UI off it is only made GONE, so the button
    // handler is set but cannot be reached.
    view.visibility = if (isLoginUiEnabled()) View.VISIBLE else View.GONE
    // Without a login UI the authorization starts right away
    if (!isLoginUiEnabled()) {
      startAuthorization()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    if (!isLoginUiEnabled()) {
      (navHost as ExtensibleActivity?)?.apply {
        // The dim is restored only while the host activity is still active.
        if (ExtensibleActivity.isActive(this as Activity))
          applyDim()
      }
    }
  }

  private fun startAuthorization() {
    AccountEventReporter.AccountLoginTracker.reportLoginPopupClick(startType, "login")
    // The configured scopes are copied into a new set and the real-name scope is always added, so
    // it is requested even when the config omits it. A duplicate collapses in the set.
    val scopes = HashSet<String>(SdkContext.initConfig.loginScopes).apply {
      add(REAL_NAME_SCOPE)
    }
    // If the fragment has no activity, only the click is reported and no authorization starts.
    activity?.let {
      val platformInfo = PlatformInfo(
        AuthPlatform.DOUYIN, SdkContext.initConfig.clientKey,
        scopes,
        setOf(REAL_NAME_SCOPE)
      )
      // Falls back to false when no AuthHandler is registered. The same lookup is repeated for
      // auth, so a missing service means the callback never fires.
      val isSupportAuth = ServiceLocator.getService(AuthHandler::class.java)?.isSupportAuth(
        it,
        platformInfo
      ) ?: false
      AccountEventReporter.AccountLoginTracker.reportAuthorizeRequest(isSupportAuth)
      ServiceLocator.getService(AuthHandler::class.java)?.auth(
        it,
        platformInfo,
        AuthResultCallback(it, isSupportAuth)
      )
    }
  }

  /**
   * Not cached, so callbacks that arrive later use whatever getViewModel returns at that moment.
   */
  private val loginViewModel
    get() = getViewModel(LoginViewModel::class.java)

  /**
   * Inner, so it can read startType and loginViewModel and call findComponent on the fragment.
   */
  inner class AuthResultCallback(
    private val activity: FragmentActivity,
    private val supportAuth: Boolean
  ) : ICallback<AuthInfo> {

    override fun onSuccess(result: AuthInfo) {
      handleAuthResult(result)
    }

    fun handleAuthResult(result: AuthInfo) {
      // Shows a loading overlay over the activity content before the code exchange starts.
      findComponent(LoadingOverlay::class.java)?.showLoading(ExtensibleActivity.getContentChild(activity))
      val authHostName = result.extraInfo.optString("auth_host_name", "")
      // Missing keys fall back to an empty host name and an aid of 1128.
      val authAid = result.extraInfo.optInt("auth_aid", 1128)
      val authCode = result.authCode
      ServiceLocator.getService(TransferEventListener::class.java)?.onProgress(
        authHostName,
        authAid
      )
      AccountEventReporter2.reportLoginRequest(false, startType)
      // Passes the login result on to the view model once it arrives
      LoginRepository.loginWithAuthCode(authHostName, authAid, authCode).observeForever {
        it?.let { result ->
          val ageInfo = result.data?.realNameInfo ?: AccountInfo.AgeInfo()
          AccountEventReporter2.reportLoginResult(
            false, startType, ageInfo, result.isSuccess,
            result.code, result.message
          )
          loginViewModel?.apply {
            this.result.value = result
          }
        }
      }
      // This is reported right after the login request starts, before its result arrives.
      AccountEventReporter.AccountLoginTracker.reportAuthorizeResult(supportAuth)
    }

    override fun onFail(code: Int, message: String) {
      // Code -22 gets a fixed message in place of the handler's message, and any other code keeps
      // its own. The report below still carries the original message.
      val result = Result.fail<AccountInfo>(
        code,
        if (code == -22) {
          "请安装抖音后重新尝试登录"
        } else {
          message
        }
      )
      loginViewModel?.apply {
        this.result.value = result
      }
      AccountEventReporter.AccountLoginTracker.reportAuthorizeResult(
        supportAuth,
        false,
        code,
        message
      )
    }
  }

  companion object {

    private const val TAG = "LoginFragmentMain"
    private const val START_TYPE_KEY = "start_type"
    private const val REAL_NAME_SCOPE = "microgame.real_name.age_range"

    fun create(startType: String, bundle: Bundle? = null): LoginFragment {
      val args = bundle ?: Bundle()
      // A caller-supplied bundle is reused, so any start_type already in it is overwritten, and
      // that same bundle becomes the fragment's arguments.
      args.putString(START_TYPE_KEY, startType)
      return LoginFragment().apply {
        arguments = args
      }
    }
  }
}
