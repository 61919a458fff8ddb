/*
 * Shows a full-width title-and-content hint at the top of an activity's window and hides it with a
 * fade. Construction inflates the layout and binds the two text views. It also sets a transparent
 * background and window settings, and registers a listener that marks the popup dismissed. The
 * dismissed flag is shared by that listener, the delayed task started in showHint and hideHint, so
 * each can tell whether the popup is already gone.
 */
package com.bytedance.minigame.transfer.sdk.permission.tip

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class PermissionHintPopup(activity: Activity) : PopupWindow(ZeusTransformUtils.preCheckCast(
    ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity,
    Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context) {
    /**
     * This wrapped activity is used for the isActive checks and as the window whose decor view
     * anchors the popup.
     */
    val activity: Activity = ZeusTransformUtils.wrapperContext2Activity(ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java,
        "com.bytedance.minigame.transfer.plugin") as Activity, "com.bytedance.minigame.transfer.plugin")
    /**
     * Set to true by the dismiss listener and by hideHint. Only the delayed task in showHint reads
     * it. Nothing sets it back to false.
     */
    private var dismissed = false
    private val rootView: View
    private val titleView: TextView
    private val contentTextView: TextView
    /**
     * Fires on every dismissal, including one caused by an outside touch, so the flag also covers
     * dismissals that did not come through hideHint.
     */
    private val dismissListener = PopupWindow.OnDismissListener { dismissed = true }

    init {
        // Inflate with the application context when the activity is no longer active
        rootView = ZeusTransformUtils.inflate(LayoutInflater.from(ZeusTransformUtils.preCheckCast(if (!ExtensibleActivity.isActive(
                this.activity)) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(SdkContext.appContext, "com.bytedance.minigame.transfer.plugin"),
            Application::class.java, "com.bytedance.minigame.transfer.plugin") as Application else this.activity,
            Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context),
            R.layout.minigame_permission_popup_hint, null, "com.bytedance.minigame.transfer.plugin")
        titleView = ZeusTransformUtils.preCheckCast(rootView.findViewById<View>(R.id.tv_title), TextView::class.java,
            "com.bytedance.minigame.transfer.plugin") as TextView
        contentTextView = ZeusTransformUtils.preCheckCast(rootView.findViewById<View>(R.id.tv_content), TextView::class.java,
            "com.bytedance.minigame.transfer.plugin") as TextView
        setBackgroundDrawable(ZeusTransformUtils.preCheckCast(ColorDrawable(Color.TRANSPARENT), Drawable::class.java,
            "com.bytedance.minigame.transfer.plugin") as Drawable)
        // Runs after rootView is assigned, because it installs that view as the content view.
        applyWindowSettings()
        setOnDismissListener(dismissListener)
    }

    /**
     * MATCH_PARENT width with WRAP_CONTENT height makes a strip across the window as tall as its
     * text.
     */
    private fun applyWindowSettings() {
        contentView = rootView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        animationStyle = R.style.MinigamePermissionHintFadeAnim
        // With the transparent background set in init, a touch outside the popup can dismiss it,
        // and that runs dismissListener.
        isOutsideTouchable = true
    }

    fun showHint(title: String, content: String) {
        try {
            // If the activity is not active, nothing is set or shown and the call returns quietly.
            // Any exception here is swallowed as well.
            if (ExtensibleActivity.isActive(activity)) {
                titleView.text = ZeusTransformUtils.preCheckCast(title, CharSequence::class.java,
                    "com.bytedance.minigame.transfer.plugin") as CharSequence

                contentTextView.text = ZeusTransformUtils.preCheckCast(content, CharSequence::class.java,
                    "com.bytedance.minigame.transfer.plugin") as CharSequence
                // Gravity.TOP with zero offsets pins the popup to the top edge of the activity's
                // decor view.
                showAtLocation(
                ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin")?.decorView,
                Gravity.TOP,
                0,
                0)

                // Clear the show animation once the popup is on screen, unless it was already dismissed
                MainThreadHelper.postOnUiThreadDelay(800L) {
                    if (!dismissed) {
                        try {
                            // A value of 0 means no animation style. The update() call applies the
                            // change to the window already showing.
                            animationStyle = 0

                            update()
                        } catch (ignored: Throwable) {
                        }
                    }
                }
            }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * The flag is set first so that a delayed task still pending from showHint skips its update.
     */
    fun hideHint() {
        dismissed = true
        try {
            // The fade style is restored because showHint's delayed task may have cleared it to 0,
            // and without it the dismissal would not animate.
            animationStyle = R.style.MinigamePermissionHintFadeAnim
            update()
        } catch (ignored: Throwable) {
        }
        // Dismissal is posted to the UI thread, so it runs after the style update above has been
        // applied.
        MainThreadHelper.postOnUiThread {
            try {
                dismiss()
            } catch (ignored: Throwable) {
            }
        }
    }
}
