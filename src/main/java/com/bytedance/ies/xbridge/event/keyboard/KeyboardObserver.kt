/*
 * Watches the height of the decor view's visible display frame through a global layout listener
 * and reports large jumps, such as a soft keyboard opening or closing, to a
 * KeyboardHeightCallback. attach samples the starting height into both lastHeight and baseHeight
 * and registers the listener. Each layout pass then compares the new height with lastHeight.
 * detach unregisters that same listener instance, so attach must come before detach on a given
 * observer.
 */
package com.bytedance.ies.xbridge.event.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.volcengine.zeus.transform.ZeusTransformUtils

class KeyboardObserver(mActivity: Activity) {
    private val activity: Activity

    private val decorViewLazy = lazy {
        val window = ZeusTransformUtils.getWindow(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(activity, "com.bytedance.minigame.transfer.plugin"), Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity, "com.bytedance.minigame.transfer.plugin")
        window.decorView
    }

    /**
     * The decor view is resolved only once, on first use, from the wrapped activity's window.
     */
    private val decorView get() = ZeusTransformUtils.preCheckCast(decorViewLazy.value, View::class.java, "com.bytedance.minigame.transfer.plugin") as View

    private var lastHeight = 0

    private var baseHeight = 0

    var listener: KeyboardHeightCallback? = null
        set(value) {
            field = ZeusTransformUtils.wrapperContextForParams(value, KeyboardObserver.KeyboardHeightCallback::class.java, "com.bytedance.minigame.transfer.plugin") as KeyboardHeightCallback?
        }


    private val layoutListener = ZeusTransformUtils.preCheckCast(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val currentHeight = getVisibleDisplayHeight()

            // If no nonzero height has been recorded yet, this pass only seeds lastHeight and
            // reports nothing.
            if (lastHeight == 0) {
                lastHeight = currentHeight
                return
            }

            if (lastHeight == currentHeight) {
                return
            }

            // Heights are in pixels, and only changes above 20 count. For example, going from 1800
            // to 1100 reports (1800, 1100, base). Going from 1800 to 1810 reports nothing but
            // still moves lastHeight to 1810, so slow drift in small steps is never reported.
            if (Math.abs(currentHeight - lastHeight) > keyboardThreshold) {
                listener?.onKeyboardChanged(lastHeight, currentHeight, baseHeight)
            }

            lastHeight = currentHeight
        }
    }, ViewTreeObserver.OnGlobalLayoutListener::class.java, "com.bytedance.minigame.transfer.plugin") as ViewTreeObserver.OnGlobalLayoutListener

    init {
        val mActivity1 = ZeusTransformUtils.wrapperContextForParams(mActivity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity
        this.activity = ZeusTransformUtils.wrapperContext2Activity(mActivity1, "com.bytedance.minigame.transfer.plugin")
    }


    fun attach() {
        lastHeight = getVisibleDisplayHeight()
        // baseHeight is fixed here and passed unchanged with every callback as the reference
        // height.
        baseHeight = lastHeight
        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun detach() {
        decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    private fun getVisibleDisplayHeight(): Int {
        val rect = Rect()
        decorView.getWindowVisibleDisplayFrame(rect)
        return rect.height()
    }

    interface KeyboardHeightCallback {
        fun onKeyboardChanged(oldHeight: Int, newHeight: Int, baseHeight: Int)
    }

    companion object {
        private const val keyboardThreshold = 20
    }
}
