/*
 * Shows the page confirming that real-name verification succeeded. On view creation it fills the
 * content text with the masked child name, child number and guardian name from LoginViewModel,
 * then sizes the root to the measured height and applies scaling. Its confirm button reads the
 * stored auto-login info and passes it to the hosting LoginActivity's handleLoginState with
 * "loading". Back and close are both disabled, so the confirm button is the only exit this page
 * provides.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager
import com.bytedance.minigame.transfer.sdk.account.impl.login.viewmodel.LoginViewModel
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.NavFragment
import com.bytedance.minigame.transfer.sdk.base.api.ui.setThrottledClick

/**
 * 认证成功页面
 *
 * 显示认证成功信息，用户确认后返回登录流程。
 */
class RealNameSuccessFragment : NavFragment() {

    companion object {
        private const val TAG = "RealNameFragmentSelf"

        /**
         * 创建实例
         */
        fun newInstance(arguments: Bundle? = null): RealNameSuccessFragment {
            return RealNameSuccessFragment().apply {
                this.arguments = arguments ?: Bundle()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reported each time the view is inflated.
        AccountEventReporter.CertGuardTracker.reportGuardComShow("api")
        return inflater.inflate(
            R.layout.minigame_account_fragment_real_name_confirm_success,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取父 ViewModel 显示认证信息
        val loginVm = getViewModel(LoginViewModel::class.java)
        // Null when the view model is missing; each mask then becomes an empty string below.
        val info = loginVm?.masks

        // 设置成功内容
        val contentView = view.findViewById<TextView>(R.id.tv_real_name_confirm_success_content)
        // The format string takes three arguments in this order: child name mask, child number
        // mask, guardian name mask.
        contentView.text = ResourceHelper.getString(
            R.string.minigame_account_string_real_name_confirm_success_content,
            info?.childNameMask ?: "",
            info?.childNumberMask ?: "",
            info?.guardianNameMask ?: ""
        )

        // 设置确认按钮点击
        val successConfirmButton = view.findViewById<View>(R.id.tv_real_name_confirm_success_confirm)
        successConfirmButton.setThrottledClick {
            // 从Activity获取登录信息并重新登录
            val loginActivity = activity as? LoginActivity
            if (loginActivity != null) {
                // Loaded at click time, so it reflects whatever is stored at that moment, not when
                // the view was created.
                val userLoginInfo = LoginManager.AutoLoginStore.loadAutoLoginInfo()
                loginActivity.handleLoginState(
                    userLoginInfo,
                    "loading"
                )
            }
        }

        // 高度适配
        val screenHeight = ScreenMetrics.measureViewHeight(view)
        val layoutParams = view.layoutParams
        layoutParams.height = screenHeight
        view.layoutParams = layoutParams

        // 屏幕缩放适配
        ScreenMetrics.applyScale(view)
    }

    // NavFragment implementation
    override val isBackEnabled: Boolean get() = false

    /**
     * With back also disabled, this page cannot be dismissed through NavFragment's own controls.
     */
    override val isCloseEnabled: Boolean get() = false

    override val canonicalClassName: String get() = TAG
}
