/*
 * Base fragment that finds a NavController, passes any pending navigation attributes to a result
 * listener once its view exists, and sets up optional back and close icons from its layout.
 * Whether back and close are enabled is read from the arguments in onCreate, so the values are
 * ready when onViewCreated uses them. When the hosting activity is an ExtensibleActivity, the
 * fragment registers itself as a back-pressed listener in onCreate and removes itself in
 * onDestroy, so the two calls pair up over the lifecycle.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ViewHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ActivityHost
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.NavControllerHolder
import com.bytedance.minigame.transfer.sdk.base.api.ui.setThrottledClick

/**
 * 基础fragment，包含导航结构和位于fragment根部的返回按钮、关闭按钮
 * 子fragment可以直接使用getNavController获取对应的NavController
 * 若继承了当前base fragment则会自动获取到对应的返回与关闭按钮
 * 其他按钮需要手动设置的
 */
open class NavFragment : Fragment(), ExtensibleActivity.OnBackPressedListener {

    /**
     * Set in onViewCreated from the view tree. It is null before then, or if that lookup fails,
     * and in that case navController falls back to the host component.
     */
    private var boundNavController: NavController? = null
    private var resultListener: ParamsListener? = null
    private var backEnabled = DEFAULT_BACK_ENABLE
    private var closeEnabled = DEFAULT_CLOSE_ENABLE

    open val canonicalClassName: String
        get() = javaClass.canonicalName ?: javaClass.name

    /**
     * Prefers the bound controller. Otherwise it asks the host's NavControllerHolder extension, so
     * it returns null when the activity is not an ExtensibleActivity.
     */
    val navController: NavController?
        get() {
            var navController = boundNavController
            if (navController == null) {
                val component = findComponent(NavControllerHolder::class.java)
                navController = component?.getNavController()
            }
            return navController
        }

    /**
     * Must be set before onViewCreated to receive the attributes drained there. A listener set
     * later never sees them.
     */
    fun setResultListener(resultListener: ParamsListener?) {
        this.resultListener = resultListener
    }

    /**
     * Does nothing when no controller resolves. Values stored here are what a NavFragment's
     * onViewCreated later copies and clears.
     */
    fun putParam(key: String, param: Any?) {
        navController?.putAttribute(key, param)
    }

    open val isBackEnabled: Boolean
        get() = backEnabled

    /**
     * 处理返回按钮点击事件，默认是返回上一层
     */
    open fun handleBackClick() {
        // Does nothing if no controller can be found.
        navController?.popBackStack()
    }

    open val isCloseEnabled: Boolean
        get() = closeEnabled

    open fun closePage() {
        activity?.finish()
    }

    val navHost: ExtensibleActivity?
        get() {
            val host = activity
            return if (host is ExtensibleActivity) {
                host
            } else null
        }

    val hostRootView: View?
        get() {
            val host: Context? = navHost ?: activity
            // Both branches give the hosting activity, so this is null only when the fragment is
            // detached.
            val hostActivity = host as FragmentActivity?
            return if (hostActivity != null) {
                ExtensibleActivity.getContentView(hostActivity)
            } else null
        }

    fun <T : ActivityHost> findComponent(clazz: Class<T>): T? {
        val host = navHost
        return host?.findExtension(clazz)
    }

    fun <T : ViewModel> getViewModel(clazz: Class<T>): T? {
        val act = activity
        return if (act != null) {
            // The provider is scoped to the activity, so every fragment of the same activity gets
            // the same instance for a class.
            ViewModelProvider(act).get(clazz)
        } else null
    }

    /**
     * True only when the host is an ExtensibleActivity that applies orientation and is not in
     * portrait.
     */
    open val isBackInterceptEnabled: Boolean
        get() {
            val host = navHost
            if (host == null || !host.shouldApplyOrientation()) {
                return false
            }
            val host1 = navHost
            return host1 != null && !host1.isPortrait()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or keys fall back to the defaults, so the back icon is hidden and the
        // close icon is shown.
        backEnabled = arguments?.getBoolean(KEY_BACK_ENABLE, DEFAULT_BACK_ENABLE) ?: DEFAULT_BACK_ENABLE
        closeEnabled = arguments?.getBoolean(KEY_CLOSE_ENABLE, DEFAULT_CLOSE_ENABLE) ?: DEFAULT_CLOSE_ENABLE
        navHost?.addOnBackPressedListener(this)
        // Runs once per creation, before any view exists.
        if (isBackInterceptEnabled) {
            ViewHelper.hideKeyboard(activity)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        boundNavController = NavController.findForView(view)
        if (boundNavController == null) {
            SdkLogger.e(TAG, "error: fragment navigation controller is null!!!")
        }

        // 取出参数，并尝试发送给父结构
        boundNavController?.also { navController ->
            kotlin.run {
                // Copies the attributes before clearing them, so the listener gets its own
                // snapshot. They are cleared even when no listener is set, so each set of
                // attributes is used only once.
                val params = HashMap<String, Any?>(navController.getAttributes())
                navController.clearAttributes()
                if (resultListener != null) {
                    resultListener!!.onParams(params)
                }
            }
        }

        // The icon is optional in a subclass layout; if the id is absent, the step is skipped.
        val backIcon = view.findViewById<View>(R.id.iv_minigame_base_fragment_back)
        if (backIcon != null) {
            if (isBackEnabled) {
                backIcon.visibility = View.VISIBLE
                // Subclasses change the behaviour by overriding handleBackClick or isBackEnabled,
                // not this wiring.
                backIcon.setThrottledClick { handleBackClick() }
            } else {
                backIcon.visibility = View.GONE
            }
        }

        val closeIcon = view.findViewById<View>(R.id.iv_minigame_base_fragment_close)
        if (closeIcon != null) {
            if (isCloseEnabled) {
                closeIcon.visibility = View.VISIBLE
                closeIcon.setThrottledClick { closePage() }
            } else {
                closeIcon.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        navHost?.removeOnBackPressedListener(this)
    }

    /**
     * Always returns true. Subclasses override it to change the answer given to the host.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    interface ParamsListener {
        fun onParams(params: Map<String, Any?>)
    }

    companion object {
        private const val TAG = "NavFragment"
        private const val KEY_BACK_ENABLE = "nav_fragment_back_enable"
        private const val KEY_CLOSE_ENABLE = "nav_fragment_close_enable"

        /**
         * 默认不展示返回按钮
         */
        const val DEFAULT_BACK_ENABLE = false

        /**
         * 默认展示关闭按钮
         */
        const val DEFAULT_CLOSE_ENABLE = true

        /**
         * createArgs(backEnable = true) gives a bundle with back set to true and close set to
         * true, which onCreate reads back from the arguments.
         */
        fun createArgs(
            backEnable: Boolean = DEFAULT_BACK_ENABLE,
            closeEnable: Boolean = DEFAULT_CLOSE_ENABLE
        ): Bundle {
            val result = Bundle()
            result.putBoolean(KEY_BACK_ENABLE, backEnable)
            result.putBoolean(KEY_CLOSE_ENABLE, closeEnable)
            return result
        }
    }
}
