/*
 * Shows a guide page before face verification and turns the user's choices and the verification
 * results into a single result for the caller. The companion start stores a CertFlowCallback in a
 * static slot before launching the page, and onCreate reports the page to that callback through
 * onStart, where a caller can configure it through the CertView setters. Clicks on close, switch
 * and confirm are tracked, may pass through a confirmation dialog, and then either go to a
 * pluggable handler or produce a result. The confirm path needs the protocol box ticked and then
 * starts CertLauncher. Every outcome reaches notifyCertResult, which finishes the page unless the
 * result handler returns true.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl.guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.WindowCompat

import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.WindowInsetsHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.ThrottledClickListener
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ActivityLoadingTip
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ImmersiveWindow
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.LoadingOverlay
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.SimpleToastTip
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ToastDelegate
import com.bytedance.minigame.transfer.sdk.base.api.ui.dialog.DialogPopup
import com.bytedance.minigame.transfer.sdk.base.api.ui.setThrottledClick
import com.bytedance.minigame.transfer.sdk.cert.api.CertFlowCallback
import com.bytedance.minigame.transfer.sdk.cert.api.CertInfo
import com.bytedance.minigame.transfer.sdk.cert.api.CertInterceptor
import com.bytedance.minigame.transfer.sdk.cert.api.CertLauncher
import com.bytedance.minigame.transfer.sdk.cert.api.CertResult
import com.bytedance.minigame.transfer.sdk.cert.api.CertView
import com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler
import com.bytedance.minigame.transfer.sdk.cert.api.TextResultHandler
import com.bytedance.minigame.transfer.sdk.cert.impl.CertEventReporter
import com.bytedance.minigame.transfer.sdk.cert.impl.FaceCertTracker
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolHandler
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolInfo

/**
 * 人脸核身引导页
 *
 * 功能特点：
 * 1. 引导人脸采集流程
 * 2. 协议确认
 * 3. 开始人脸采集
 * 4. 支持协议复选框
 * 5. 支持切换核身方式
 * 6. 动态状态栏适配
 */
class FaceLiveGuideActivity : ExtensibleActivity(), CertView {

    /** 关闭按钮 */
    private var closeView: ImageView? = null

    /** 标题 */
    private var titleView: TextView? = null

    /** 内容 */
    private var contentView: TextView? = null

    /** 人脸核身按钮 */
    private var confirmView: TextView? = null

    /** 切换核身方式按钮 */
    private var cancelView: TextView? = null

    /** 协议复选框 */
    private var protocolCheckBox: CheckBox? = null

    /** 核身结果回调处理器 */
    private var resultHandler: com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler? = null

    /** 取消拦截器 */
    private var cancelHandler: com.bytedance.minigame.transfer.sdk.cert.api.CertInterceptor? = null

    /** 切换核身方式处理器 */
    private var exitHandler: com.bytedance.minigame.transfer.sdk.cert.api.TextResultHandler? =
        null

    /** 人脸核身处理器 */
    private var faceHandler: com.bytedance.minigame.transfer.sdk.cert.api.TextResultHandler? =
        null

    /** 是否已离开过页面或配置了权限处理器 */
    private var hasPermissionHandler = false

    /** 本页面创建时取得的持有者 */
    private var startedHolder: CertFlowCallback? = null

    /** 关闭时是否弹窗确认 */
    private var cancelable = false

    /** 切换核身方式时是否弹窗确认 */
    private var switchEnabled = false

    /** 核身信息 */
    private var certInfo =
        com.bytedance.minigame.transfer.sdk.cert.api.CertInfo()

    /** 加载失败时是否弹出重试弹窗 */
    private var retryEnabled = false

    /** 加载失败时是否Toast提示 */
    private var toastEnabled = false

    /** 核身失败时是否弹窗 */
    private var failAlertEnabled = false

    /** 核身失败时是否Toast提示 */
    private var failToastEnabled = false

    /**
     * Extensions are registered in the constructor so they exist before onCreate runs. All six
     * behaviour flags start as true, so every dialog and toast path is on until a setter turns it
     * off.
     */
    init {
        addExtension(ImmersiveWindow(this, hideNavBar = false))
        addExtension(ActivityLoadingTip(this))
        addExtension(SimpleToastTip(this))

        cancelable = true

        switchEnabled = true

        retryEnabled = true

        toastEnabled = true

        failAlertEnabled = true

        failToastEnabled = true
    }

    /**
     * 页面创建时初始化
     *
     * 执行流程：
     * 1. 设置布局
     * 2. 适配状态栏
     * 3. 初始化UI组件
     * 4. 配置协议文本
     * 5. 启动持有者回调
     * 6. 上报页面显示事件
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below; without it every lookup
        // returns null and every view field stays null.
        setContentView(com.bytedance.minigame.transfer.plugin.R.layout.minigame_cert_activity_face_live_guide)

        // 动态状态栏适配：根据状态栏高度调整视图和颜色
        val adaptStatusBar = {
            val view =
                findViewById<View>(com.bytedance.minigame.transfer.plugin.R.id.view_status_bar_stub)
            view?.let {
                val statusBarHeight = WindowInsetsHelper.getStatusBarHeight(this)
                // The layout params are reassigned only when the height differs, so a repeated
                // call with an unchanged height does not trigger another layout pass; the light
                // status bar appearance is applied on every call.
                if (view.layoutParams.height != statusBarHeight) {
                    view.layoutParams = view.layoutParams.apply {
                        height = statusBarHeight
                    }
                }

                // 更新状态栏外观
                WindowCompat.getInsetsController(window, window.decorView)?.isAppearanceLightStatusBars = true
            }
        }

        // 立即适配一次
        adaptStatusBar.invoke()

        // 下一帧再适配一次
        window?.decorView?.post { adaptStatusBar.invoke() }

        // The close button goes through tracking, which records whether the protocol box is
        // ticked, and then through handleBackPressed, so it obeys the cancelable flag just as a
        // confirmation dialog would.
        closeView =
            findViewById<ImageView>(com.bytedance.minigame.transfer.plugin.R.id.iv_guide_close)?.apply {
                setThrottledClick {
                    FaceCertTracker.reportRequestPageClick(
                        certInfo.enterFrom,
                        "close",
                        protocolCheckBox?.isChecked ?: false
                    )

                    CertEventReporter.reportGuideClick(certInfo, "close")
                    handleBackPressed()
                }
            }

        titleView =
            findViewById(com.bytedance.minigame.transfer.plugin.R.id.tv_guide_title)
        contentView = findViewById(com.bytedance.minigame.transfer.plugin.R.id.tv_guide_content)

        // The click lambda reads cancelView again rather than using the receiver; the field is
        // assigned once apply returns, before any click can be delivered.
        cancelView =
            findViewById<TextView>(com.bytedance.minigame.transfer.plugin.R.id.tv_guide_cancel)?.apply {
                setThrottledClick {
                    FaceCertTracker.reportRequestPageClick(
                        certInfo.enterFrom,
                        "switch_cert",
                        protocolCheckBox?.isChecked ?: false
                    )

                    CertEventReporter.reportGuideClick(certInfo, "switch_cert")
                    cancelView?.let {
                        handleExitClick(it)
                    }
                }
            }

        confirmView =
            findViewById<TextView>(com.bytedance.minigame.transfer.plugin.R.id.tv_guide_confirm)?.apply {
                // The confirm click is always tracked, but the launch itself is gated by
                // checkAgreement, so with the box unticked the protocol dialog appears first and
                // handleRetryClick runs only after agreement.
                setThrottledClick {
                    FaceCertTracker.reportRequestPageClick(
                        certInfo.enterFrom,
                        "face_cert",
                        protocolCheckBox?.isChecked ?: false
                    )

                    CertEventReporter.reportGuideClick(certInfo, "face_cert")
                    checkAgreement {
                        confirmView?.let {
                            handleRetryClick(it)
                        }
                    }
                }
            }

        protocolCheckBox =
            findViewById(com.bytedance.minigame.transfer.plugin.R.id.cb_guide_protocol)

        // When PrivacyProtocolHandler is not registered, the protocol text keeps whatever the
        // layout gave it and has no clickable link.
        findViewById<TextView>(com.bytedance.minigame.transfer.plugin.R.id.tv_guide_protocol)?.let {
            // 协议链接信息
            val protocolInfo = PrivacyProtocolInfo(
                ResourceHelper.getString(
                    com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_protocol_link
                ),
                ResourceHelper.getString(
                    com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_protocol_link_title
                ), "https://static.example/face_info/protocol.html"
            )

            // 协议组件：响应点击事件，打开协议链接
            val protocolHandler =
                ServiceLocator.getService(
                    PrivacyProtocolHandler::class.java
                )
            protocolHandler?.bindClickableText(
                it,
                ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_protocol),
                listOf(protocolInfo),
                ThrottledClickListener<PrivacyProtocolInfo> {
                    // Inside this listener, it is the clicked PrivacyProtocolInfo and not the
                    // outer TextView, because the lambda parameter shadows the let parameter; a
                    // null item is ignored.
                    if (it != null) {
                        it.forceOrientation(true)

                        ServiceLocator.getService(
                            PrivacyProtocolHandler::class.java
                        )?.openPage(this, it)
                    }
                }
            )
        }

        // 通知持有者：Activity已启动
        startedHolder = holder
        // The callback seen at creation is saved so that onDestroy can tell whether a later start
        // replaced the static holder. This activity is passed in both argument positions.
        holder?.onStart(this, this)

        // The show events are reported after onStart, so enterFrom comes from any certInfo that
        // the holder supplied through setCertCallback during that call.
        FaceCertTracker.reportRequestPageShow(certInfo.enterFrom)

        CertEventReporter.reportGuideShow(certInfo)
    }

    /**
     * 页面停止时标记状态
     */
    override fun onStop() {
        super.onStop()
        // Every stop sets this flag. As a result, a LOADING failure with code 103001 that arrives
        // after the page was stopped shows the retry dialog instead of ending at once.
        // handleRetryClick resets it before each launch.
        hasPermissionHandler = true
    }

    /**
     * 页面销毁时清理资源
     *
     * 执行流程：
     * 1. 通知持有者：Activity已结束
     * 2. 清空持有者引用
     */
    override fun onDestroy() {
        // onEnd is called on every destroy, including one caused by a configuration change; only
        // the clearing below depends on isChangingConfigurations.
        super.onDestroy()

        // 通知持有者：Activity已结束
        holder?.onEnd(this, this)
        // The static holder is cleared so it does not keep the callback after this page ends,
        // unless the page is being recreated or a later start stored another callback.
        if (!isChangingConfigurations && holder === startedHolder) {
            holder = null
        }
    }

    /**
     * 处理关闭按钮点击事件
     *
     * 执行流程：
     * 1. 检查是否需要弹窗确认
     * 2. 如果不需要，直接取消核验
     * 3. 如果需要，显示确认弹窗
     * 4. 引导用户点击"继续验证"或"退出"
     */
    private fun handleBackPressed() {
        // With cancelable off, closing goes straight to cancelCert without a dialog.
        if (!cancelable) {
            cancelCert()
            return
        }

        FaceCertTracker.reportAskShow(certInfo.enterFrom)

        // The positive button of this dialog means continue and only tracks the click, leaving the
        // page open. The negative button means exit and goes on to cancelCert. showDialog
        // dismisses the dialog before either callback runs.
        showDialog(
            DialogPopup.Content(
                ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_cancel_alert_title),
                ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_cancel_alert_content),
                ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_cancel_alert_confirm),
                ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_cancel_alert_cancel)
            ),
            {
                FaceCertTracker.reportAskClick(certInfo.enterFrom, "continue")
            },
            {
                FaceCertTracker.reportAskClick(certInfo.enterFrom, "exit")
                cancelCert()
            }
        )
    }

    /**
     * 取消核验流程
     */
    private fun cancelCert() {
        // 首先检查是否有自定义取消拦截器
        if (cancelHandler?.shouldIntercept(this, this) != true) {
            // 没有拦截器或拦截器未处理，则调用结果处理器回调
            notifyCertResult(
                Result.fail(
                    103000,
                    ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_cancel_cert_tips),
                    null,
                    CertResult()
                ), com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler.ResultScene.CANCEL
            )
        }
    }

    /**
     * 处理切换核身方式按钮点击事件
     *
     * @param view 点击的按钮视图
     */
    private fun handleExitClick(view: TextView) {
        // With switchEnabled off, the switch goes straight to the handler or the cancel result,
        // with no confirmation dialog.
        if (!switchEnabled) {
            handleCancelClick(view)
            return
        }

        FaceCertTracker.reportAskShow(certInfo.enterFrom)

        // This reuses the cancel dialog text, so switching and closing show the same prompt; only
        // the exit callback differs.
        showDialog(
            DialogPopup.Content(
                ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_cancel_alert_title),
                ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_cancel_alert_content),
                ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_cancel_alert_confirm),
                ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_cancel_alert_cancel),
            ),
            {
                FaceCertTracker.reportAskClick(certInfo.enterFrom, "continue")
            },
            {
                FaceCertTracker.reportAskClick(certInfo.enterFrom, "exit")
                handleCancelClick(view)
            }
        )
    }

    /**
     * 执行切换核身方式，处理器未处理时以取消结束
     *
     * @param view 切换核身方式按钮视图
     */
    private fun handleCancelClick(view: TextView) {
        // 首先检查是否有自定义切换处理器
        if (exitHandler?.let {
                // The handler counts as having taken over only when it returns true. A false or
                // null result, or a missing handler, sends a code 103000 failure in the CANCEL
                // scene directly to notifyCertResult, which skips handleResult.
                it.onTextResult(this, this, view)
            } != true) {
            // 没有处理器或处理器未处理，则调用结果处理器回调
            notifyCertResult(
                Result.fail(
                    103000,
                    ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_cancel_cert_tips),
                    null,
                    CertResult()
                ), com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler.ResultScene.CANCEL
            )
        }
    }

    /**
     * 处理人脸核身按钮点击事件
     * 启动核验流程
     *
     * @param view 人脸核身按钮视图
     */
    private fun handleRetryClick(view: TextView) {
        // 首先检查是否有自定义人脸核身处理器
        if (faceHandler?.let {
                // A faceHandler that returns true takes over the click fully: no launch happens
                // and hasPermissionHandler is left as it was.
                it.onTextResult(this, this, view)
            } == true) {
            // 使用自定义逻辑
            return
        }

        // The flag is recomputed for each launch: false unless SdkContext.initConfig has a
        // permissionHandler. runCatching swallows any exception from reading the config and leaves
        // the flag false. A later onStop can still set it.
        hasPermissionHandler = false
        runCatching {
            if (SdkContext.initConfig.permissionHandler != null) {
                hasPermissionHandler = true
            }
        }

        // 修改核验信息为中断状态
        val f = certInfo
        // The launcher below gets the value from before this copy, and every later launch gets a
        // copy with isRetry = true. For example, the first click passes the certInfo set
        // through setCertCallback unchanged, and a retry from the dialog passes the flagged copy.
        certInfo = certInfo.copy(isRetry = true)

        // 启动核验流程，使用修改前的核验信息
        ServiceLocator.getService(CertLauncher::class.java)?.start(
            this, f
        ) {
            // Only codes 103001 and 103002 choose LOADING; every other code, success included,
            // chooses VERIFY. handleResult checks isSuccess first, so a successful result goes
            // straight to notifyCertResult whatever its scene.
            handleResult(
                it,
                if (it.code != 103001 && it.code != 103002) {
                    com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler.ResultScene.VERIFY
                } else {
                    com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler.ResultScene.LOADING
                }
            )
        }
    }

    /**
     * 核验结果处理
     *
     * @param result 核验结果
     * @param scene 结果场景（验证、加载、取消）
     */
    private fun handleResult(
        result: Result<CertResult>,
        scene: com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler.ResultScene
    ) {
        // 核验成功：直接通知结果处理器回调
        if (result.isSuccess) {
            // Success skips all dialogs and toasts, and the page ends or stays according to
            // resultHandler alone.
            notifyCertResult(result, scene)
            return
        }

        // The launcher callback never builds CANCEL, but the branch forwards such a failure
        // without a dialog for any caller that passes it.
        when (scene) {
            com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler.ResultScene.CANCEL -> {
                // 取消场景：通知结果处理器回调
                notifyCertResult(result, scene)
            }

            com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler.ResultScene.LOADING -> {
                // 加载场景
                handleLoadingResult(result, scene)
            }

            com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler.ResultScene.VERIFY -> {
                // 验证场景：处理验证错误
                handleVerifyResult(result, scene)
            }
        }
    }

    /**
     * 处理加载结果
     *
     * @param result 核验结果
     * @param scene 结果场景
     */
    private fun handleLoadingResult(
        result: Result<CertResult>,
        scene: com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler.ResultScene
    ) {
        // Only code 103001 counts for the direct path here. For example, with retryEnabled true,
        // code 103001 and hasPermissionHandler false, the result is sent at once; the same code
        // after an onStop shows the retry dialog; code 103002 always shows it.
        val networkErrorCode = result.code == 103001
        if (retryEnabled) {
            if (networkErrorCode && !hasPermissionHandler) {
                notifyCertResult(result, scene)
            } else {
                // 显示重试对话框
                FaceCertTracker.reportRetryShow(certInfo.enterFrom)

                // A blank or null message falls back to the global network error hint, so the
                // dialog body is never empty.
                showDialog(
                    DialogPopup.Content(
                        ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_retry_title),
                        result.message.takeIf {
                            !it.isNullOrBlank()
                        } ?: GlobalConfig.getInstance().getNetworkErrorHint(),
                        ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_retry_confirm),
                        ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_retry_cancel)
                    ),
                    {
                        // Retry calls handleRetryClick directly, which skips checkAgreement and
                        // the confirm tracking but still consults faceHandler. It launches with
                        // the copy that already has isRetry set to true.
                        FaceCertTracker.reportRetryClick(certInfo.enterFrom, "retry")
                        confirmView?.run {
                            handleRetryClick(this)
                        }
                    },
                    {
                        // Cancelling the retry dialog ends the flow with the original failed
                        // result and its LOADING scene.
                        FaceCertTracker.reportRetryClick(certInfo.enterFrom, "cancel")
                        notifyCertResult(result, scene)
                    }
                )
            }
        } else {
            // Without the retry dialog the failure always ends the flow; toastEnabled only decides
            // whether the message is shown first. The toast is skipped if the page is no longer
            // active.
            if (toastEnabled) {
                setSubtitle(result.message.takeIf {
                    !it.isNullOrBlank()
                } ?: GlobalConfig.getInstance().getNetworkErrorHint())
            }

            notifyCertResult(result, scene)
        }
    }

    /**
     * 处理核身结果
     * 主要处理核身失败
     *
     * @param result 核验结果
     * @param scene 结果场景
     */
    private fun handleVerifyResult(
        result: Result<CertResult>,
        scene: com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler.ResultScene
    ) {
        // 核身失败：显示确认对话框
        if (failAlertEnabled) {
            // The content here has only a title, a message and a confirm text. Confirm sends the
            // result. The empty negative callback means any negative click only dismisses the
            // dialog and keeps the page open without sending a result.
            showDialog(
                DialogPopup.Content(
                    ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_fail_alert_title),
                    result.message.takeIf {
                        !it.isNullOrBlank()
                    } ?: ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_fail_alert_content),
                    ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_fail_alert_confirm)
                ),
                {
                    notifyCertResult(result, scene)
                },
                {}
            )
        } else {
            // The toast fallback here is the global network error hint, not the fail alert string
            // that the dialog branch uses.
            if (failToastEnabled) {
                setSubtitle(result.message.takeIf {
                    !it.isNullOrBlank()
                } ?: GlobalConfig.getInstance().getNetworkErrorHint())
            }
            notifyCertResult(result, scene)
        }
    }

    /**
     * 通知结果处理器回调
     * 如果没有自定义处理器或处理器未处理，则关闭Activity
     *
     * @param result 核验结果
     * @param scene 结果场景
     */
    private fun notifyCertResult(
        result: Result<CertResult>,
        scene: com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler.ResultScene
    ) {
        // Apart from reset, this is the only place that finishes the page. A handler that returns
        // true keeps the page open and then owns closing it, for example through reset.
        if (resultHandler?.onCertResult(this, this, result, scene) != true) {
            finish()
        }
    }

    /**
     * 检查协议是否已同意
     * 如果未同意，显示协议确认对话框
     *
     * @param goNext 同意后的回调函数
     */
    private fun checkAgreement(goNext: () -> Unit) {
        // A ticked box runs goNext at once. The dialog is shown only when the box is unticked or
        // missing.
        if (protocolCheckBox?.isChecked == true) {
            goNext()
        } else {
            FaceCertTracker.reportProtocolShow(certInfo.enterFrom)

            // 未同意：显示协议确认对话框
            val content =
                ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_protocol_alert_content)
            // Title and text of the link entry come from the same string resource.
            val message = PrivacyProtocolInfo(
                ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_protocol_alert_content_link),
                ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_protocol_alert_content_link),
                "https://static.example/face_info/protocol.html"
            )

            // When PrivacyProtocolHandler is not registered, the elvis falls back to the plain
            // content string, so the dialog still has a body.
            val contentSpan =
                ServiceLocator.getService(
                    PrivacyProtocolHandler::class.java
                )?.buildClickableText(
                    content,
                    listOf(message),
                    ThrottledClickListener<PrivacyProtocolInfo> {
                        if (it != null) {
                            it.forceOrientation(true)

                            ServiceLocator.getService(
                                PrivacyProtocolHandler::class.java
                            )?.openPage(this, it)
                        }
                    }
                ) ?: content

            showDialog(
                DialogPopup.Content(
                    ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_protocol_alert_title),
                    contentSpan.toString(),
                    ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_protocol_alert_confirm),
                    ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_cert_string_face_live_guide_protocol_alert_cancel)
                ),
                {
                    FaceCertTracker.reportProtocolClick(certInfo.enterFrom, "agree")

                    // 确认：勾选协议复选框
                    protocolCheckBox?.isChecked = true

                    goNext()
                },
                {
                    // Declining only tracks the choice; the box stays unticked and goNext is not
                    // called.
                    FaceCertTracker.reportProtocolClick(certInfo.enterFrom, "unagree")
                },
                DialogPopup.PopupType.CONFIRM
            )
        }
    }

    /**
     * 显示弹窗，点击按钮后关闭弹窗并执行对应回调
     *
     * @param params 弹窗文案
     * @param onConfirm 确认按钮回调
     * @param onCancel 取消按钮回调
     * @param type 弹窗类型
     */
    private fun showDialog(
        params: DialogPopup.Content,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
        type: DialogPopup.PopupType = DialogPopup.PopupType.ALERT
    ) {
        // setManualDismiss(true) leaves closing to the listener, which dismisses before running
        // the callback. A callback that opens another dialog, such as the retry path, therefore
        // never stacks on the old one. Only checkAgreement passes CONFIRM; every other caller uses
        // the ALERT default.
        DialogPopup(this).setPopupType(type).setCancelOptions(true, true).setContent(params).setManualDismiss(true)
            .setClickListener(object : DialogPopup.ClickListener() {
                override fun onPositiveClick(dialog: DialogPopup, view: View) {
                    super.onPositiveClick(dialog, view)
                    dialog.dismiss()
                    onConfirm()
                }

                override fun onNegativeClick(dialog: DialogPopup, view: View) {
                    super.onNegativeClick(dialog, view)
                    dialog.dismiss()
                    onCancel()
                }
            }).show()
    }

    // 以下方法实现 CertView 接口

    /**
     * 显示加载状态
     *
     * @param tips 加载提示信息，为空时使用默认加载提示
     */
    override fun showLoading(tips: String) {
        // Each CertView method starts with this isActive guard, so a call made while the check
        // fails returns without changing any view or flag.
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // A blank tips string falls back to the default loading text. Nothing is shown if no
        // registered extension is found for LoadingOverlay.
        findExtension(LoadingOverlay::class.java)?.showLoading(
            window.decorView,
            tips.takeUnless {
                it.isNullOrBlank()
            } ?: ResourceHelper.getString(com.bytedance.minigame.transfer.plugin.R.string.minigame_base_string_loading_dialog_tips)
        )
    }

    /**
     * 隐藏加载状态
     */
    override fun hideLoading() {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        findExtension(LoadingOverlay::class.java)?.dismissLoading()
    }

    /**
     * 显示Toast提示
     */
    override fun setSubtitle(msg: String) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // The toast goes through whichever extension is found for ToastDelegate; if none is found
        // the message is dropped.
        findExtension(ToastDelegate::class.java)?.showToast(msg)
    }

    /**
     * 设置是否显示关闭按钮
     *
     * @param cancel 是否显示
     */
    override fun setCancelable(cancel: Boolean) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // This controls only whether the close button is visible. Whether closing asks for
        // confirmation is set separately by setShowTitle through cancelable.
        closeView?.visibility =
            if (cancel) android.view.View.VISIBLE else android.view.View.GONE
    }

    /**
     * 设置取消拦截器
     *
     * @param handler 取消拦截器
     */
    override fun setInterceptor(handler: CertInterceptor) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // The interceptor is consulted by cancelCert on both the direct close path and the exit
        // choice of the close dialog.
        cancelHandler = handler
    }

    /**
     * 设置标题
     *
     * @param title 标题文本
     */
    override fun setTitle(title: String) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        titleView?.run {
            text = title
        }
    }

    /**
     * 设置内容
     *
     * @param content 内容文本
     */
    override fun setContent(content: String) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        contentView?.run {
            text = content
        }
    }

    /**
     * 设置切换核身方式按钮文本
     *
     * @param text 按钮文本
     */
    override fun setButtonText(text: String) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        cancelView?.run {
            // This sets the text of the switch button, cancelView, and not the confirm button.
            setText(text)
        }
    }

    /**
     * 设置是否显示切换核身方式按钮
     */
    override fun setShowContent(show: Boolean) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // This shows or hides the switch button, cancelView; confirmation on switch is set by
        // setShowButton.
        cancelView?.visibility =
            if (show) android.view.View.VISIBLE else android.view.View.GONE
    }

    /**
     * 设置切换核身方式时是否弹窗确认
     */
    override fun setShowButton(show: Boolean) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // This stores the flag read by handleExitClick: true shows the confirmation dialog before
        // switching, and false switches at once.
        switchEnabled = show
    }

    /**
     * 设置文本结果处理器（切换核身方式按钮）
     */
    override fun setTextHandler(handler: TextResultHandler) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // The stored handler becomes exitHandler, which handleCancelClick consults first on every
        // switch.
        exitHandler = handler
    }

    /**
     * 设置人脸核身按钮文本
     */
    override fun setHint(text: String) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        confirmView?.run {
            // This sets the text of the confirm button, confirmView.
            setText(text)
        }
    }

    /**
     * 设置文本结果处理器（人脸核身按钮）
     */
    override fun removeTextHandler(handler: TextResultHandler) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // The handler is stored as faceHandler, which replaces any earlier one; handleRetryClick
        // consults it first on every confirm click and retry.
        faceHandler = handler
    }

    /**
     * 设置核身信息
     *
     * @param certInfo 核身信息
     */
    override fun setCertCallback(certInfo: CertInfo) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // This replaces certInfo fully, including any isRetry copy made by an earlier launch, so
        // the next launch uses exactly this value.
        this.certInfo = certInfo
    }

    /**
     * 设置加载失败时是否弹出重试弹窗
     */
    override fun setVisible(visible: Boolean) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // This stores retryEnabled: true lets handleLoadingResult offer the retry dialog, and
        // false ends the flow after an optional toast.
        retryEnabled = visible
    }

    /**
     * 设置加载失败时是否Toast提示
     */
    override fun setClosable(closable: Boolean) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // This stores toastEnabled, read only on the LOADING failure path when retryEnabled is
        // false.
        toastEnabled = closable
    }

    /**
     * 设置关闭时是否弹窗确认
     */
    override fun setShowTitle(show: Boolean) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // This stores cancelable: true makes the close button ask for confirmation, and false
        // cancels at once.
        cancelable = show
    }

    /**
     * 设置核身失败时是否Toast提示
     */
    override fun setFullScreen(fullScreen: Boolean) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // This stores failToastEnabled, read only on the VERIFY failure path when failAlertEnabled
        // is false.
        failToastEnabled = fullScreen
    }

    /**
     * 设置核身结果处理器
     */
    override fun setResultHandler(handler: ICertResultHandler) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // This replaces the result handler; whether it returns true decides in notifyCertResult
        // whether the page finishes.
        resultHandler = handler
    }

    /**
     * 设置核身失败时是否弹窗
     */
    override fun setBackable(show: Boolean) {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // This stores failAlertEnabled: true shows the failure dialog before the result is sent,
        // and false sends it after an optional toast.
        failAlertEnabled = show
    }

    /**
     * 关闭Activity
     */
    override fun reset() {
        if (!isActive(this)) {
            // 如果Activity未激活,直接返回
            return
        }

        // runCatching swallows any exception from finish. No result is sent to resultHandler on
        // this path.
        runCatching {
            finish()
        }
    }

    /**
     * 是否强制竖屏
     */
    override fun isPortrait(): Boolean {
        // This returns a constant, so the page always reports portrait.
        return true
    }

    /**
     * 是否禁用过渡动画
     */
    override fun isTransitionDisabled(): Boolean {
        // This returns a constant, so transitions are never reported as disabled.
        return false
    }

    /**
     * holder is a single static slot shared by all instances: a second start before the first page
     * is destroyed replaces it, and onDestroy clears it only when it still holds that page's own
     * callback.
     */
    companion object {
        private const val TAG = "FaceLiveGuideActivity"

        // 持有者引用，在Activity启动和销毁时回调
        private var holder: CertFlowCallback? = null

        /**
         * 启动人脸核身引导页
         * 启动Activity并设置回调持有者
         *
         * @param context 上下文（建议使用Activity）
         * @param faceLiveGuideHolder 核身流程回调
         */
        fun start(context: Context, faceLiveGuideHolder: CertFlowCallback) {
            // The callback is stored before startActivity so that it is already in place when
            // onCreate of the new page reads it.
            holder = faceLiveGuideHolder
            val intent = Intent(context, FaceLiveGuideActivity::class.java)
            // 如果不是Activity上下文，添加新任务标志
            if (context !is Activity) {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity, such as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
