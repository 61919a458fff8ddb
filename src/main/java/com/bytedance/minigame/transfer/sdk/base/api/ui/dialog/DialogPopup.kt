package com.bytedance.minigame.transfer.sdk.base.api.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The shared confirm/alert dialog: a title, a message and one button (CONFIRM) or two (ALERT).
 * Unless set to manual dismiss, a button click closes the dialog after the listener has run.
 */
open class DialogPopup(context: Context) : SafeDialog(context) {

    enum class PopupType {
        CONFIRM,
        ALERT
    }

    /** The texts; cancel is only shown by an ALERT. */
    class Content(
        val title: String,
        val content: String,
        val confirm: String,
        val cancel: String = ""
    )

    open class ClickListener {
        open fun onPositiveClick(dialog: DialogPopup, view: View) {}

        open fun onNegativeClick(dialog: DialogPopup, view: View) {}
    }

    private var popupType = PopupType.CONFIRM
    private var content = Content("", "", "")
    private var manualDismiss = false
    private var clickListener: ClickListener? = null

    fun setPopupType(type: PopupType): DialogPopup = apply { popupType = type }

    fun setContent(content: Content): DialogPopup = apply { this.content = content }

    fun setManualDismiss(manual: Boolean): DialogPopup = apply { manualDismiss = manual }

    fun setCancelOptions(cancelable: Boolean, cancelableOutside: Boolean): DialogPopup = apply {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelableOutside)
    }

    fun setClickListener(listener: ClickListener): DialogPopup = apply { clickListener = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(48, 48, 48, 24)
        }
        root.addView(TextView(context).apply {
            text = content.title
            textSize = 17f
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER
        })
        root.addView(TextView(context).apply {
            text = content.content
            setTextColor(Color.DKGRAY)
            setPadding(0, 24, 0, 24)
        })
        val buttons = LinearLayout(context)
        if (popupType == PopupType.ALERT) {
            buttons.addView(button(content.cancel, Color.DKGRAY) { clickListener?.onNegativeClick(this, it) })
        }
        buttons.addView(button(content.confirm, Color.rgb(0xFE, 0x2C, 0x55)) { clickListener?.onPositiveClick(this, it) })
        root.addView(buttons)
        setContentView(root)
    }

    private fun button(label: String, color: Int, onClick: (View) -> Unit) = TextView(context).apply {
        text = label
        setTextColor(color)
        gravity = Gravity.CENTER
        setPadding(0, 24, 0, 24)
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        setOnClickListener { view ->
            onClick(view)
            if (!manualDismiss) {
                dismiss()
            }
        }
    }
}
