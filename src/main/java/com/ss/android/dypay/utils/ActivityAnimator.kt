/*
 * Supplies enter and exit transition animations for activities and applies them through
 * overridePendingTransition. Each apply method starts from a default pair of bundled animation
 * resources. It swaps in both ids from the shared animationMap only when that map holds both keys
 * of the pair. Index 0 is passed as the enter animation and index 1 as the exit animation. As with
 * any overridePendingTransition call, these are meant to run right after startActivity or finish
 * on the same activity.
 */
package com.ss.android.dypay.utils

import android.app.Activity
import com.bytedance.minigame.transfer.plugin.R
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * Activity转场动画统一管理
 */
object ActivityAnimator {
    
    /**
     * Optional overrides keyed by fixed strings and shared by every caller; null, or a map holding
     * only one key of a pair, leaves the defaults in place.
     */
    var animationMap: Map<String, Int>? = null

    /**
     * 进入/退出动画，animationMap 中同时配置了两个 key 时使用配置的动画
     */
    private fun getAddInOutAnimations(): IntArray {
        val animations = intArrayOf(R.anim.dy_pay_activity_add_in_animation, R.anim.dy_pay_activity_remove_out_animation)
        // Both keys must exist, so a map with only the add-in key keeps both defaults rather than
        // mixing one custom id with one default.
        animationMap?.takeIf {
            it.containsKey("dy_pay_sdk_activity_add_in_animation_key") && it.containsKey("dy_pay_sdk_activity_remove_out_animation_key")
        }?.let {
            animations[0] = it["dy_pay_sdk_activity_add_in_animation_key"]!!
            animations[1] = it["dy_pay_sdk_activity_remove_out_animation_key"]!!
        }
        return animations
    }

    /**
     * 淡入/淡出动画，animationMap 中同时配置了两个 key 时使用配置的动画
     */
    private fun getFadeAnimations(): IntArray {
        val animations = intArrayOf(R.anim.dy_pay_activity_fade_in_animation,
            R.anim.dy_pay_activity_fade_no_animation)
        animationMap?.takeIf {
            it.containsKey("dy_pay_sdk_activity_fade_in_animation_key") && it.containsKey("dy_pay_sdk_activity_fade_out_animation_key")
        }?.let {
            animations[0] = it["dy_pay_sdk_activity_fade_in_animation_key"]!!
            animations[1] = it["dy_pay_sdk_activity_fade_out_animation_key"]!!
        }
        return animations
    }

    /**
     * 应用进入动画
     */
    fun applyAddInAnimation(activity: Activity?) {
        // A null activity makes the whole call a no-op.
        val mActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
        mActivity?.apply {
            val animations =  getAddInOutAnimations()
            val value = animations[0]
            val value1 = animations[1]
            overridePendingTransition(value, value1)
        }
    }

    /**
     * 应用淡入动画
     */
    fun applyFadeAnimation(activity: Activity?) {
        val mActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
        mActivity?.apply {
            val animations = getFadeAnimations()
            val value = animations[0]
            val value1 = animations[1]
            overridePendingTransition(value, value1)
        }
    }
}
