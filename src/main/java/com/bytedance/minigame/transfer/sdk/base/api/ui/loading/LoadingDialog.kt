/*
 * Shows a modal loading dialog with the loading animation and an optional tip text, bound to an
 * owner Activity. Callers configure it through chained setters before show. show sets the focus
 * flags, starts an optional timeout after which the dialog becomes cancelable, and waits until the
 * owner's decor view runs a posted task before showing. Dismissal goes through a private listener
 * that removes the pending timeout and then calls the caller's listener. The showPending flag lets
 * dismiss cancel a show that is still waiting.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.loading

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.base.api.framework.window.WindowHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.dialog.SafeDialog
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * Without a tips argument the text comes from a string resource; a blank value hides the tip view
 * in onCreate.
 */
class LoadingDialog(activity: Activity, private val tips: String = ResourceHelper.getString(R.string.minigame_base_string_loading_dialog_tips)) : SafeDialog(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContextForParams(activity, android.app.Activity::class.java, "com.bytedance.minigame.transfer.plugin"), android.content.Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context, R.style.MinigameBaseLoadingDialog) {
    private var backgroundColor: Int = 0
    private var focusable: Boolean = false
    /**
     * Runs the timeout on the main thread; onDismiss removes all of its pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * 0 means no timeout; it only becomes 10000 when setTimeout is called without an argument.
     */
    private var timeoutMs: Long = 0L
    private var offsetX: Int = 0
    private var offsetY: Int = 0
    /**
     * True between show and the posted real show; dismiss clears it so a show that is still
     * waiting never happens.
     */
    private var showPending: Boolean = false

    companion object {
        private const val defaultTimeoutMs: Long = 10000L
    }

    init {
        setOwnerActivity(ZeusTransformUtils.wrapperContextForParams(activity, android.app.Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity)
        // The dialog starts as not cancelable; only onTimeout makes it cancelable.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
    }

    fun setFocusable(focusable: Boolean): LoadingDialog {
        this.focusable = focusable
        return this
    }

    fun setBackgroundColor(color: Int): LoadingDialog {
        this.backgroundColor = color
        return this
    }

    fun setOffset(x: Int = 0, y: Int = 0): LoadingDialog {
        this.offsetX = x
        this.offsetY = y
        return this
    }

    fun setTimeout(timeoutMs: Long = defaultTimeoutMs): LoadingDialog {
        this.timeoutMs = timeoutMs
        return this
    }

    /**
     * Moves the loading view after it has been created; before onCreate the view is missing and
     * the error is ignored.
     */
    fun setLoadingOffset(x: Int = 0, y: Int = 0) {
        try {
            val view = findViewById<View>(R.id.rl_loading_view)!!
            view.translationX = x.toFloat()
            view.translationY = y.toFloat()
        } catch (_: Throwable) {
        }
    }

    /**
     * The listener is only stored here; show registers its own listener, which forwards to this
     * one after clearing the timeout.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.dismissListener = ZeusTransformUtils.wrapperContextForParams(listener, android.content.DialogInterface.OnDismissListener::class.java, "com.bytedance.minigame.transfer.plugin") as DialogInterface.OnDismissListener?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.minigame_base_layout_loading_view)
        window?.let { WindowHelper.setupEdgeToEdge(it) }

        // 0 keeps the background set by the layout.
        if (backgroundColor != 0) {
            findViewById<View>(R.id.ll_loading_bg_root)?.setBackgroundColor(backgroundColor)
        }

        val loadingView = findViewById<View>(R.id.rl_loading_view)!!
        ScreenMetrics.applyScale(loadingView)

        if (offsetX != 0 || offsetY != 0) {
            loadingView.translationX = offsetX.toFloat()
            loadingView.translationY = offsetY.toFloat()
            // When the dialog is offset, it also uses the fade window animation.
            window?.setWindowAnimations(R.style.MinigameBaseLoadingFadeAnim)
        }

        val tipsView = ZeusTransformUtils.preCheckCast(findViewById<View>(R.id.tv_loading_tips), android.widget.TextView::class.java, "com.bytedance.minigame.transfer.plugin") as TextView
        val tipsText = ZeusTransformUtils.preCheckCast(tips, java.lang.CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence
        // An empty or whitespace-only tip hides the text view entirely.
        if (tipsText.isBlank()) {
            tipsView.visibility = View.GONE
        } else {
            tipsView.visibility = View.VISIBLE
            tipsView.text = tipsText
        }
    }

    override fun show() {
        // With no owner, or an owner that is finishing or destroyed, nothing is scheduled and the
        // dialog stays hidden.
        val owner = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(ownerActivity, "com.bytedance.minigame.transfer.plugin"), android.app.Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity? ?: return
        if (owner.isFinishing || owner.isDestroyed) return

        // When not focusable, the dialog window does not take input focus from the window behind
        // it.
        if (focusable) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } else {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }

        super.setOnDismissListener(DialogInterface.OnDismissListener {
            onDismiss(it)
        })

        // Each show posts a new timeout; only the dismiss listener removes it.
        if (timeoutMs > 0) {
            handler.postDelayed(Runnable {
                onTimeout()
            }, timeoutMs)
        }

        // Show only once the owner's decor view is ready
        showPending = true
        (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(ownerActivity, "com.bytedance.minigame.transfer.plugin"), android.app.Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?)?.let { tmp ->
            ZeusTransformUtils.getWindow(tmp, "com.bytedance.minigame.transfer.plugin")?.let { win ->
                win.decorView?.post {
                    // The flag is checked again here because dismiss may have run while this task
                    // was waiting in the queue.
                    if (showPending) {
                        showPending = false
                        super.show()
                    }
                }
            }
        }
    }

    override fun dismiss() {
        // Cleared before the owner checks, so a pending show is cancelled even when the owner is
        // gone.
        showPending = false
        val owner = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(ownerActivity, "com.bytedance.minigame.transfer.plugin"), android.app.Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity? ?: return
        // When the owner is finishing or destroyed, the platform dismiss is not called.
        if (owner.isFinishing || owner.isDestroyed) return
        super.dismiss()
    }

    // After the timeout the user may cancel the dialog
    private fun onTimeout() {
        try {
            if (isShowing) {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }
        } catch (_: Throwable) {
        }
    }

    private fun onDismiss(di: DialogInterface) {
        val safeDi = ZeusTransformUtils.wrapperContextForParams(di, android.content.DialogInterface::class.java, "com.bytedance.minigame.transfer.plugin") as DialogInterface
        try {
            // Clearing every callback stops a timeout that is still pending from making a
            // dismissed dialog cancelable.
            handler.removeCallbacksAndMessages(null)
            dismissListener?.onDismiss(safeDi)
        } catch (_: Throwable) {
        }
    }
}
