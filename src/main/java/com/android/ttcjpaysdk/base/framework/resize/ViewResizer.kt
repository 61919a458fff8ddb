/*
 * Animates a fragment's mask container between its default height and a height the caller gives,
 * with both stated in dp and converted to px. resizeView checks its inputs, reports the computed
 * heights to a ResizeListener and can hide the mask. It then starts ViewAnimUtils.animateHeight
 * with a ResizeCallback, which passes the animation's start and end back to the same listener.
 */
package com.android.ttcjpaysdk.base.framework.resize

import android.content.Context
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.android.ttcjpaysdk.base.json.dpToPx
import com.android.ttcjpaysdk.base.utils.ViewAnimUtils
import com.volcengine.zeus.transform.ZeusTransformUtils

object ViewResizer {

    /**
     * Returns true only when an animation was started. newIsDp picks the direction: true animates
     * from height to the default, and false animates from the default to height. For example,
     * default 500, height 400 and newIsDp false give dpToPx(500) to dpToPx(400). A null context or
     * fragment, a height of 0 or less, a missing mask container, or any non-positive value returns
     * false with no callback.
     */
    @JvmStatic
    fun resizeView(context: Context?,
                   fragment: BaseFragment?,
                   height: Int,
                   newIsDp: Boolean,
                   hideMaskBtn: Boolean,
                   listener: ResizeListener? = null): Boolean{
        var context = context
        context = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        var listener = listener
        listener = ZeusTransformUtils.wrapperContextForParams(listener, ResizeListener::class.java, "com.bytedance.minigame.transfer.plugin") as ResizeListener?
        if (context != null && fragment != null && height > 0) {
            //根据 newIsDp 计算动画起止高度(dp 转 px)
            val defaultHeightDp = fragment.defaultHeightDp
            val mMaskContainerView = fragment.maskContainer
            val fromHeight = dpToPx(if (newIsDp) height.toFloat() else defaultHeightDp.toFloat(), context!!)
            val targetHeight = dpToPx(if (newIsDp) defaultHeightDp.toFloat() else height.toFloat(), context!!)
            if (mMaskContainerView != null && defaultHeightDp > 0 && fromHeight > 0 && targetHeight > 0) {
                listener?.onResize(defaultHeightDp, fromHeight, targetHeight)
                if (hideMaskBtn) {
                    fragment.hideMaskAnimated(!newIsDp)
                }
                // Equality is tested in dp before conversion. Equal heights skip the animation, so
                // the listener gets onResize and then onNoChange, and the method returns false.
                if (defaultHeightDp != height) {
                    ViewAnimUtils.animateHeight(mMaskContainerView,
                            fromHeight,
                            targetHeight,
                            300,
                            ZeusTransformUtils.preCheckCast(ResizeCallback(listener, defaultHeightDp, fromHeight, targetHeight), ViewAnimUtils.AnimCallback::class.java, "com.bytedance.minigame.transfer.plugin") as ViewAnimUtils.AnimCallback?)
                    return true
                } else {
                    listener?.onNoChange()
                }
            }
        }
        return false
    }

    /**
     * When an animation runs, the callbacks come in this order: onResize, then onResizeStart and
     * onResizeEnd from the animation.
     */
    interface ResizeListener{
        fun onResize(defaultHeightDp: Int, fromHeight: Int, targetHeight: Int)
        fun onResizeStart(defaultHeightDp: Int, fromHeight: Int, targetHeight: Int)
        fun onResizeEnd(defaultHeightDp: Int, fromHeight: Int, targetHeight: Int)
        fun onNoChange()
    }

    /**
     * Forwards the animation's start and end with the heights fixed at construction; a null
     * listener turns both into no-ops.
     */
    class ResizeCallback(listener: ResizeListener?, private val defaultHeightDp: Int, private val fromHeight: Int, private val targetHeight: Int) : ViewAnimUtils.AnimCallback {
        private val listener: ResizeListener?

        init {
            var listener = listener
            listener = ZeusTransformUtils.wrapperContextForParams(listener, ResizeListener::class.java, "com.bytedance.minigame.transfer.plugin") as ResizeListener?
            this.listener = listener
        }

        override fun onStart() {
            if (listener != null) {
                listener.onResizeStart(defaultHeightDp, fromHeight, targetHeight)
            }
        }

        override fun onEnd() {
            if (listener != null) {
                listener.onResizeEnd(defaultHeightDp, fromHeight, targetHeight)
            }
        }
    }
}
