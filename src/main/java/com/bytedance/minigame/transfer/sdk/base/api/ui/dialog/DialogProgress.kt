/*
 * Shows a modal progress dialog, either a bar or a circle, that also displays a percentage, an
 * optional title, content text and a cancel button. The builder-style setters store their values
 * in fields, and onCreate reads those fields when it inflates the chosen layout. Type and
 * background take effect only if they are set before the first show. Title, content and cancel
 * text also update views that already exist. The progress bar reports each change back through
 * updateProgress, which rewrites the percentage label. The show and dismiss overrides are guarded
 * by two flags, so each instance shows at most once and dismisses at most once.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.base.api.framework.window.WindowHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.progressbar.ListenProgressBar
import com.bytedance.minigame.transfer.sdk.base.api.ui.setThrottledClick

/**
 * 进度弹窗。
 */
class DialogProgress(activity: Activity) :
        SafeDialog(activity, R.style.MinigameBaseProgressDialog) {
    // 是否使用透明背景色。
    private var transparentBackground: Boolean = false
    /**
     * Once-only guards: after show has been requested, later calls to show return immediately.
     * After dismiss has been requested, neither method acts again, so a dismissed instance cannot
     * be reopened.
     */
    private var showRequested = false
    private var dismissRequested = false

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var progressBar: ListenProgressBar? = null
    private var progressText: TextView? = null
    private var cancelView: TextView? = null
    private var cancelListener: CancelListener? = null

    /**
     * Type is read only in onCreate, while focusable is read in each call to show.
     */
    private var type = Type.NORMAL
    private var focusable = true

    /**
     * Cached here so that text set before onCreate is applied once the views exist.
     */
    private var title = ""
    private var content = ""
    private var cancelText = ""

    init {
        // Both show and dismiss read ownerActivity and do nothing when it is null.
        setOwnerActivity(activity)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
    }

    fun setType(type: Type): DialogProgress {
        this.type = type
        return this
    }

    fun setFocusable(focusable: Boolean): DialogProgress {
        this.focusable = focusable
        return this
    }

    fun setTransparentBackground(transparentBackground: Boolean): DialogProgress {
        this.transparentBackground = transparentBackground
        return this
    }

    fun setTitle(title: String): DialogProgress {
        this.title = title
        titleView?.text = title
        return this
    }

    fun setContent(context: String): DialogProgress {
        this.content = context
        contentView?.text = context
        return this
    }

    fun setCancel(cancel: String, l: CancelListener?): DialogProgress {
        this.cancelText = cancel
        cancelView?.text = cancel
        this.cancelListener = l
        return this
    }

    fun getProgressBar(): ProgressBar? {
        return progressBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is chosen only here, so a call to setType made after the dialog is first
        // created has no visible effect.
        setContentView(
                if (type == Type.NORMAL) R.layout.minigame_base_layout_dialog_progress
                else R.layout.minigame_base_layout_dialog_progress_circle
        )
        // The root background, transparent or translucent, is chosen from transparentBackground
        // just below, so that setter must also be called before the first show.
        window?.apply {
            WindowHelper.setupEdgeToEdge(this)
            setWindowAnimations(R.style.MinigameBaseDialogProgressFadeAnim)
        }
        ((findViewById(R.id.ll_dialog_progress_root)) as? View)?.setBackgroundColor(
            ResourceHelper.getColor(
                if (transparentBackground) R.color.minigame_base_color_transparent
                else R.color.minigame_base_color_translucent
            )
        )
        titleView = findViewById(R.id.tv_progress_dialog_title)
        // A blank title, including one made only of whitespace, hides the view instead of leaving
        // an empty gap.
        if (title.isBlank()) {
            titleView?.visibility = View.GONE
            titleView?.text = ""
        } else {
            titleView?.visibility = View.VISIBLE
            titleView?.text = title
        }

        contentView = findViewById(R.id.tv_progress_dialog_content)
        if (content.isBlank()) {
            contentView?.visibility = View.GONE
            contentView?.text = ""
        } else {
            contentView?.visibility = View.VISIBLE
            contentView?.text = content
        }

        progressBar = findViewById(R.id.pb_progress_dialog_bar)
        // Every progress change on the bar is forwarded into the percentage label.
        progressBar?.setProgressUpdateListener { id, progress, max -> updateProgress(id, progress, max) }
        updateProgress(0, progressBar?.progress ?: 0, progressBar?.max ?: 100)

        progressText = findViewById(R.id.tv_progress_dialog_progress)

        cancelView = findViewById(R.id.tv_progress_dialog_cancel)
        if (cancelText.isBlank()) {
            cancelView?.visibility = View.GONE
            cancelView?.text = ""
        } else {
            cancelView?.visibility = View.VISIBLE
            cancelView?.text = cancelText
        }
        // The listener is looked up at click time, so calling setCancel after the dialog is shown
        // still replaces the handler.
        cancelView?.setThrottledClick { view ->
            cancelListener?.onCancel(
                    this,
                    view
            )
        }

        (findViewById(R.id.rl_dialog_progress_ui_root) as? View)?.let {
            // The measured height is pinned on the layout params before ScreenMetrics.applyScale
            // runs on the same view.
            val fixedHeight =
                    ScreenMetrics.measureViewHeight(
                            it
                    )
            val params =
                    it.layoutParams
            params.height = fixedHeight
            it.layoutParams = params

            ScreenMetrics.applyScale(it)
        }
    }

    private fun updateProgress(id: Int, progress: Int, max: Int) {
        // A max of 0 would divide by zero, so the label keeps its old text. Integer division
        // truncates: progress 37 of max 200 gives 3700 / 200 = 18, shown as "18%".
        if (max == 0) return
        progressText?.text =
                "${progress * 100 / max}%"
    }

    override fun show() {
        // A second show, or a show after dismiss, is ignored.
        if (showRequested || dismissRequested) {
            return
        }
        // The flag is set before the owner checks, so if the activity is missing or inactive now,
        // this instance never shows later.
        showRequested = true
        val ownerActivity = this.ownerActivity ?: return
        if (!ExtensibleActivity.isActive(ownerActivity)) {
            return
        }
        // Clearing or setting FLAG_NOT_FOCUSABLE right before showing decides whether the dialog
        // takes key input away from the activity.
        if (focusable) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } else {
            window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
        super.show()
    }

    override fun dismiss() {
        // A dismiss that comes before any show is ignored entirely.
        if (dismissRequested || !showRequested) {
            return
        }
        // The flag is set even when the owner check below fails, so an inactive owner skips
        // super.dismiss and no later dismiss call retries it.
        dismissRequested = true
        val ownerActivity = this.ownerActivity ?: return
        if (!ExtensibleActivity.isActive(ownerActivity)) {
            return
        }
        super.dismiss()
    }

    fun interface CancelListener {
        fun onCancel(dialogProgress: DialogProgress, view: View)
    }

    enum class Type {
        NORMAL,
        CIRCLE,
    }
}
