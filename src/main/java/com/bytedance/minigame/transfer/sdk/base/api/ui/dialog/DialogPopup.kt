package com.bytedance.minigame.transfer.sdk.base.api.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R

/**
 * A title, a message and one (CONFIRM) or two (ALERT) buttons over an activity. The setters chain
 * and take effect on show; each button reports to the click listener, which dismisses the popup
 * itself when it wants to.
 */
class DialogPopup(private val activity: Activity) {

    enum class PopupType { ALERT, CONFIRM }

    class Content(val title: String, val content: String, val confirm: String, val cancel: String = "")

    open class ClickListener {
        open fun onPositiveClick(dialog: DialogPopup, view: View) {}

        open fun onNegativeClick(dialog: DialogPopup, view: View) {}
    }

    private var type = PopupType.ALERT
    private var cancelable = true
    private var cancelOnTouchOutside = false
    private var dimBehind = true
    private var content = Content("", "", "")
    private var clickListener = ClickListener()
    private var dialog: SafeDialog? = null

    fun setType(type: PopupType): DialogPopup = apply { this.type = type }

    fun setCancelable(cancelable: Boolean): DialogPopup = apply { this.cancelable = cancelable }

    /** Whether a touch outside cancels it, and whether the activity behind is dimmed. */
    fun setOutsideCancelable(touchOutside: Boolean, dimBehind: Boolean): DialogPopup = apply {
        cancelOnTouchOutside = touchOutside
        this.dimBehind = dimBehind
    }

    fun setContent(content: Content): DialogPopup = apply { this.content = content }

    fun setClickListener(listener: ClickListener): DialogPopup = apply { clickListener = listener }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun show() {
        val popup = SafeDialog(activity, R.style.MinigameBaseDialogPopup)
        popup.setContentView(R.layout.minigame_base_layout_dialog_popup)
        popup.setCancelable(cancelable)
        popup.setCanceledOnTouchOutside(cancelOnTouchOutside)
        if (!dimBehind) popup.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        popup.findViewById<TextView>(R.id.tv_dialog_popup_title).apply {
            text = content.title
            visibility = if (content.title.isBlank()) View.GONE else View.VISIBLE
        }
        popup.findViewById<TextView>(R.id.tv_dialog_popup_content).text = content.content
        popup.findViewById<TextView>(R.id.tv_dialog_popup_confirm).apply {
            text = content.confirm
            setOnClickListener { clickListener.onPositiveClick(this@DialogPopup, it) }
        }
        popup.findViewById<TextView>(R.id.tv_dialog_popup_cancel).apply {
            text = content.cancel
            visibility = if (type == PopupType.ALERT) View.VISIBLE else View.GONE
            setOnClickListener { clickListener.onNegativeClick(this@DialogPopup, it) }
        }
        dialog = popup
        popup.show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
