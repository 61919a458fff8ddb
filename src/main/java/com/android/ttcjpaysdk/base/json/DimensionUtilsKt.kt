/*
 * Converts between dp and px using the density of a given context or of PayHostInfo.appContext,
 * and unwraps a Context to its Activity. Every conversion adds 0.5 before converting, so Int
 * results round half up. A missing context or missing resources yields 0 instead of throwing. The
 * Float variants return the value with the 0.5 still added.
 */
package com.android.ttcjpaysdk.base.json

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import com.android.ttcjpaysdk.base.PayHostInfo
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * 10dp at density 2.75 is 27.5, and adding 0.5 gives 28.
 */
fun dpToPx(dp: Float, context: Context?): Int {
    return (ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?)?.let {
        ZeusTransformUtils.getResources(it, "com.bytedance.minigame.transfer.plugin")
    }?.displayMetrics?.let {
        (dp * it.density + 0.5f).toInt()
    } ?: 0
}

/**
 * The value with 0.5 added is returned untruncated: 10dp at density 2 gives 20.5f.
 */
fun dpToPxFloat(dp: Float, context: Context?): Float {
    return (ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?)?.let {
        ZeusTransformUtils.getResources(it, "com.bytedance.minigame.transfer.plugin")
    }?.displayMetrics?.let {
        (dp * it.density + 0.5f)
    } ?: 0f
}

/**
 * 100px at density 3 is 33.33, plus 0.5 is 33.83, returned as 33. A null context gives 0.
 */
fun pxToDp(px: Float, context: Context?): Int {
    return (ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?)?.let {
        ZeusTransformUtils.getResources(it, "com.bytedance.minigame.transfer.plugin")
    }?.displayMetrics?.let {
        (px / it.density + 0.5f).toInt()
    } ?: 0
}

/**
 * Uses the host application context, so it returns 0 until PayHostInfo.appContext is set.
 */
fun Float.dpToPxApp(): Int {
    return PayHostInfo.appContext?.let {
        ZeusTransformUtils.getResources(it, "com.bytedance.minigame.transfer.plugin")
    }?.displayMetrics?.let {
        (this * it.density + 0.5f).toInt()
    } ?: 0
}

fun Float.dpToPxAppFloat(): Float {
    return PayHostInfo.appContext?.let {
        ZeusTransformUtils.getResources(it, "com.bytedance.minigame.transfer.plugin")
    }?.displayMetrics?.let {
        (this * it.density + 0.5f)
    } ?: 0f
}

fun Int.dpIntToPxApp(): Int {
    return PayHostInfo.appContext?.let {
        ZeusTransformUtils.getResources(it, "com.bytedance.minigame.transfer.plugin")
    }?.displayMetrics?.let {
        (this * it.density + 0.5f).toInt()
    } ?: 0
}

fun Int.dpIntToPxAppFloat(): Float {
    return PayHostInfo.appContext?.let {
        ZeusTransformUtils.getResources(it, "com.bytedance.minigame.transfer.plugin")
    }?.displayMetrics?.let {
        (this * it.density + 0.5f)
    } ?: 0f
}

fun Context.toActivity(): Activity? {
    // When the context is already an Activity it is returned directly, on any API level.
    var temp = ZeusTransformUtils.wrapperContextForParams(this, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
    if (ZeusTransformUtils.instanceOf(temp, Activity::class.java)) {
        return ZeusTransformUtils.preCheckCast(temp, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity
    }
    // Below Lollipop, unwrap ContextWrappers until an Activity is reached
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        while (ZeusTransformUtils.instanceOf(temp, ContextWrapper::class.java)) {
            if (ZeusTransformUtils.instanceOf(temp, Activity::class.java)) {
                return ZeusTransformUtils.preCheckCast(temp, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity
            }
            // Each pass steps one layer inward through baseContext. The loop ends at an Activity,
            // or at the first context that is not a ContextWrapper, which gives null.
            temp = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext((ZeusTransformUtils.preCheckCast(temp, ContextWrapper::class.java, "com.bytedance.minigame.transfer.plugin") as ContextWrapper).baseContext, "com.bytedance.minigame.transfer.plugin"), Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        }
    }
    return null
}

/**
 * A missing Boolean counts as false here, and as true in booleanOrTrue.
 */
fun Boolean?.booleanOrFalse(): Boolean {
    return this ?: false
}

fun Boolean?.booleanOrTrue(): Boolean {
    return this ?: true
}
