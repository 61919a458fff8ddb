/*
 * Runs the login screen. On creation it either opens the manual login fragment or, when a stored
 * refresh token exists, shows an auto-login splash and logs in again with that token. Every login
 * result, from either path, is written into the LoginViewModel result LiveData. One observer
 * registered in onCreate then decides whether to finish with the result, restart manual login, or
 * move on to the real-name steps: the status page, the self-verify page or face verification. A
 * successful face check calls handleLoginState again, so the refreshed result comes back through
 * the same observer. mainHandler, autoLoginPending and autoLoginStartTime are shared by the
 * splash, the observer and restartLoginFlow.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter2
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager.LoginNotice
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager.LoginState
import com.bytedance.minigame.transfer.sdk.account.impl.login.result.LoginResults
import com.bytedance.minigame.transfer.sdk.account.impl.login.viewmodel.LoginViewModel
import com.bytedance.minigame.transfer.sdk.account.impl.login.repository.LoginRepository
import com.bytedance.minigame.transfer.sdk.account.impl.login.repository.RealNameRepository
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo.AgeInfo
import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.popup.PopupType
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ViewHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ImmersiveWindow
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.LoadingOverlay
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.NavControllerHolder
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.PopupExtension
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ToastDelegate
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ViewLoadingTip
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ViewToastTip
import com.bytedance.minigame.transfer.sdk.base.api.ui.dialog.DialogPopup
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.EmptyFragment
import com.bytedance.minigame.transfer.sdk.base.api.ui.popup.KeyboardPopup
import com.bytedance.minigame.transfer.sdk.base.api.ui.toast.ToastHelper
import com.bytedance.minigame.transfer.sdk.cert.api.CertFlowCallback
import com.bytedance.minigame.transfer.sdk.cert.api.CertInfo
import com.bytedance.minigame.transfer.sdk.cert.api.CertLauncher
import com.bytedance.minigame.transfer.sdk.cert.api.CertResult
import com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler
import com.bytedance.minigame.transfer.sdk.cert.api.CertView
import com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler.ResultScene
import com.bytedance.minigame.transfer.sdk.event.listener.AccountEventListener
import java.lang.ref.WeakReference

/**
 * 登录入口 Activity。
 *
 * 职责：
 * 1. 初始化 Fragment 导航并拉起登录流程（手动、自动）；
 * 2. 监听 [LoginViewModel] 返回结果，并跟进到后续引导流程（实名状态、触脸等）；
 * 3. 统一处理键盘抬升、加载/Toast 等扩展能力。
 */
internal class LoginActivity : ExtensibleActivity() {

    /** 是否正在展示自动登录闪屏，用于控制最小展示时长。 */
    private var autoLoginPending: Boolean = false

    /** 自动登录开始时间，用于计算剩余延迟。 */
    private var autoLoginStartTime: Long = 0L

    /** 统一的主线程 Handler，用于调度延迟任务。 */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Type values are passed to handleLoginState: EMPTY_TYPE starts the splash, LOADING_TYPE shows
     * the loading overlay, and NONE_TYPE matches neither branch, so the request is sent with no
     * extra UI. Scene values go to event reporting and to the refresh-token request, and
     * USER_ACTIVE_SCENE also turns off shouldRetryTwoFactor in the observer.
     */
    companion object {
        const val NONE_TYPE = "none"
        const val LOADING_TYPE = "loading"
        const val EMPTY_TYPE = ""
        const val USER_ACTIVE_SCENE = "user_active"
        const val ELSE_SCENE = "else"

        /** 自动登录闪屏的最小展示时长，避免闪烁。 */
        private const val MIN_AUTO_LOGIN_DELAY_MS = 3000L

        // The screen is started through PopupExtension.launch with the login popup type, so
        // callers never build the Intent themselves; extra is forwarded unchanged and may be null.
        fun launch(
            context: Context,
            extra: Bundle? = null
        ) {
            PopupExtension.launch(
                PopupType.TYPE_LOGIN,
                context,
                LoginActivity::class.java,
                extra,
                0
            )
        }
    }

    /** 实名认证的人脸引导弹层，便于在结果阶段释放。 */
    private var faceGuideRef: WeakReference<CertView>? = null

    /** 键盘弹出时的视图对齐辅助工具。 */
    private var keyboardHelper: KeyboardPopup? = null

    /** 焦点变更监听，确保在目标视图获得焦点后完成位移。 */
    private var focusListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    /** 登录结果观察者，销毁时移除，避免重建后旧页面仍收到结果。 */
    private var resultObserver: Observer<Result<AccountInfo>?>? = null

    /**
     * Extensions are registered at construction, before onCreate runs, because every findExtension
     * lookup in the lifecycle methods and callbacks needs them to be present already.
     */
    init {
        /** 注册 Activity 扩展，统一使能各种增强能力。 */
        addExtension(ImmersiveWindow(this))
        addExtension(PopupExtension(this))
        addExtension(NavControllerHolder(this))
        addExtension(ViewLoadingTip(this))
        addExtension(ViewToastTip(this))
    }

    /**
     * 入口生命周期，初始化 UI、启动登录流程并注册键盘辅助。
     */
    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the nav controller is bound to R.id.nav_host_fragment,
        // because that container lives inside this layout.
        setContentView(R.layout.minigame_account_activity_login)
        /** 初始化导航控制器，后续 Fragment 流转统一由该容器承接。 */
        findExtension(NavControllerHolder::class.java)
            ?.registerNavController(R.id.nav_host_fragment)
        /** 监听登录 ViewModel，后续在回调中推进实名以及人脸流程。 */
        observeLoginState()
        // The stored auto-login info decides the start path; only the presence of a refresh token
        // is checked here.
        val previousUserInfo = LoginManager.AutoLoginStore.loadAutoLoginInfo()
        // With no refresh token the manual flow starts, and the screen is dimmed only when the
        // login UI is enabled. With a token, the auto-login splash starts instead, using
        // USER_ACTIVE_SCENE.
        if (!previousUserInfo.hasRefreshToken) {
            if (SdkContext.initConfig.loginUiEnable) {
                applyDim()
            }
            // restartLoginFlow also clears the stored auto-login info and resets the splash timer,
            // so the manual flow starts from a blank state.
            restartLoginFlow("api")
        } else {
            // EMPTY_TYPE starts the splash timer. USER_ACTIVE_SCENE makes shouldRetryTwoFactor
            // false later, even though the resulting AccountInfo may be an auto-login one.
            handleLoginState(previousUserInfo, EMPTY_TYPE, USER_ACTIVE_SCENE)
        }
        /** 页面装载后注入键盘辅助。 */
        showKeyboardHelper()
    }

    /**
     * 恢复前台时，重新启用键盘位移逻辑。
     */
    override fun onResume() {
        // This pairs with onPause, so keyboard alignment is active only while the screen is in the
        // foreground; keyboardHelper is null in portrait, and then both calls do nothing.
        super.onResume()
        /** 恢复前启用键盘位移，让输入框随键盘高度自适应。 */
        keyboardHelper?.enableAdjust()
    }

    /**
     * 退到后台时，解除键盘位移，防止视图偏移遗留。
     */
    override fun onPause() {
        super.onPause()
        /** 失焦时解除键盘位移，防止影响其他界面的布局。 */
        keyboardHelper?.disableAdjust()
    }

    /**
     * 销毁时释放键盘辅助、焦点监听、延迟任务与登录结果观察者，避免内存泄露。
     */
    override fun onDestroy() {
        // The teardown order is keyboard helper, focus listener, pending handler tasks, then the
        // result observer. The observer was added with observeForever, so the LiveData is not tied
        // to this lifecycle and would keep calling a destroyed activity unless it is removed here.
        super.onDestroy()
        /** 关闭或销毁键盘辅助，避免残留引用造成泄露。 */
        keyboardHelper?.dismiss()
        keyboardHelper = null
        // runCatching swallows any exception from unregistering the focus listener, so the handler
        // cleanup and observer removal below still run.
        runCatching {
            /** 反注册焦点监听，切断对视图树的强引用。 */
            focusListener?.let {
                window?.decorView?.viewTreeObserver
                    ?.removeOnGlobalFocusChangeListener(it)
            }
            focusListener = null
        }
        /** 清除未执行的延迟任务，并移除登录结果观察者，避免在已销毁的页面上继续流转。 */
        mainHandler.removeCallbacksAndMessages(null)
        // ViewModelProvider(this) returns the same LoginViewModel instance that observeLoginState
        // subscribed to, so the observer can be removed from the same LiveData.
        resultObserver?.let {
            ViewModelProvider(this).get(LoginViewModel::class.java).result.removeObserver(it)
        }
        resultObserver = null
    }

    /**
     * clearDim and applyDim both set the window dim amount to zero. They differ only in the
     * content background color, transparent here and translucent in applyDim, so the backdrop
     * comes from the content view rather than the window dim.
     */
    override fun clearDim() {
        window?.setDimAmount(0f)
        getContentView(this)?.setBackgroundColor(
            ResourceHelper.getColor(
                R.color.minigame_base_color_transparent
            )
        )
    }

    override fun applyDim() {
        window?.setDimAmount(0f)
        getContentView(this)?.setBackgroundColor(
            ResourceHelper.getColor(
                R.color.minigame_base_color_translucent
            )
        )
    }

    /**
     * 清除缓存登录信息并根据启动类型重新拉起登录流程。
     *
     * @param startType 启动类型，传递给登录页。
     */
    fun restartLoginFlow(
        startType: String,
    ) {
        /** 清理旧登录登录一些状态数据 */
        LoginManager.AutoLoginStore.clearAutoLoginInfo()
        // Removing all pending handler tasks cancels a delayed proceed posted for an earlier
        // auto-login success, so it cannot replace the fresh login fragment. Resetting
        // autoLoginPending makes later results skip the splash delay.
        mainHandler.removeCallbacksAndMessages(null)
        autoLoginPending = false
        autoLoginStartTime = 0L
        val target = LoginFragment.create(
            startType
        )
        findExtension(NavControllerHolder::class.java)
            ?.getNavController()?.replaceFragment(target)
    }

    /**
     * This performs a refresh-token login for userInfo. type chooses the UI shown while waiting,
     * and scene is reported and sent with the request. The result is not returned; it is written
     * into the LoginViewModel result, where observeLoginState handles it.
     */
    fun handleLoginState(
        userInfo: AccountInfo,
        type: String,
        scene: String = ELSE_SCENE
    ) {
        when (type) {
            EMPTY_TYPE -> {
                /** 自动登录：开始计时并渲染闪屏，等待 viewModel 回调。 */
                autoLoginPending = true
                // elapsedRealtime is monotonic, so the minimum splash time measured from here is
                // not affected by changes to the wall clock.
                autoLoginStartTime = SystemClock.elapsedRealtime()
                val target = LoginAutoLoginFragment.newInstance()
                /** 自定义动效：自动登录页淡入淡出。 */
                window.decorView.postOnAnimation {
                    findExtension(NavControllerHolder::class.java)
                        ?.getNavController()
                        ?.replaceFragmentByTag(
                            target,
                            target.canonicalClassName,
                            R.anim.minigame_account_anim_auto_login_fade_in,
                            0,
                            0,
                            R.anim.minigame_account_anim_auto_login_fade_out
                        )
                }
            }

            LOADING_TYPE -> {
                /** loading 类型：在页面视图上展示 Loading。 */
                val loadingOverlay = findExtension(LoadingOverlay::class.java)
                loadingOverlay?.showLoading(
                    getContentChild(this@LoginActivity)
                )
            }
        }
        // The request is reported before it is sent, and the result is reported from the callback
        // below, both with the same scene.
        AccountEventReporter2.reportLoginRequest(
            true, scene
        )
        // The repository returns an observable source; each non-null emission is reported and then
        // forwarded into the view model.
        val dataSource = LoginRepository.loginWithRefreshToken(
            userInfo.authHostName,
            userInfo.authAid,
            userInfo.clientRefreshToken,
            scene
        )
        dataSource.observeForever { result ->
            if (result == null) return@observeForever
            // When the result carries no data, as on failure, an empty AgeInfo is reported so the
            // reporter still receives an age object.
            val ageInfo = result.data?.realNameInfo ?: AgeInfo()
            AccountEventReporter2.reportLoginResult(
                true,
                scene,
                ageInfo,
                result.isSuccess,
                result.code,
                result.message
            )
            // Assigning value delivers the result straight to the observer from observeLoginState,
            // so manual and refresh-token logins take the same path from here.
            ViewModelProvider(this)
                .get(LoginViewModel::class.java)
                .result.value = result
        }
    }

    /**
     * Called when the user is real-name authenticated but not yet verified. It marks first login,
     * stores the success toast text, and by default swaps in an EmptyFragment. It then clears any
     * earlier face guide and starts the cert flow. skipNext keeps the current fragment and changes
     * the reported source from "login_api" to "login_back".
     */
    fun completeLogin(
        userInfo: AccountInfo,
        skipNext: Boolean = false
    ) {
        /** 实名后的状态流转：标记首次登录，并按需切换到空白 Fragment。 */
        LoginState.isFirstLogin = true
        LoginState.isFirstLoginFromMinigame = true
        // The server-provided toastAfterLoginSuccess text is preferred; the built-in
        // verify-success string is used only when that text is blank. The stored value is later
        // read with LoginNotice.takeToast.
        LoginNotice.setToast(
            SafeJsonUtils.getNonBlankOr(userInfo.toastAfterLoginSuccess) {
                ResourceHelper.getString(R.string.minigame_account_string_real_name_verify_success_toast)
            }
        )
        if (!skipNext) {
            val target = EmptyFragment.newInstance()
            findExtension(NavControllerHolder::class.java)
                ?.getNavController()?.replaceFragment(target)
        }
        /** 清理人脸弹层，准备进入二次验证。 */
        faceGuideRef?.get()?.let {
            // A guide left over from an earlier attempt is reset before a new cert flow starts,
            // and the reference is then dropped.
            it.hideLoading()
            it.reset()
        }
        faceGuideRef = null
        /** 拉起人脸认证流程，引导完成实名。 */
        ServiceLocator.getService(CertLauncher::class.java)
            ?.start(this, object : CertFlowCallback {
                override fun onStart(
                    activity: Activity,
                    faceLiveGuide: CertView
                ) {
                    // The guide view passed to onStart is configured here, and its result handler
                    // drives the ticket check and the fallback paths.
                    showFaceVerifyGuide(
                        userInfo,
                        activity,
                        faceLiveGuide,
                        if (!skipNext) "login_api" else "login_back"
                    )
                }

                override fun onEnd(
                    activity: Activity, faceLiveGuide: CertView
                ) {
                    // When the cert flow ends, the weak reference is dropped so that later results
                    // do not reset a guide that is finished.
                    faceGuideRef = null
                }
            })
    }

    /**
     * Shown when the account is not real-name authenticated. It opens the self real-name page with
     * an empty source; userInfo is not read here.
     */
    private fun showStatusFragment(userInfo: AccountInfo) {
        LoginState.isFirstLogin = true
        val target = RealNameSelfFragment.create(
            null,
            ""
        )
        findExtension(NavControllerHolder::class.java)
            ?.getNavController()?.replaceFragment(target)
    }

    /**
     * Opens the self real-name page in "value_type_verify" mode, prefilled with the masked
     * identity name and number. from records which face-flow outcome led here, such as
     * "cert_face_switch" or "cert_face_fail".
     */
    private fun showVerifyFragment(
        userInfo: AccountInfo,
        from: String
    ) {
        /** 自动进入实名自助验证页，同步传递回调参数与场景。 */
        val target = RealNameSelfFragment.create(
            null,
            from,
            "value_type_verify",
            userInfo.realNameInfo.identityNameMask,
            userInfo.realNameInfo.identityNumberMask
        )
        findExtension(NavControllerHolder::class.java)
            ?.getNavController()?.replaceFragment(target)
    }

    /**
     * 观察 [LoginViewModel] 的结果，根据回调决定结束流程或推进补充验证。
     */
    private fun observeLoginState() {
        /** 订阅登录结果 LiveData。 */
        ViewModelProvider(this)
            .get(LoginViewModel::class.java)
            .result
            .observeForever(Observer<Result<AccountInfo>?> observeForever@{ resultStore ->
                if (!isActive(
                        this
                    )
                ) {
                    LoginManager.updateCurrentUserInfo(
                        LoginResults.toCancelled()
                    )
                    finish()
                    return@observeForever
                }
                /** 回调到达，关闭加载。 */
                findExtension(LoadingOverlay::class.java)
                    ?.dismissLoading()
                /** 无论成功失败都取消实名人脸等待，保证界面状态干净。 */
                faceGuideRef?.get()?.let {
                    // Any face guide kept by requestFaceTicket is reset here when the re-login
                    // result arrives, whether it succeeded or failed. This happens before the null
                    // check, so a null emission still clears it.
                    it.hideLoading()
                    it.reset()
                }
                faceGuideRef = null
                // The previous-user info is updated for every non-null result, successful or not.
                if (resultStore == null) return@observeForever
                /** 更新上次登录的用户信息。 */
                LoginManager.updatePreviousUserInfo(
                    resultStore
                )
                /** 特定错误码：直接回调结果并结束页面。 */
                if (resultStore.code == 101000) {
                    // Code 101000 is checked before isSuccess, so that code always finishes the
                    // screen with the raw result, whatever the success flag says.
                    LoginManager.updateCurrentUserInfo(
                        resultStore
                    )
                    finish()
                    return@observeForever
                }
                // On success, the remaining work is wrapped in proceed so that it can run at once
                // or after the splash minimum time.
                if (resultStore.isSuccess) {
                    /** 成功时取出用户信息，为空则不继续处理。 */
                    val userInfo = resultStore.data ?: return@observeForever
                    /**
                     * 编排延迟后续流程：为兼容自动登录闪屏展示，统一将后续实名/提示延后到最小时长到达后
                     */
                    val proceed = {
                        val shouldRetryTwoFactor =
                            userInfo.isAutoLogin && userInfo.scene != USER_ACTIVE_SCENE
                        ServiceLocator.getService(
                            AccountEventListener::class.java
                        )
                            ?.onAccountUpdated(
                                userInfo,
                                shouldRetryTwoFactor
                            )
                        /** 成功后的实名链路，根据状态展示对应 Fragment。 */
                        if (!userInfo.realNameInfo.isRealNameAuth) {
                            // Not authenticated leads to the status page. Authenticated but not
                            // verified leads to face verification. Verified copies the first-login
                            // flags and toast onto the data, publishes it, and finishes. After a
                            // face check succeeds, the refreshed result usually reaches this last
                            // branch.
                            showStatusFragment(userInfo)
                        } else {
                            if (!userInfo.realNameInfo.isVerify) {
                                completeLogin(userInfo)
                            } else {
                                /** 本地修改是否第一次登录校验实名的标记 */
                                resultStore.data?.let {
                                    // LoginState flags are process-wide and set in completeLogin;
                                    // copying them here lets the delivered AccountInfo show that
                                    // face verification happened during this flow.
                                    it.isFirstLogin = LoginState.isFirstLogin
                                    it.isFirstLoginFromMinigame =
                                        LoginState.isFirstLoginFromMinigame
                                    it.toastAfterLoginSuccess =
                                        SafeJsonUtils.getNonBlankOr(it.toastAfterLoginSuccess) {
                                            // The stored notice is taken only when the server gave
                                            // no toast of its own.
                                            LoginNotice.takeToast()
                                        }
                                }
                                LoginManager.updateCurrentUserInfo(
                                    resultStore
                                )
                                finish()
                            }
                        }
                    }
                    // Example: the splash started at 0 ms and the result arrives at 1200 ms, so
                    // remaining is 3000 - 1200 = 1800 ms. If it arrives at 3500 ms, remaining is
                    // clamped to 0. Only restartLoginFlow resets autoLoginPending, so later
                    // results in the same session also pass through here.
                    if (autoLoginPending && SdkContext.initConfig.autoLoginUiEnable) {
                        val elapsed = (SystemClock.elapsedRealtime() - autoLoginStartTime).coerceAtLeast(0L)
                        val remaining = (MIN_AUTO_LOGIN_DELAY_MS - elapsed).coerceAtLeast(0L)
                        mainHandler.postDelayed({
                            // All fragments are popped before proceed runs, which removes the
                            // splash before the real-name pages or finish take over.
                            findExtension(NavControllerHolder::class.java)?.getNavController()?.popAllFragments()
                            proceed()
                        }, remaining)
                    } else {
                        proceed()
                    }
                } else {
                    // A non-blank noticeAfterLogin is shown as a toast on the decor view, posted
                    // so that it runs after the current frame; runCatching keeps a toast failure
                    // from stopping the branch logic below.
                    resultStore.data?.let {
                        if (!it.noticeAfterLogin.isNullOrBlank()) {
                            /** 登录失败时，针对性提示服务端通知文案。 */
                            runCatching {
                                window?.decorView?.let { decor ->
                                    val notice = resultStore.data?.noticeAfterLogin ?: ""
                                    decor.post {
                                        ToastHelper.show(
                                            decor,
                                            notice
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Manual login with the login UI disabled finishes with the failure result. An
                    // auto-login failure instead restarts the manual flow with "auto_fail", and
                    // the page stays open.
                    if (resultStore.data?.isAutoLogin != true && !SdkContext.initConfig.loginUiEnable) {
                        /** 非自动登录且未开启登录界面时，直接回调结果并关闭页面。 */
                        LoginManager.updateCurrentUserInfo(resultStore)
                        finish()
                        return@observeForever
                    } else if (resultStore.data?.isAutoLogin == true) {
                        /** 如果是自动登录失败，跳转到正常登录流程 */
                        restartLoginFlow("auto_fail")
                    }
                    /** 开启登录界面时展示失败 Toast，提示用户重新处理。 */
                    if (SdkContext.initConfig.loginUiEnable) {
                        // The failure toast is shown whenever the login UI is enabled, including
                        // right after an auto-login failure has restarted the manual flow.
                        findExtension(ToastDelegate::class.java)
                            ?.showToast(
                                resultStore.message,
                                getContentChild(this@LoginActivity)
                            )
                    }
                }
            }.also { resultObserver = it })
    }

    /**
     * 弹出人脸实名引导，处理 ticket 校验、取消切换和失败提示。
     *
     * @param userInfo 当前登录用户信息。
     * @param activity 当前 Activity。
     * @param guideView 人脸验证弹层。
     * @param source 入口来源，随认证信息传入。
     */
    private fun showFaceVerifyGuide(
        userInfo: AccountInfo,
        activity: Activity,
        guideView: CertView,
        source: String
    ) {
        // The title and content are configured with the masked identity name. The cancel button
        // text is set, but the button is hidden, and back navigation and full screen are disabled.
        guideView.setTitle(
            ResourceHelper.getString(
                R.string.minigame_account_string_real_name_verify_face_title
            )
        )
        guideView.setContent(
            ResourceHelper.getString(
                R.string.minigame_account_string_real_name_verify_face_content,
                userInfo.realNameInfo.identityNameMask
            )
        )
        guideView.setButtonText(
            ResourceHelper.getString(
                R.string.minigame_account_string_real_name_verify_face_cancel
            )
        )
        guideView.setShowButton(false)
        // CertInfo asks for face verification and carries the entry source given by completeLogin.
        guideView.setCertCallback(
            CertInfo(
                faceVerify = true,
                enterFrom = source
            )
        )
        guideView.setBackable(false)
        guideView.setFullScreen(false)
        /** 设置认证结果回调，处理 ticket 校验、取消切换与失败分支。 */
        guideView.setResultHandler(object : ICertResultHandler { override fun onCertResult(activity: Activity, guide: CertView, result: Result<CertResult>, resultScene: ResultScene): Boolean {
            // A successful result whose ticket is not blank is sent straight to server
            // verification. A success with a blank ticket falls through to the scene checks below.
            if (result.isSuccess &&
                !result.data?.ticket.isNullOrBlank()
            ) {
                /** 收到 ticket，立刻发起服务端校验。 */
                requestFaceTicket(
                    result.data?.ticket ?: "",
                    userInfo,
                    activity,
                    guide,
                    resultScene
                )
                return true
            }
            // A user cancel resets the guide and switches to the self-verify page. The loading
            // scene is ignored. A verify failure shows an information dialog when the activity is
            // active, and otherwise falls back to the self-verify page.
            if (resultScene == ResultScene.CANCEL) {
                //切换其他方式
                guide.reset()
                showVerifyFragment(
                    userInfo, "cert_face_switch"
                )
            } else if (resultScene == ResultScene.LOADING) {
                //不用处理
            } else if (resultScene == ResultScene.VERIFY) {
                if (isActive(activity)) {
                    DialogPopup(activity)
                        .setContent(
                            DialogPopup.Content(
                                ResourceHelper.getString(R.string.minigame_account_string_real_name_verify_face_fail_title),
                                ResourceHelper.getString(R.string.minigame_account_string_real_name_verify_face_fail_content),
                                ResourceHelper.getString(R.string.minigame_account_string_real_name_verify_face_fail_confirm),
                            )
                        )
                        .setClickListener(object : DialogPopup.ClickListener() {
                            override fun onPositiveClick(dialog: DialogPopup, view: View) {
                                super.onPositiveClick(dialog, view)
                                dialog.dismiss()
                            }
                        })
                        .show()
                } else {
                    /** 弹窗不可用时采用兜底策略，直接展示自助验证页。 */
                    guide.reset()
                    showVerifyFragment(userInfo, "cert_face_fail")
                }
            }
            return true
        } })
    }

    /**
     * 使用人脸 ticket 向服务端换取实名校验结果。
     *
     * @param ticket 人脸 ticket。
     * @param userInfo 当前登录用户信息。
     * @param activity 当前 Activity。
     * @param guideView 人脸验证弹层。
     */
    private fun requestFaceTicket(
        ticket: String,
        userInfo: AccountInfo,
        activity: Activity,
        guideView: CertView,
        scene: ResultScene,
    ) {
        // Loading stays visible on success, because the guide is kept and later reset by the
        // result observer. On failure it is hidden right away.
        guideView.showLoading()
        AccountEventReporter2.reportTicketVerifyRequest(
        )
        /** 发起 ticket 校验，成功/失败会有不同反馈。 */
        RealNameRepository.verifyFaceTicket(
            ticket
        ).enqueue { response ->
            if (response.isSuccessful() &&
                response.body?.isSuccess() == true &&
                response.body?.data?.verified == true
            ) {
                /** 实名校验通过，保留引导弹层引用并重新发起登录。 */
                AccountEventReporter2.reportTwoFactorResult(
                    true
                )
                // The guide is held only weakly and is reset when the result of the re-login below
                // arrives.
                faceGuideRef = WeakReference(
                    guideView
                )
                // NONE_TYPE sends the refresh-token login with no splash and no overlay, using the
                // default ELSE_SCENE.
                handleLoginState(
                    userInfo, NONE_TYPE,
                )
            } else {
                // Business error fields are preferred. The HTTP code and transport error message
                // are used when the body lacks them, for example when there is no body at all.
                val errNo = response.body?.errNo ?: response.httpCode
                val errMsg = response.body?.errMsg ?: response.errorMessage
                /** ticket 校验失败时关闭 Loading，并给出重试建议。 */
                AccountEventReporter2.reportTicketVerifyResult(
                    false, errNo, errMsg
                )
                guideView.hideLoading()
                // When the dialog can be shown, confirming it resets the guide and opens the
                // self-verify page. When the activity is not active, the same fallback runs
                // without a dialog.
                if (isActive(activity)) {
                    DialogPopup(activity)
                        .setContent(
                            DialogPopup.Content(
                                ResourceHelper.getString(R.string.minigame_account_string_real_name_verify_face_ticket_fail_title),
                                ResourceHelper.getString(R.string.minigame_account_string_real_name_verify_face_ticket_fail_content),
                                ResourceHelper.getString(R.string.minigame_account_string_real_name_verify_face_ticket_fail_confirm),
                            )
                        )
                        .setClickListener(object : DialogPopup.ClickListener() {
                            override fun onPositiveClick(dialog: DialogPopup, view: View) {
                                super.onPositiveClick(dialog, view)
                                dialog.dismiss()
                                /** 重置验证 */
                                guideView.reset()
                                showVerifyFragment(userInfo, "cert_face_fail")
                            }
                        })
                        .show()
                } else {
                    /** 弹窗不可用时兜底展示自助校验页。 */
                    guideView.reset()
                    showVerifyFragment(userInfo, "cert_face_fail")
                }
            }
        }
    }

    /**
     * 创建键盘辅助，并注入页面抬升逻辑。
     */
    private fun showKeyboardHelper() {
        // In portrait, neither the keyboard helper nor the focus listener is created, so the
        // resume, pause and destroy hooks find nothing to act on.
        if (isPortrait()) return
        window?.decorView?.let {
            /** 创建键盘辅助，根据键盘事件调整内容区域位置。 */
            keyboardHelper = KeyboardPopup(
                this,
                it
            ).apply {
                // When the keyboard opens, the content child is shifted so the focused view sits
                // above the reported keyboard height; when it closes, that shift is undone.
                setListener(object : KeyboardPopup.Listener {
                    override fun onKeyboardOpen(keyboardHeight: Int) {
                        ViewHelper.alignViewToAnchor(
                            getContentChild(this@LoginActivity),
                            currentFocus,
                            keyboardHeight
                        )
                    }

                    override fun onKeyboardClose() {
                        ViewHelper.resetViewTranslation(getContentChild(this@LoginActivity))
                    }
                })
            }
            // The helper is shown only after its listener is set, so the first keyboard event is
            // not missed.
            keyboardHelper?.show()
        }
        /** 注册焦点监听，在输入框获取焦点后主动刷新键盘抬升逻辑。 */
        registerFocusListener()
    }

    /**
     * 注册焦点监听，在目标输入获取焦点并弹出键盘后，刷新视图抬升。
     */
    private fun registerFocusListener() {
        runCatching {
            // The listener only re-aligns when focus moves between two different EditTexts while
            // the keyboard is open with a positive height. Focus changes with the keyboard closed,
            // or to views that are not text fields, are ignored.
            val listener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
                if (isPortrait()) return@OnGlobalFocusChangeListener
                if (oldFocus != null &&
                    newFocus != null &&
                    oldFocus != newFocus &&
                    oldFocus is EditText &&
                    newFocus is EditText
                ) {
                    // The field is copied into a local value so that its null and keyboardOpen
                    // checks hold for the rest of the block.
                    val keyboardHelper = keyboardHelper
                    if (keyboardHelper == null || keyboardHelper.keyboardOpen == false) return@OnGlobalFocusChangeListener
                    val keyboardHeight = (keyboardHelper?.keyboardHeight ?: 0)
                    if (keyboardHeight <= 0) return@OnGlobalFocusChangeListener
                    ViewHelper.alignViewToAnchor(
                        getContentChild(this@LoginActivity),
                        currentFocus,
                        keyboardHeight
                    )
                }
            }
            // The listener is stored so that onDestroy can unregister it from the decor view's
            // tree observer.
            focusListener = listener
            window?.decorView?.viewTreeObserver
                ?.addOnGlobalFocusChangeListener(listener)
        }
    }
}
