/*
 * Extension helpers that finish activities, run callbacks or show dialogs only while an activity
 * is alive, plus dp/px conversion and view lookup. The delayed variants wrap the work in a
 * Runnable task and post it either to the main-thread Handler or to a view. The liveness check
 * therefore happens when the task runs, not when it is scheduled. Activity, Context and lambda
 * arguments pass through ZeusTransformUtils before use.
 */
package com.android.ttcjpaysdk.base.json

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * A null activity or one that is already finishing is skipped, so repeated calls do nothing extra.
 */
fun Activity?.finishActivity() {
    (ZeusTransformUtils.wrapperContextForParams(this, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?)?.takeIf {
        !it.isFinishing
    }?.finish()
}

/**
 * After delay milliseconds (300 by default) the task finishes the activity if it is alive and then
 * runs function. The function runs even when the activity was null or already finishing.
 */
fun Activity?.finishActivityDelayed(delay: Long = 300, function: (() -> Unit)? = null) {
    val act = ZeusTransformUtils.wrapperContextForParams(this, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
    val function = ZeusTransformUtils.wrapperContextForParams(function, Function0::class.java, "com.bytedance.minigame.transfer.plugin") as (() -> Unit)?
    Handler(Looper.getMainLooper()).postDelayed(ZeusTransformUtils.preCheckCast(FinishThenRunTask(act, function), Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable, delay)
}

/**
 * The task is queued on the view rather than on the main Handler. A null view posts nothing, so
 * the activity is never finished.
 */
fun Activity?.finishActivityOnViewDelayed(view: View?, delay: Long = 300) {
    val act = ZeusTransformUtils.wrapperContextForParams(this, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
    view?.postDelayed(ZeusTransformUtils.preCheckCast(FinishActivityTask(act), Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable, delay)
}

/**
 * A null receiver schedules nothing. The view's context is checked only when the task runs.
 */
fun View?.runIfAliveOnViewDelayed(function: () -> Unit, delay: Long) {
    val f = ZeusTransformUtils.wrapperContextForParams(function, Function0::class.java, "com.bytedance.minigame.transfer.plugin") as () -> Unit
    if (this != null) {
        postDelayed(ZeusTransformUtils.preCheckCast(RunIfAliveViewTask(this, f), Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable, delay)
    }
}

/**
 * An application context or a null receiver never runs the function, because the task requires an
 * Activity that is not finishing.
 */
fun Context?.runIfAliveDelayed(function: () -> Unit, delay: Long) {
    val ctx = ZeusTransformUtils.wrapperContextForParams(this, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
    val function = ZeusTransformUtils.wrapperContextForParams(function, Function0::class.java, "com.bytedance.minigame.transfer.plugin") as () -> Unit
    Handler(Looper.getMainLooper()).postDelayed(ZeusTransformUtils.preCheckCast(RunIfAliveContextTask(ctx, function), Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable, delay)
}

/**
 * The activity only gates the show. Any exception from show() is swallowed, and the dialog stays
 * hidden.
 */
fun Dialog?.showDialogSafely(activity: Activity?) {
    val activityTemp = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
    try {
        this?.takeIf {
            activityTemp != null && !activityTemp.isFinishing
        }?.show()
    } catch (ignored: Exception) {
    }
}

/**
 * Null or hidden dialogs are skipped, and any exception from dismiss() is swallowed.
 */
fun Dialog?.dismissDialogSafely() {
    try {
        this?.takeIf { it.isShowing }?.dismiss()
    } catch (ignored: Exception) {
    }
}

/**
 * Returns false for null, for non-Activity contexts such as the application context, and for a
 * finishing activity.
 */
fun Context?.isActivityAlive(): Boolean {
    val context = ZeusTransformUtils.wrapperContextForParams(this, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
    return ZeusTransformUtils.instanceOf(context, Activity::class.java) && !(ZeusTransformUtils.preCheckCast(context, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity).isFinishing
}

fun Context?.runIfActivityAlive(action: (Activity) -> Unit) {
    val context = ZeusTransformUtils.wrapperContextForParams(this, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
    val action = ZeusTransformUtils.wrapperContextForParams(action, Function1::class.java, "com.bytedance.minigame.transfer.plugin") as (Activity) -> Unit
    // The action receives the context already cast to Activity, so it never sees a finishing or
    // non-Activity context.
    if (ZeusTransformUtils.instanceOf(context, Activity::class.java) && !(ZeusTransformUtils.preCheckCast(context, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity).isFinishing) action(context as Activity)
}

/**
 * The result is truncated, not rounded: 10dp at density 2.75 gives 27.5 and returns 27, where
 * dpToPx returns 28.
 */
fun Context.dp2px(dp: Float): Int {
    val context = ZeusTransformUtils.wrapperContextForParams(this, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").displayMetrics).toInt()
}

/**
 * Density comes from the application context, and the value is rounded half up: 100px at density 3
 * is 33.33, plus 0.5 gives 33.83, returned as 33.
 */
fun Context.px2dp(px: Float): Int {
    val context = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext((ZeusTransformUtils.wrapperContextForParams(this, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context).applicationContext, "com.bytedance.minigame.transfer.plugin"), Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
    return (px.toDouble() / ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").displayMetrics.density + 0.5f).toInt()
}

/**
 * Returns null both when no view has this id and when the found view is not a T.
 */
inline fun <reified T : View> View.findOptView(id: Int): T? {
    return findViewById<View>(id) as? T
}

inline fun <reified T : View> Activity.findOptViewInActivity(id: Int): T? {
    val act = ZeusTransformUtils.wrapperContextForParams(this, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity
    return act.findViewById<View>(id) as? T
}

/**
 * INVISIBLE and GONE both give false.
 */
fun View.isViewVisible(): Boolean {
    return this.visibility == View.VISIBLE
}
