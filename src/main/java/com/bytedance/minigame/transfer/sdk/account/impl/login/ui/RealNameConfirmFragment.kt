/*
 * Shows a consent page that asks the user whether to proceed with real-name verification. The
 * agree button works only when the protocol checkbox is ticked; it then shows a loading overlay,
 * reports a request event and enqueues the confirm call, whose response goes to the companion's
 * onRealNameResponse. On success that handler replaces this page with RealNameSuccessFragment; on
 * failure it reports the error and shows a toast. The disagree button calls closePage, which
 * reports an event, shows RealNameAlertHelper on the host and sets guardConfirmed, a flag that
 * later onCreateView calls include in their show event.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter2
import com.bytedance.minigame.transfer.sdk.account.impl.login.repository.RealNameRepository
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.base.api.network.response.ApiResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.EmptyResponse
import com.bytedance.minigame.transfer.sdk.base.api.ui.ThrottledClickListener
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.LoadingOverlay
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ToastDelegate
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.NavFragment
import com.bytedance.minigame.transfer.sdk.base.api.ui.setThrottledOnClick
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolHandler
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolInfo

/**
 * 认证确认页面
 *
 * 询问用户是否进行实名认证。
 */
class RealNameConfirmFragment : NavFragment(), View.OnClickListener {

    /**
     * Bound in onViewCreated and read by onClick; while it is null the `isChecked != true` test
     * counts as unchecked, so agree is refused.
     */
    private var protocolCheckBox: CheckBox? = null

    companion object {
        private const val TAG = "RealNameFragmentConfirm"

        /**
         * 创建实例
         */
        fun newInstance(arguments: Bundle? = null): RealNameConfirmFragment {
            // Callers that pass no arguments still get a non-null empty Bundle, so the fragment's
            // arguments are never null when it is built here.
            return RealNameConfirmFragment().apply {
                this.arguments = arguments ?: Bundle()
            }
        }

        /**
         * 处理实名认证结果
         *
         * @param fragment 当前Fragment
         * @param response API响应
         */
        private fun onRealNameResponse(
            fragment: RealNameConfirmFragment,
            response: ApiResponse<EmptyResponse>
        ) {
            // Dismissed before branching, so the overlay opened in onClick closes on both success
            // and failure.
            fragment.findComponent(LoadingOverlay::class.java)?.dismissLoading()

            val body = response.body
            // Despite its name this is a Boolean saying whether the transport call succeeded, not
            // a numeric code.
            val httpCode = response.isSuccessful()

            // All three must hold; for example a successful HTTP call whose body reports
            // isSuccess() false still takes the failure branch.
            if (httpCode && body != null && body.isSuccess()) {
                AccountEventReporter2.reportRealNameResult("confirm", false, true)
                // 认证成功，跳转到成功页面
                val realNameSuccessFragment = RealNameSuccessFragment.newInstance()
                // If navController is null nothing happens and the confirm page stays on screen.
                fragment.navController?.replaceFragment(realNameSuccessFragment)
            } else {
                // 认证失败
                val errCode = body?.errNo ?: response.httpCode
                val errMessage = body?.errMsg ?: response.errorMessage
                AccountEventReporter2.reportRealNameResult("confirm", false, false, errCode, errMessage)

                val context = fragment.findComponent(ToastDelegate::class.java)
                context?.showToast(
                    // 错误信息为空时使用默认提示
                    SafeJsonUtils.getNonBlankOr(body?.errMsg) {
                        GlobalConfig.getInstance().getNetworkErrorHint()
                    },
                    fragment.hostRootView
                )
            }
        }
    }

    /**
     * Read from the SDK init config on every access rather than cached.
     */
    override val isCloseEnabled: Boolean get() {
        return SdkContext.initConfig.loginPanelCloseEnable
    }

    /**
     * False until closePage first runs; it is only read by the show event in onCreateView, so it
     * changes the report only when this instance builds its view again.
     */
    private var guardConfirmed = false

    /**
     * Does not pop this page; it reports an event and shows the alert on the host instead. The
     * disagree button in onClick also ends up here.
     */
    override fun closePage() {
        AccountEventReporter.CertGuardTracker.reportCertAskShow("api", "guard_confirm")
        // When the host is not available the alert is skipped, but guardConfirmed is still set.
        val activity = navHost as ExtensibleActivity?
        if (activity != null) {
            RealNameAlertHelper.show(activity)
        }
        guardConfirmed = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AccountEventReporter.CertGuardTracker.reportGuardIdShow("api", guardConfirmed)
        return inflater.inflate(
            R.layout.minigame_account_fragment_real_name_confirm,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        protocolCheckBox = view.findViewById(R.id.cb_real_name_confirm_protocol)

        val confirmProtocolView = view.findViewById<TextView>(R.id.tv_real_name_confirm_protocol)
        if (confirmProtocolView != null) {
            val string = ResourceHelper.getString(R.string.minigame_account_string_real_name_confirm_protocol)
            val protocolInfo = PrivacyProtocolInfo(
                ResourceHelper.getString(R.string.minigame_account_string_real_name_confirm_protocol_child_protection),
                ResourceHelper.getString(R.string.minigame_account_string_real_name_confirm_protocol_child_protection),
                "https://cdn.example/micro_game_face_info/children-privacy-protection-policy.html"
            )
            // If no handler is registered, the protocol text stays plain and has no clickable
            // link.
            val protocolHandler = ServiceLocator.resolve(PrivacyProtocolHandler::class.java)

            if (protocolHandler != null) {
                val protocolList = listOf(protocolInfo)

                protocolHandler.bindClickableText(
                    confirmProtocolView,
                    string,
                    protocolList,
                    ThrottledClickListener { protocolInfo ->
                        protocolInfo ?: return@ThrottledClickListener
                        // The root view's current size is passed to the protocol info before the
                        // page is opened.
                        protocolInfo.setSize(view.width, view.height)

                        // 新窗口打开协议页面
                        if (SdkContext.initConfig.privacyShowInNewWindow) {
                            val activity = this@RealNameConfirmFragment.activity
                            if (activity != null) {
                                val handler = ServiceLocator.resolve(PrivacyProtocolHandler::class.java)
                                handler?.openPage(activity, protocolInfo)
                            }
                        } else {
                            // 嵌入主窗口打开
                            val handler = ServiceLocator.resolve(PrivacyProtocolHandler::class.java)
                            // Returns quietly if no handler is registered or it yields no
                            // fragment.
                            val fragment = handler?.createFragment(protocolInfo) ?: return@ThrottledClickListener
                            // The protocol fragment's own canonicalClassName is used as its tag.
                            navController?.replaceFragmentByTag(
                                fragment,
                                fragment.canonicalClassName
                            )
                        }
                    }
                )
            }
        }

        // 设置同意按钮点击
        val confirmButton = view.findViewById<View>(R.id.tv_real_name_confirm_agree)
        if (confirmButton != null) {
            // Throttled clicks are routed to onClick, which dispatches by view id.
            confirmButton.setThrottledOnClick(this)
        }

        // 设置拒绝按钮点击
        val rejectButton = view.findViewById<View>(R.id.tv_real_name_confirm_disagree)
        rejectButton.setThrottledOnClick(this)

        // 高度适配
        val screenHeight = ScreenMetrics.measureViewHeight(view)
        // The root's layout height is overwritten with the measured height before scaling is
        // applied.
        val layoutParams = view.layoutParams
        layoutParams.height = screenHeight
        view.layoutParams = layoutParams

        // 屏幕缩放适配
        ScreenMetrics.applyScale(view)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_real_name_confirm_agree -> {
                // 检查协议勾选状态
                if (protocolCheckBox?.isChecked != true) {
                    findComponent(ToastDelegate::class.java)?.showToast(
                        getString(R.string.minigame_account_string_real_name_confirm_protocol_toast),
                        hostRootView
                    )
                    return
                }
                // 显示加载中
                findComponent(LoadingOverlay::class.java)?.showLoading(hostRootView)

                // 执行实名认证
                AccountEventReporter2.reportRealNameRequest("confirm")
                // The callback passes this fragment explicitly to the companion handler, which
                // works through that reference.
                RealNameRepository.confirmRealName()
                    .enqueue { response ->
                        onRealNameResponse(this@RealNameConfirmFragment, response)
                    }
            }
            R.id.tv_real_name_confirm_disagree -> {
                // 用户拒绝认证
                closePage()
            }
            else -> {}
        }
    }

    // NavFragment implementation
    override val isBackEnabled: Boolean get() = false

    /**
     * Returns the companion TAG as this page's canonical name.
     */
    override val canonicalClassName: String get() = TAG
}
