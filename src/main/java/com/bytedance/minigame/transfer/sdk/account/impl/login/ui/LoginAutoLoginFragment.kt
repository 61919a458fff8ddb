/*
 * Shows an auto-login notice whose switch link abandons the current login and restarts the flow in
 * switch mode. Creating the view reports a show event and clears the host's dim, and destroying it
 * restores that dim if the host is still active. The view's top margin depends on the host's
 * orientation and is then rescaled by the screen metrics. Whether the view is shown at all depends
 * on the SDK init config.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter.AccountLoginTracker
import com.bytedance.minigame.transfer.sdk.account.impl.login.repository.LoginRepository
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.NavFragment
import com.bytedance.minigame.transfer.sdk.base.api.ui.setThrottledClick

class LoginAutoLoginFragment : NavFragment() {
    /**
     * Both close and back are disabled for this screen.
     */
    override val isCloseEnabled: Boolean get() = false
    override val isBackEnabled: Boolean get() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AccountLoginTracker.reportSwitchToastShow()
        // This is undone by applyDim in onDestroyView.
        navHost?.clearDim()
        return inflater.inflate(R.layout.minigame_account_fragment_login_auto_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var marginTop = 0
        // A portrait host gives 90 dp. A landscape host or a null host gives 40 dp.
        val indentTopRatio = if (navHost?.isPortrait() == true) marginWide else marginNarrow
        // Scale the top margin once now, then rescale it by every factor dispatched later.
        ScreenMetrics.run {
            marginTop = dpToPx(indentTopRatio)
            dispatchScale { v ->
                marginTop = (marginTop * v).toInt()
            }
        }

        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // This applies only when the parent supplies margin params; otherwise the margin is
            // skipped.
            it.topMargin = marginTop
            view.layoutParams = it
        }
        ScreenMetrics.applyScale(view)
        view.findViewById<TextView>(R.id.tv_auto_login_switch)?.setThrottledClick {
            AccountLoginTracker.reportSwitchToastClick()
            // The pending login is cancelled first. The restart happens only when the host is a
            // LoginActivity.
            LoginRepository.cancelLogin()
            (navHost as? LoginActivity)?.restartLoginFlow("switch")
        }
        // When disabled, the view is still inflated and the show event was already reported.
        view.visibility = if (SdkContext.initConfig.autoLoginUiEnable) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        navHost?.also {
            // The dim is reapplied only while the host activity is still active.
            if (ExtensibleActivity.isActive(it)) {
                it.applyDim()
            }
        }
    }

    override val canonicalClassName: String get() = TAG

    companion object {
        private const val TAG = "LoginFragmentAutoLogin"
        private const val marginWide: Float = 90f
        private const val marginNarrow: Float = 40f
        fun newInstance(args: Bundle? = null): LoginAutoLoginFragment {
            // A null argument becomes an empty Bundle, so arguments is never null.
            return LoginAutoLoginFragment().also { it.arguments = args ?: Bundle() }
        }
    }
}
