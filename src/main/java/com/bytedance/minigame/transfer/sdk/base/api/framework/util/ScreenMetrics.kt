/*
 * Reads screen size and density and turns them into one UI scale factor. Sizes come from
 * WindowMetrics on API 30 and above and from Display metrics below, through getWindowMetrics and
 * getDisplay2, and any failure gives (0, 0). getScaleFactor converts the shorter real edge to dp
 * and compares it with a 375–768 dp band. dispatchScale drops factors that are unusable or close
 * to 1, and applyScale sets the remaining factor on a view.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowMetrics
import com.bytedance.minigame.transfer.sdk.api.callback.ISuccessCallback
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext

object ScreenMetrics {
    /**
     * Short-edge band in dp: below 375 the UI shrinks, above 768 it grows, and in between it stays
     * at 1.
     */
    private const val BASE_WIDTH_DP = 375f
    private const val BASE_HEIGHT_DP = 768f
    /**
     * A short edge at or under this many dp means the size is unknown, and factors within 1 ± this
     * are skipped.
     */
    private const val MIN_SCALE_DELTA = 0.02f
    private const val DEFAULT_SCALE = 1f

    /**
     * Returned when no size can be read, which makes getScaleFactor fall back to 1.
     */
    private val ZERO_SIZE = 0 to 0

    /** 获取像素密度，小于1时按1处理 */
    fun getDensity(
        context: Context = SdkContext.appContext
    ): Float = (context.resources
        ?.displayMetrics
        ?.density
        ?: Resources.getSystem()
        ?.displayMetrics
        ?.density
        ?: DEFAULT_SCALE).takeIf { !(it < DEFAULT_SCALE) } ?: DEFAULT_SCALE

    /** 可用的不包括navbar的区域 */
    fun getUsableScreenSize(
        context: Context = SdkContext.appContext
    ): Pair<Int, Int> = runCatching {
        // Navigation-bar insets are subtracted on both axes, e.g. 1080x2400 bounds with a 126 px
        // bottom bar give 1080 to 2274.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // runCatching is inline, so this return leaves getUsableScreenSize itself with
            // ZERO_SIZE.
            val windowMetrics = getWindowMetrics(context) ?: return ZERO_SIZE
            val bounds = windowMetrics.bounds
            val insets = windowMetrics.windowInsets.getInsets(WindowInsets.Type.navigationBars())
            bounds.width() - (insets.right + insets.left) to bounds.height() - (insets.top + insets.bottom)
        } else {
            // getMetrics reports the app-usable area, unlike the getRealMetrics call in
            // getRealScreenSize.
            val display = getDisplay2(context) ?: return ZERO_SIZE
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            display.getMetrics(metrics)
            metrics.widthPixels to metrics.heightPixels
        }
    }.getOrDefault(ZERO_SIZE)

    /** 设备实际屏幕大小（API30以下使用 getRealMetrics，获取整个屏幕包括systembar的大小） */
    fun getRealScreenSize(
        context: Context = SdkContext.appContext
    ): Pair<Int, Int> = runCatching {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = getWindowMetrics(context) ?: return ZERO_SIZE
            val bounds = windowMetrics.bounds
            // Full window bounds, with system bars not subtracted.
            bounds.width() to bounds.height()
        } else {
            val display = getDisplay2(context) ?: return ZERO_SIZE
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            display.getRealMetrics(metrics)
            metrics.widthPixels to metrics.heightPixels
        }
    }.getOrDefault(ZERO_SIZE)

    /** 是否为大屏设备（较短边 >= 768dp） */
    fun isLargeScreen(
        context: Context = SdkContext.appContext
    ): Boolean {
        val (w, h) = getRealScreenSize(context)
        // Using the shorter edge makes the check independent of orientation, and an unknown size
        // gives 0 and so false.
        val shortEdge = minOf(w, h)
        return pxToDp(shortEdge) >= BASE_HEIGHT_DP
    }

    /**
     * 基于真实屏幕像素判断缩放比例
     *
     * @Return 不缩放：1f。
     *         缩放：短边dp小于BASE_WIDTH_DP时为 短边dp/BASE_WIDTH_DP，大于BASE_HEIGHT_DP时为 短边dp/BASE_HEIGHT_DP
     */
    fun getScaleFactor(
        context: Context = SdkContext.appContext
    ): Float {
        val (w, h) = getRealScreenSize(context)
        val shortEdgeSizeInDp = pxToDp(minOf(w, h))
        // e.g. 1080x2400 px at density 3 is a 360 dp short edge, below 375, so the factor is
        // 360/375 = 0.96, while a 1600 px edge at density 2 is 800 dp, giving 800/768 ≈ 1.04.
        return if (shortEdgeSizeInDp <= MIN_SCALE_DELTA) {
            // 获取不到屏幕尺寸，不缩放
            DEFAULT_SCALE
        } else if (shortEdgeSizeInDp < BASE_WIDTH_DP) {
            // 屏幕太小要缩放
            shortEdgeSizeInDp / BASE_WIDTH_DP
        } else if (shortEdgeSizeInDp > BASE_HEIGHT_DP) {
            // 屏幕太大要缩放
            shortEdgeSizeInDp / BASE_HEIGHT_DP
        } else {
            // 在BASE_WIDTH_DP与BASE_HEIGHT_DP之间，不缩放
            DEFAULT_SCALE
        }
    }

    /** 按比例缩放，不缩放时不回调，不会造成一直返回1的无效操作。只在需要缩放时回调一次 */
    fun dispatchScale(
        context: Context = SdkContext.appContext,
        callback: ISuccessCallback<Float>
    ) {
        val sdkScale = getScaleFactor(context)
        // Factors this small only come from a short edge under about 7.5 dp.
        if (sdkScale <= MIN_SCALE_DELTA) {
            return
        }
        // Factors from 0.98 to 1.02 count as no scaling, so 0.96 is delivered but 380/375 ≈ 1.013
        // is not.
        if (sdkScale.toDouble() in (1.0 - MIN_SCALE_DELTA)..(1.0 + MIN_SCALE_DELTA)) {
            return
        }
        callback.onSuccess(sdkScale)
    }

    /** view按比例缩放 */
    fun applyScale(
        view: View,
        context: Context = SdkContext.appContext,
        pivotX: Float? = null,
        pivotY: Float? = null
    ) {
        // When no callback fires, the view keeps its existing scale and pivot, and pivots are set
        // only when given.
        dispatchScale(context) { sdkScale ->
            view.scaleX = sdkScale
            view.scaleY = sdkScale
            pivotX?.let {
                view.pivotX = it
            }
            pivotY?.let {
                view.pivotY = it
            }
        }
    }

    /** 计算控件的高度 */
    fun measureViewHeight(view: View): Int {
        // layoutParams must be set. A width in pixels is passed as an exact size, match-parent and
        // wrap-content are taken against the usable screen width, and the height is unbounded, so
        // measuredHeight is the content's natural height.
        val widthSpec = ViewGroup.getChildMeasureSpec(
            View.MeasureSpec.makeMeasureSpec(getUsableScreenSize(view.context).first, View.MeasureSpec.EXACTLY),
            0,
            view.layoutParams.width
        )
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // This overwrites the view's measured size until its next layout pass.
        view.measure(widthSpec, heightSpec)
        return view.measuredHeight
    }

    /** 像素px转dp */
    fun pxToDp(
        px: Int,
        context: Context = SdkContext.appContext
    ): Float = px / getDensity(context)

    /** dp转像素px */
    fun dpToPx(
        dp: Float,
        context: Context = SdkContext.appContext
    ): Int = (dp * getDensity(context) + 0.5f).toInt()

    /** 获取window metrics(可以准确获取窗口大小) */
    fun getWindowMetrics(
        context: Context = SdkContext.appContext
    ): WindowMetrics? = runCatching {
        // An Activity's own window manager reports that window, while other contexts use the
        // system service.
        val windowManager = if (context is Activity) {
            context.windowManager
        } else {
            context.getSystemService(WindowManager::class.java)
        }
        // Exceptions during the lookup become null, which callers turn into ZERO_SIZE.
        windowManager?.currentWindowMetrics
    }.getOrNull()

    /** 获取对应的系统显示（display）（API30及以上的Activity通过activity获取，其余通过wm获取） */
    fun getDisplay2(
        context: Context = SdkContext.appContext
    ): Display? = runCatching {
        if (context is Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.display
            } else {
                @Suppress("DEPRECATION")
                context.windowManager?.defaultDisplay
            }
        } else {
            (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let {
                @Suppress("DEPRECATION")
                it.defaultDisplay
            }
        }
    }.getOrNull()
}
