/*
 * Detects the soft keyboard height for a window by comparing the decor view's bottom with the
 * bottom of its visible display frame, and notifies a HeightListener when that value changes.
 * addKeyboardListener seeds a one-element height array and wraps it in a WindowLayoutListener
 * registered on the content view's ViewTreeObserver. It then stores that listener in the content
 * view's tag so removeKeyboardListener can later find and unregister it. The helper is a singleton
 * object, so lastKeyboardHeight is shared by every window that uses it. pxToDp is a standalone
 * conversion helper.
 */
package com.bytedance.ies.xbridge.event.keyboard

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.volcengine.zeus.transform.ZeusTransformUtils

object WindowKeyboardHelper {
    /**
     * This is the tag key under which the content view keeps its registered layout listener; add
     * and remove must use the same key.
     */
    private const val CONTENT_TAG_KEY = -8
    /**
     * Holds the last gap measured while no keyboard was judged open, which is subtracted from
     * later, larger gaps. It is shared across all windows.
     */
    private var lastKeyboardHeight = 0

    /**
     * 计算键盘高度.
     */
    private fun computeKeyboardHeight(context: Context, window: Window): Int {
        val context1 = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        val decorView = window.decorView
        val visibleBounds = Rect()
        decorView.getWindowVisibleDisplayFrame(visibleBounds)
        // This is the pixel gap between the decor view's bottom and the bottom of the visible
        // frame.
        val heightDiff = Math.abs(decorView.bottom - visibleBounds.bottom)
        val guess = getStatusBarHeight(context1) + getNavigationBarHeight(context1)
        // Gaps no larger than the status bar plus navigation bar height are treated as no keyboard
        // and become the new baseline. For example, with bars of 72 + 144 = 216, a 144 gap sets
        // the baseline to 144 and returns 0. A later 1000 gap then returns 1000 - 144 = 856.
        if (heightDiff <= guess) {
            lastKeyboardHeight = heightDiff
            return 0
        }
        return heightDiff - lastKeyboardHeight
    }

    /**
     * 为Activity添加键盘监听.
     *
     * @param window   activity对应的window
     * @param listener 键盘高度监听器
     */
    fun addKeyboardListener(context: Context?, window: Window?,
                            listener: HeightListener) {
        val context1 = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        val listener1 = ZeusTransformUtils.wrapperContextForParams(listener, WindowKeyboardHelper.HeightListener::class.java, "com.bytedance.minigame.transfer.plugin") as WindowKeyboardHelper.HeightListener

        if (context1 == null || window == null) {
            return
        }
        // FLAG_LAYOUT_NO_LIMITS is cleared when set, and removeKeyboardListener does not restore
        // it.
        if (window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        // The content view must be a FrameLayout, or this cast fails.
        val contentView = ZeusTransformUtils.preCheckCast(window.findViewById<View>(android.R.id.content), FrameLayout::class.java, "com.bytedance.minigame.transfer.plugin") as FrameLayout
        // The array is shared with the layout listener as its mutable last-reported height. It is
        // seeded with the current value so that nothing fires until the height changes.
        val heights = intArrayOf(computeKeyboardHeight(context1, window))
        val globalLayoutListener = ZeusTransformUtils.preCheckCast(WindowLayoutListener(context1, window, heights, listener1), ViewTreeObserver.OnGlobalLayoutListener::class.java, "com.bytedance.minigame.transfer.plugin") as ViewTreeObserver.OnGlobalLayoutListener

        contentView.viewTreeObserver.addOnGlobalLayoutListener(
                globalLayoutListener)
        // The tag holds one listener per content view, so a second add replaces the stored
        // reference and only the newest listener can be removed later.
        contentView.setTag(CONTENT_TAG_KEY, globalLayoutListener)
    }

    /**
     * 移除监听.
     */
    fun removeKeyboardListener(activity: Activity?) {
        val activity1 = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?

        if (activity1 == null) {
            return
        }
        val contentView = ZeusTransformUtils.preCheckCast(activity1.findViewById<View>(android.R.id.content), FrameLayout::class.java, "com.bytedance.minigame.transfer.plugin") as FrameLayout
        // The tag is read but never cleared, and a null tag means no listener was stored under
        // this key.
        val listener = contentView.getTag(CONTENT_TAG_KEY)
        if (null != listener) {
            val viewTreeObserver = contentView.viewTreeObserver
            viewTreeObserver.removeOnGlobalLayoutListener(ZeusTransformUtils.preCheckCast(listener, ViewTreeObserver.OnGlobalLayoutListener::class.java, "com.bytedance.minigame.transfer.plugin") as ViewTreeObserver.OnGlobalLayoutListener)
        }
    }


    private fun getNavigationBarHeight(context: Context): Int {
        val context1 = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        val resources = ZeusTransformUtils.getResources(context1, "com.bytedance.minigame.transfer.plugin")
        // If the platform has no such dimen, the identifier is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        val resourceId = ZeusTransformUtils.getIdentifier(resources, "navigation_bar_height", "dimen", "android", "com.bytedance.minigame.transfer.plugin")
        return resources.getDimensionPixelSize(resourceId)
    }

    private fun getStatusBarHeight(context: Context): Int {
        val context1 = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        val resources = ZeusTransformUtils.getResources(context1, "com.bytedance.minigame.transfer.plugin")
        // This uses the same lookup as the navigation bar, with the same failure when the dimen is
        // absent.
        val resourceId = ZeusTransformUtils.getIdentifier(resources, "status_bar_height", "dimen", "android", "com.bytedance.minigame.transfer.plugin")
        return resources.getDimensionPixelSize(resourceId)
    }


    /**
     * Converts pixels to density-independent pixels using the application's display density, or
     * the system's density when the context is null.
     */
    fun pxToDp(context: Context?, px: Double): Int {
        val context1 = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        var res: Resources
        if (context1 != null) {
            val context3 = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context1.applicationContext, "com.bytedance.minigame.transfer.plugin"), Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
            res = ZeusTransformUtils.getResources(context3, "com.bytedance.minigame.transfer.plugin")
        } else {
            res = Resources.getSystem()
        }

        // Adding 0.5 and then truncating rounds to nearest for positive input. For example, 300 px
        // at density 2.75 gives 109.09 + 0.5, which truncates to 109.
        return (px / res.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Recomputes the keyboard height on every layout pass and reports only changes against the
     * shared heights slot.
     */
    private class WindowLayoutListener(context: Context?, window: Window,
                                       heights: IntArray, listener: HeightListener)  :
            ViewTreeObserver.OnGlobalLayoutListener {
        private val listener: WindowKeyboardHelper.HeightListener
        private val context: Context
        private val heights: IntArray
        private val window: Window

        init {
            val context1 = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
            this.context = ZeusTransformUtils.wrapperContext(context1, "com.bytedance.minigame.transfer.plugin")!!
            this.window = window
            this.heights = heights
            this.listener = ZeusTransformUtils.wrapperContextForParams(listener, WindowKeyboardHelper.HeightListener::class.java, "com.bytedance.minigame.transfer.plugin") as WindowKeyboardHelper.HeightListener
        }

        override fun onGlobalLayout() {
            val keyboardHeight = computeKeyboardHeight(context, window)
            // For example, with heights[0] at 0 and a new value of 856, it reports 856 and stores
            // it. Repeated 856 passes are silent, and a later 0 reports the close.
            if (heights[0] != keyboardHeight) {
                listener.onKeyboardHeightChanged(keyboardHeight)
                heights[0] = keyboardHeight
            }
        }
    }

    /**
     * Receives keyboard heights in pixels from WindowLayoutListener, including 0 when the keyboard
     * is judged closed.
     */
    interface HeightListener {
        /**
         * 键盘高度变化.
         *
         * @param height 键盘高度
         */
        fun onKeyboardHeightChanged(height: Int)
    }
}
