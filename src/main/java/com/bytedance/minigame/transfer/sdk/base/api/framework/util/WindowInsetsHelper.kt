package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import android.app.Activity
import android.content.Context
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * Window insets utilities that read the insets of the active Activity's window
 * and fall back to [NotchHelper] when those are unavailable.
 */
object WindowInsetsHelper {

    private const val PLUGIN_PACKAGE = "com.bytedance.minigame.transfer.plugin"

    /**
     * Best-effort: returns 1 if the window reports insets, 0 if it reports none.
     * Otherwise returns the notch status from [NotchHelper], or -1 if that fails.
     */
    fun hasSystemBarInsets(
        context: Context,
    ): Int {
        // Every lookup below uses this plugin-wrapped context, never the raw argument.
        val ctx = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, PLUGIN_PACKAGE) as Context
        // Prefer the window's root insets first.
        try {
            val activity = ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(findActiveActivity(ctx), PLUGIN_PACKAGE),
                Activity::class.java,
                PLUGIN_PACKAGE,
            ) as Activity?
            val window = activity?.let { ZeusTransformUtils.getWindow(it, PLUGIN_PACKAGE) }
            val decor = window?.decorView
            if (decor != null) {
                val rootInsets = ViewCompat.getRootWindowInsets(decor)?.getInsets(WindowInsetsCompat.Type.displayCutout())
                if (rootInsets != null) {
                    // Any nonzero side gives 1. Insets equal to Insets.NONE give 0 without
                    // consulting the notch fallback.
                    return if (rootInsets != Insets.NONE) 1 else 0
                }
            }
        } catch (t: Throwable) {
            // ignore
        }

        // Fallback
        return try {
            // Reached when there is no active Activity, window, decor view or insets, or when the
            // lookup throws.
            NotchHelper.getNotchStatus(ctx)
        } catch (t: Throwable) {
            -1
        }
    }

    /**
     * Best-effort: returns the sum of the window's insets in px (top + bottom + left + right when available).
     * Falls back to notch height when runtime insets are unavailable.
     */
    fun getSystemBarInsetsTotal(
        context: Context,
    ): Int {
        val ctx = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, PLUGIN_PACKAGE) as Context
        try {
            val activity = ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(findActiveActivity(ctx), PLUGIN_PACKAGE),
                Activity::class.java,
                PLUGIN_PACKAGE,
            ) as Activity?
            val window = activity?.let { ZeusTransformUtils.getWindow(it, PLUGIN_PACKAGE) }
            val decor = window?.decorView
            if (decor != null) {
                val insets = ViewCompat.getRootWindowInsets(decor)?.getInsets(WindowInsetsCompat.Type.displayCutout())
                if (insets != null) {
                    // For example, insets of 0 left, 80 top, 0 right and 48 bottom give 128.
                    return insets.left + insets.top + insets.right + insets.bottom
                }
            }
        } catch (t: Throwable) {
            // ignore
        }

        return try {
            val notch = NotchHelper.getNotchStatus(ctx)
            // Only a notch status of 1 yields a height. Any other status, and any failure, gives
            // 0.
            if (notch == 1) NotchHelper.getNotchHeightPx(ctx) else 0
        } catch (t: Throwable) {
            0
        }
    }

    /**
     * Best-effort status bar height in px.
     *
     * - If [outsideNotchIfNeedsDetect] is true, a zero top inset is ignored and the
     *   height from [NotchHelper] is used instead.
     */
    fun getStatusBarHeight(
        context: Context,
        outsideNotchIfNeedsDetect: Boolean = true,
    ): Int {
        val ctx = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, PLUGIN_PACKAGE) as Context
        // Prefer the window's root insets first.
        try {
            val activity = ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(findActiveActivity(ctx), PLUGIN_PACKAGE),
                Activity::class.java,
                PLUGIN_PACKAGE,
            ) as Activity?
            val window = activity?.let { ZeusTransformUtils.getWindow(it, PLUGIN_PACKAGE) }
            val decor = window?.decorView
            if (decor != null) {
                val top = ViewCompat.getRootWindowInsets(decor)?.getInsets(WindowInsetsCompat.Type.statusBars())?.top
                // When outsideNotchIfNeedsDetect is true, a top of 0 falls through to NotchHelper.
                // When it is false, any non-null top, including 0, is returned as is.
                if (top != null && (top > 0 || !outsideNotchIfNeedsDetect)) {
                    return top
                }
            }
        } catch (t: Throwable) {
            // ignore
        }

        // Fallback
        return try {
            // Also reached when there is no Activity or decor view, or when the insets lookup
            // throws.
            NotchHelper.getStatusBarHeight(ctx)
        } catch (t: Throwable) {
            0
        }
    }

    /**
     * Best-effort: obtains the insets of the given Activity's window, or [Insets.NONE] when unavailable.
     */
    fun getSystemBarInsets(
        activity: Activity,
    ): Insets {
        val act = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, PLUGIN_PACKAGE) as Activity
        return try {
            val window = ZeusTransformUtils.getWindow(act, PLUGIN_PACKAGE)
            val decor = window?.decorView
            // The four masks are or-ed, so the result covers all of them together. A null at any
            // step gives Insets.NONE.
            decor?.let { ViewCompat.getRootWindowInsets(it) }?.getInsets(
                WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.captionBar() or WindowInsetsCompat.Type.displayCutout(),
            ) ?: Insets.NONE
        } catch (t: Throwable) {
            Insets.NONE
        }
    }

    private fun findActiveActivity(
        context: Context
    ): Activity? {
        val ctx = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, PLUGIN_PACKAGE) as Context
        // The passed context is preferred only if it is an Activity that
        // ExtensibleActivity.isActive accepts.
        if (ZeusTransformUtils.instanceOf(ctx, Activity::class.java) && ExtensibleActivity.isActive(ZeusTransformUtils.preCheckCast(ctx, Activity::class.java, PLUGIN_PACKAGE) as Activity)) {
            return ZeusTransformUtils.preCheckCast(ctx, Activity::class.java, PLUGIN_PACKAGE) as Activity
        }
        // Otherwise ActivityLifecycle.topActiveActivity is used, so the result may be null.
        return ZeusTransformUtils.preCheckCast(
            ZeusTransformUtils.wrapperContext(ActivityLifecycle.topActiveActivity, PLUGIN_PACKAGE),
            Activity::class.java,
            PLUGIN_PACKAGE,
        ) as Activity?
    }
}
