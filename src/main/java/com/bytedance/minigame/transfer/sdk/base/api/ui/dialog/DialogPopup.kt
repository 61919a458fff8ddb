/*
 * Configures a SafeDialog through chained setters and builds its view in onCreate with popupPanel,
 * the layout builder shared with FragmentPopup. The setters only store state, so they must run
 * before the dialog is first shown; changes after onCreate don't rebuild the view. Both buttons go
 * through dismissing, which runs the listener first and then closes the dialog unless manual
 * dismiss is on.
 */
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

    /**
     * Defaults: one-button CONFIRM, empty texts, automatic dismiss and no listener.
     */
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
        // takeIf yields null for CONFIRM, so popupPanel leaves out the cancel button; for ALERT an
        // empty cancel text still adds a blank button.
        val root = popupPanel(context, content.title, content.content, content.cancel.takeIf { popupType == PopupType.ALERT },
            content.confirm, { dismissing { clickListener?.onNegativeClick(this, it) } },
            { dismissing { clickListener?.onPositiveClick(this, it) } })
        setContentView(root)
    }

    /**
     * The listener runs before the dismiss check, so it may still call setManualDismiss(true) to
     * keep the dialog open; with no listener a click still closes it.
     */
    private fun dismissing(onClick: () -> Unit) {
        onClick()
        if (!manualDismiss) {
            dismiss()
        }
    }
}

/** The popup's panel (title, text, then cancel when given, and confirm), shared by [DialogPopup] and the fragment popup. */
internal fun popupPanel(
    context: Context, title: String, text: String, cancel: String?, confirm: String,
    onCancel: (View) -> Unit, onConfirm: (View) -> Unit
): LinearLayout {
    fun button(label: String, color: Int, onClick: (View) -> Unit) = TextView(context).apply {
        this.text = label
        setTextColor(color)
        gravity = Gravity.CENTER
        // Padding values are raw pixels, not dp.
        setPadding(0, 24, 0, 24)
        // Zero width with weight 1 makes two buttons split the row equally and lets a lone confirm
        // fill it.
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        setOnClickListener(onClick)
    }
    val panel = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        setPadding(48, 48, 48, 24)
    }
    panel.addView(TextView(context).apply {
        this.text = title
        textSize = 17f
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER
    })
    panel.addView(TextView(context).apply {
        this.text = text
        setTextColor(Color.DKGRAY)
        setPadding(0, 24, 0, 24)
    })
    val buttons = LinearLayout(context)
    // The button row is horizontal by default, so cancel sits to the left of confirm.
    if (cancel != null) {
        buttons.addView(button(cancel, Color.DKGRAY, onCancel))
    }
    buttons.addView(button(confirm, Color.rgb(0xFE, 0x2C, 0x55), onConfirm))
    panel.addView(buttons)
    return panel
}
