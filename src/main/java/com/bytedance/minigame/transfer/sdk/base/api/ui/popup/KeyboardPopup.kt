/*
 * Detects the soft keyboard with an empty transparent popup that has zero width and full height
 * and uses SOFT_INPUT_ADJUST_RESIZE, so the popup's window shrinks when the keyboard opens. show
 * registers the layout listener and posts the popup onto the anchor. After that, each
 * onGlobalLayout compares the visible frame's bottom with a cached full height to get the keyboard
 * height. It filters out noise and reports openings through a main-looper Handler message and
 * closings directly to Listener. release removes the listener and pending messages and resets the
 * open state and height.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import kotlin.math.abs
import kotlin.math.max

class KeyboardPopup(context: Context, private val anchorView: View) : PopupWindow(),
    ViewTreeObserver.OnGlobalLayoutListener {

    interface Listener {
        fun onKeyboardOpen(height: Int)
        fun onKeyboardClose()
    }

    companion object {
        /**
         * sendOpenMessage removes any queued message with this what before sending, so only the
         * latest height reaches the listener.
         */
        private const val MSG_OPEN = 1
    }

    private val context: Context = context

    private val rect = Rect()
    private var fullHeight = 0
    var keyboardOpen = false
        private set
    var keyboardHeight = 0
        private set
    /**
     * Sets the open threshold: with fullHeight 2400, the keyboard counts as open once the gap
     * exceeds 400 px.
     */
    private val heightDivisor = 6

    private var listener: Listener? = null
    private var adjustEnabled = true
    private var showing = false

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    init {
        contentView = View(this.context)
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
        windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
    }

    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            listener?.onKeyboardOpen(msg.arg1)
        }
    }

    fun show() {
        if (showing) {
            return
        }
        showing = true
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
        // Defers showAtLocation to the anchor's message queue instead of calling it synchronously.
        anchorView.post { this@KeyboardPopup.showAtAnchor(this) }
    }

    fun enableAdjust() {
        adjustEnabled = true
    }

    fun disableAdjust() {
        adjustEnabled = false
    }

    fun release() {
        keyboardOpen = false
        keyboardHeight = 0
        mHandler.removeMessages(MSG_OPEN)
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Dismisses only when the context is an Activity that ExtensibleActivity reports active;
        // state is reset either way.
        if ((context as? Activity)?.let { ExtensibleActivity.isActive(it) } == true) {
            this@KeyboardPopup.dismiss()
        }
        showing = false
    }

    override fun onGlobalLayout() {
        contentView.getWindowVisibleDisplayFrame(rect)
        // Computed once and kept for the instance's lifetime as the largest of both visible
        // bottoms and the real screen height.
        if (fullHeight == 0) {
            val anchorRect = Rect()
            anchorView.getWindowVisibleDisplayFrame(anchorRect)
            fullHeight = max(max(rect.bottom, anchorRect.bottom), ScreenMetrics.getRealScreenSize(context).second)
        }
        val isKeyboardOpenApi = fullHeight - rect.bottom
        if (rect.bottom < 50) {
            return
        }
        // A gap over 80% of full height is discarded; with fullHeight 2400, a bottom of 400 gives
        // a gap of 2000 and is ignored.
        if (isKeyboardOpenApi > fullHeight * 0.8) {
            return
        }
        // the keyboard counts as open once it covers more than a sixth of the full height
        val isKeyboardOpen = isKeyboardOpenApi > fullHeight / heightDivisor
        // With adjustment disabled, only a transition from open to closed gets through.
        if (!adjustEnabled && (!keyboardOpen || isKeyboardOpen)) {
            return
        }
        // Example: keyboardHeight 0 and gap 200 is ignored, while gap 900 passes; going from 900
        // to a gap of 0 also passes and closes.
        if (abs(keyboardHeight - isKeyboardOpenApi) <= 248) {
            // ignore small change
            return
        }
        if (isKeyboardOpen) {
            keyboardOpen = true
            val openHeight: Int
            if (keyboardHeight != isKeyboardOpenApi) {
                keyboardHeight = isKeyboardOpenApi
                openHeight = keyboardHeight
                sendOpenMessage(openHeight)
            }
        } else if (keyboardOpen) {
            keyboardOpen = false
            keyboardHeight = 0
            listener?.onKeyboardClose()
        }
    }

    private fun showAtAnchor(window: PopupWindow?) {
        window?.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0)
    }

    private fun sendOpenMessage(height: Int) {
        val msg = mHandler.obtainMessage(MSG_OPEN)
        msg.arg1 = height
        mHandler.removeMessages(MSG_OPEN)
        // Even with zero delay, the open callback runs later on the main looper, not inside
        // onGlobalLayout.
        mHandler.sendMessageDelayed(msg, 0.toLong())
    }

}
