/*
 * Fragment version of DialogPopup. create sets the type and the navigation controller, the chained
 * setters store content, listener and display flags, and show pushes the fragment through the
 * controller under its class name. onCreateView builds the same panel with popupPanel inside a
 * full-screen frame. Unlike DialogPopup, a button click never dismisses by itself; the listener
 * has to call dismiss, which pops the back stack.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.minigame.transfer.sdk.base.api.ui.dialog.popupPanel

/**
 * A popup page inside the host's navigation: a title, a message and one button (CONFIRM) or two
 * (ALERT), over a dimmed overlay. NAVIGATE pushes it onto the navigation stack; dismiss pops it.
 */
class FragmentPopup : NavFragment() {

    enum class PopupType {
        CONFIRM,
        ALERT
    }

    enum class ShowType {
        NAVIGATE
    }

    class PopupContent(
        val title: String,
        val content: String,
        val confirm: String,
        val cancel: String = ""
    )

    interface PopupClickListener {
        fun onCancel(fragmentPopup: FragmentPopup, view: View)

        fun onConfirm(fragmentPopup: FragmentPopup, view: View)
    }

    /**
     * create always overwrites this default.
     */
    private var type = PopupType.ALERT
    /**
     * Set only by create; with a null controller, show and dismiss do nothing.
     */
    private var controller: NavController? = null
    private var content = PopupContent("", "", "")
    private var listener: PopupClickListener? = null
    private var cancelable = true
    private var dimmed = false
    private var animation = false

    fun setContent(content: PopupContent) = apply { this.content = content }

    fun setClickListener(listener: PopupClickListener) = apply { this.listener = listener }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun withOverlay() = apply { dimmed = true }

    fun withAnimation() = apply { animation = true }

    /**
     * Back navigation follows setCancelable, while the close control is always disabled.
     */
    override val isBackEnabled: Boolean
        get() = cancelable

    override val isCloseEnabled: Boolean
        get() = false

    fun show(showType: ShowType) {
        when (showType) {
            // The animation flag is read here, so withAnimation must be called before show;
            // without it zeros are passed in place of the fade resources.
            ShowType.NAVIGATE -> controller?.addFragmentByTag(
                this, canonicalClassName,
                if (animation) android.R.anim.fade_in else 0, 0, 0,
                if (animation) android.R.anim.fade_out else 0
            )
        }
    }

    fun dismiss() {
        controller?.popBackStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val panel = popupPanel(context, content.title, content.content, content.cancel.takeIf { type == PopupType.ALERT },
            content.confirm, { listener?.onCancel(this, it) }, { listener?.onConfirm(this, it) })
        return FrameLayout(context).apply {
            // Alpha 0x80 is about half-opaque black behind the panel.
            setBackgroundColor(if (dimmed) Color.argb(0x80, 0, 0, 0) else Color.TRANSPARENT)
            // A clickable frame consumes touches, so taps on the overlay don't reach views
            // underneath and don't close the popup.
            isClickable = true
            // The panel spans the width minus 64-pixel side margins and is centered vertically.
            addView(panel, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            ).apply { setMargins(64, 0, 64, 0) })
        }
    }

    companion object {
        fun create(type: PopupType, navController: NavController?): FragmentPopup =
            FragmentPopup().apply {
                this.type = type
                controller = navController
            }
    }
}
