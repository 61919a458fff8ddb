/*
 * Base AppCompat activity that calls super first and then forwards each lifecycle and window
 * callback to registered ActivityHost extensions. It also lets OnBackPressedListeners intercept
 * the back key, newest first. On create it sets orientation from the SDK init config and clears
 * window dim. Finish removes the exit animation, and resources are kept at a font scale of 1.
 * Subclasses adjust this behaviour through the open hook methods near the end.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ActivityHost

open class ExtensibleActivity : AppCompatActivity() {

    /**
     * Extensions are kept in registration order, and add ignores duplicates, so each host receives
     * each callback once per dispatch.
     */
    private val extensions = ArrayList<ActivityHost>()

    interface OnBackPressedListener {

        fun onBackPressed(): Boolean
    }

    private val backPressedListeners = ArrayList<OnBackPressedListener>()

    fun addExtension(extension: ActivityHost) {
        if (!extensions.contains(extension)) {
            extensions += extension
        }
    }

    fun removeExtension(extension: ActivityHost) {
        extensions -= extension
    }

    fun <T : ActivityHost> findExtension(clazz: Class<T>): T? {
        // Returns the first registered extension that is an instance of clazz, cast to that type,
        // or null when none matches.
        return extensions.find { clazz.isInstance(it) }?.let(clazz::cast)
    }

    fun addOnBackPressedListener(listener: OnBackPressedListener) {
        if (!backPressedListeners.contains(listener)) {
            backPressedListeners += listener
        }
    }

    fun removeOnBackPressedListener(listener: OnBackPressedListener) {
        backPressedListeners -= listener
    }

    open fun isPortrait(): Boolean {
        return SdkContext.initConfig.orientation == InitConfig.Orientation.PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception from setting requestedOrientation is caught, so onCreate continues past
        // it.
        if (shouldApplyOrientation()) {
            runCatching {
                requestedOrientation = if (isPortrait()) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
        }
        clearDim()
        // Extensions are created after super.onCreate and after the orientation and dim setup have
        // run.
        extensions.forEach { it.onCreate(savedInstanceState) }
    }

    override fun onStart() {
        super.onStart()
        extensions.forEach { it.onStart() }
    }

    override fun onRestart() {
        super.onRestart()
        extensions.forEach { it.onRestart() }
    }

    override fun onResume() {
        super.onResume()
        extensions.forEach { it.onResume() }
    }

    override fun onPause() {
        super.onPause()
        extensions.forEach { it.onPause() }
    }

    override fun onStop() {
        super.onStop()
        extensions.forEach { it.onStop() }
    }

    override fun onDestroy() {
        super.onDestroy()
        extensions.forEach { it.onDestroy() }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        extensions.forEach { it.onNewIntent(intent) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        extensions.forEach { it.onWindowFocusChanged(hasFocus) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        extensions.forEach { it.onAttachedToWindow() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        extensions.forEach { it.onDetachedFromWindow() }
    }

    override fun onBackPressed() {
        // Listeners are asked newest first, and the first one to return true consumes the event,
        // so no later listener or default handling runs. For example, if A then B were registered,
        // B is asked before A.
        for (listener in backPressedListeners.reversed()) {
            if (listener.onBackPressed()) return
        }
        // isSuperBackPressEnabled is false by default, so an unhandled back press does nothing
        // unless a subclass opts in. If the default handling throws, the activity is finished
        // instead.
        if (!isSuperBackPressEnabled()) return
        runCatching {
            super.onBackPressed()
        }.onFailure {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // overridePendingTransition(0, 0) after finish removes the exit animation. Subclasses that
        // return true from isTransitionDisabled keep the default transition.
        if (isTransitionDisabled()) return
        runCatching {
            overridePendingTransition(0, 0)
        }
    }

    // Keeps text size independent of the system font scale.
    override fun getResources(): Resources {
        return super.getResources().apply {
            runCatching {
                val configuration = getConfiguration()
                // The configuration is only rewritten when the scale differs, for example 1.3
                // becomes 1, so later getResources calls skip updateConfiguration once the scale
                // is normalized.
                if (configuration.fontScale != 1f) {
                    configuration.fontScale = 1f
                    @Suppress("DEPRECATION")
                    updateConfiguration(
                        configuration,
                        displayMetrics
                    )
                }
            }
        }
    }

    /**
     * This is called from onCreate, so window dim starts at 0; applyDim sets it to 0.4 instead.
     */
    open fun clearDim() {
        window?.setDimAmount(0.0f)
    }

    open fun applyDim() {
        window?.setDimAmount(0.4f)
    }

    open fun shouldApplyOrientation() = true

    open fun isSuperBackPressEnabled() = false

    open fun isTransitionDisabled() = false

    companion object {

        @JvmStatic
        fun isActive(activity: Activity?): Boolean {
            // True only for a non-null activity that is neither finishing nor destroyed.
            return activity != null && !activity.isFinishing && !activity.isDestroyed
        }

        fun getContentChild(activity: Activity?): View? {
            return runCatching {
                // Returns the first child of the android.R.id.content container. It returns null
                // when the activity is null, when content is not a ViewGroup, when it has no
                // children, or when the lookup throws.
                activity?.findViewById<View>(android.R.id.content)?.let { it as? ViewGroup }?.getChildAt(0)
            }.getOrNull()
        }

        fun getContentView(activity: Activity?): View? {
            return runCatching {
                activity?.findViewById<View>(android.R.id.content)
            }.getOrNull()
        }
    }
}
