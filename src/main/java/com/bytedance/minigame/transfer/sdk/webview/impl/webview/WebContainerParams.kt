/*
 * Wraps the container's launch JSON and turns each key into a typed property that is parsed again
 * from the object on every read. Because nothing is cached, changes made through putParam show up
 * in later reads. Every value is read as a string and then parsed, so a missing or malformed value
 * falls back to that property's default. Some defaults depend on other properties: the status bar
 * follows the nav bar, the loading colour follows transparency, and orientation forcing follows
 * the current screen orientation. The mark methods write timestamps into the same object, and
 * interfaceCallTime and containerShowTime read them back.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview

import android.graphics.Color
import android.os.SystemClock
import android.view.View
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import org.json.JSONObject

/**
 * Web 容器参数
 *
 * @property originalParams JSON传入的原始数据
 */
class WebContainerParams(val originalParams: JSONObject) {

    val webContainerContextId: String
        get() = optStringParam("key_web_container_context_id")

    val url: String
        get() = optStringParam("url")

    val isAppendCommonParams: Boolean
        get() = optBooleanParam("append_common_params", false)

    val enterFrom: String
        get() = optStringParam("enter_from")

    val enterFromBid: String
        get() = optStringParam("enter_from_bid")

    val webEventParams: JSONObject
        get() = optJsonObjectParam("web_event_params")

    val webCustomHeaders: JSONObject
        get() = optJsonObjectParam("web_custom_headers")

    val isWebJsbRegister: Boolean
        get() = optBooleanParam("web_jsb_register", false)

    val isWebGlobalPropsRegister: Boolean
        get() = optBooleanParam("web_global_props_register", false)

    val webGlobalPropsUpdate: Int
        get() = optIntParam("web_global_props_update", 1)

    val webContainerAnimationStyle: String
        get() = optStringParam("web_container_animation_style", "auto")

    val isWebContainerBgTransparent: Boolean
        get() = optBooleanParam("web_container_bg_transparent", false)

    val webContainerOrientation: Int
        get() = optIntParam("web_container_orientation", 0)

    /**
     * The default is false only for orientation 2 while in portrait, or orientation 1 while not in
     * portrait. For example, portrait with orientation 0 gives true because 0 != 2, while portrait
     * with orientation 2 gives false.
     */
    val isWebContainerOrientationForce: Boolean
        get() = optBooleanParam(
            "web_container_orientation_force",
            (SdkContext.isPortrait && webContainerOrientation != 2) ||
                (!SdkContext.isPortrait && webContainerOrientation != 1)
        )

    val isHideNavBar: Boolean
        get() = optBooleanParam("hide_nav_bar", true)

    val navBarColor: Int
        get() = optColorParam("nav_bar_color", ResourceHelper.getColor(R.color.minigame_base_color_white))

    val isShowCloseAll: Boolean
        get() = optBooleanParam("show_closeall", true)

    val isNavCloseEnable: Boolean
        get() = optBooleanParam("nav_close_enable", true)

    val isShowBack: Boolean
        get() = optBooleanParam("show_back", true)

    val isNavBackEnable: Boolean
        get() = optBooleanParam("nav_back_enable", true)

    val title: String
        get() = optStringParam("title")

    val titleColor: Int
        get() = optColorParam("title_color", ResourceHelper.getColor(R.color.minigame_base_color_base_text_primary))

    val isUseWebviewTitle: Boolean
        get() = optBooleanParam("use_webview_title", true)

    /**
     * With no key, this copies isHideNavBar, which itself defaults to true.
     */
    val isHideStatusBar: Boolean
        get() = optBooleanParam("hide_status_bar", isHideNavBar)

    val statusBarBgColor: Int
        get() = optColorParam("status_bar_bg_color", ResourceHelper.getColor(R.color.minigame_base_color_transparent))

    val statusFontMode: String
        get() = optStringParam("status_font_mode", "light")

    val isAvoidStatusBar: Boolean
        get() = optBooleanParam("avoid_status_bar", true)

    /**
     * The default is transparent when the container background is transparent, and white
     * otherwise.
     */
    val loadingBgColor: Int
        get() = optColorParam(
            "loading_bg_color",
            if (isWebContainerBgTransparent) ResourceHelper.getColor(R.color.minigame_base_color_transparent)
            else ResourceHelper.getColor(R.color.minigame_base_color_white)
        )

    val isShowLoading: Boolean
        get() = optBooleanParam("show_loading", false)

    val isShowLoadingFirstLoad: Boolean
        get() = optBooleanParam("show_loading_first_load", true)

    val isShowProgressBar: Boolean
        get() = optBooleanParam("show_progress_bar", true)

    val progressBarColor: Int
        get() = optColorParam("progress_bar_color", ResourceHelper.getColor(R.color.minigame_base_color_progress_bar))

    /**
     * The default is 2dp converted to pixels; a value given in the JSON is used as-is, with no
     * conversion.
     */
    val progressBarHeight: Int
        get() = optIntParam("progress_bar_height", ScreenMetrics.dpToPx(2f))

    val isBlockBackPress: Boolean
        get() = optBooleanParam("block_back_press", false)

    val isBackWebHistory: Boolean
        get() = optBooleanParam("back_web_history", true)

    val webOverScrollMode: Int
        get() = optIntParam("web_over_scroll_mode", View.OVER_SCROLL_IF_CONTENT_SCROLLS)

    val isEnableFontScale: Boolean
        get() = optBooleanParam("enable_font_scale", false)

    val isEnableViewZoom: Boolean
        get() = optBooleanParam("enable_view_zoom", false)

    /**
     * The float is scaled by 100 and truncated. For example, "1.25" becomes 125, "0.333" becomes
     * 33, and a missing key becomes 0.
     */
    val fontScale: Int
        get() = (optFloatParam("font_scale") * 100).toInt()

    val viewZoom: Int
        get() = (optFloatParam("view_zoom") * 100).toInt()

    val needOutAnimation: String
        get() = optStringParam("need_out_animation")

    val isShowScrollbarH: Boolean
        get() = optBooleanParam("show_scrollbar_h", true)

    val isShowScrollbarV: Boolean
        get() = optBooleanParam("show_scrollbar_v", true)

    /** 容器页面软键盘 弹出模式(针对Android) */
    val androidSoftInputMode: Int
        get() = optIntParam("android_soft_input_mode", -1)

    /** 输入框聚焦时，整个页面是否平移 */
    val isAdjustPan: Boolean
        get() = optBooleanParam("is_adjust_pan", false)

    /** 接口调用时间戳 */
    val interfaceCallTime: Long
        get() = optLongParam("interface_call_time", 0L)

    /** 容器展示时间戳 */
    val containerShowTime: Long
        get() = optLongParam("container_show_time", 0L)

    /**
     * Writes into originalParams itself, so whoever passed that JSONObject in sees the change too.
     */
    fun putParam(key: String, value: Any) {
        originalParams.put(key, value)
    }

    /**
     * 标记接口调用时间
     */
    fun markInterfaceCallTime() {
        // elapsedRealtime counts milliseconds since boot, so the difference between this and
        // containerShowTime is not affected by wall-clock changes.
        putParam("interface_call_time", SystemClock.elapsedRealtime())
    }

    /**
     * 标记开启容器时间
     */
    fun markContainerShowTime() {
        putParam("container_show_time", SystemClock.elapsedRealtime())
    }

    private fun optStringParam(key: String, default: String = ""): String {
        return originalParams.optString(key, default)
    }

    private fun optBooleanParam(key: String, default: Boolean = false): Boolean {
        // Accepts 0, 1, false or true, ignoring case. Anything else, such as "yes" or "2", yields
        // the default.
        val valueStr = optStringParam(key, default.toString())
        return when {
            valueStr.equals("0", true) -> false
            valueStr.equals("1", true) -> true
            valueStr.equals("false", true) -> false
            valueStr.equals("true", true) -> true
            else -> default
        }
    }

    private fun optIntParam(key: String, default: Int = 0): Int {
        val valueStr = optStringParam(key, default.toString())
        // A non-integer such as "12.5" fails toIntOrNull and returns the default.
        return valueStr.toIntOrNull() ?: default
    }

    private fun optLongParam(key: String, default: Long = 0): Long {
        val valueStr = optStringParam(key, default.toString())
        return valueStr.toLongOrNull() ?: default
    }

    private fun optFloatParam(key: String, default: Float = 0f): Float {
        val valueStr = optStringParam(key, default.toString())
        return valueStr.toFloatOrNull() ?: default
    }

    private fun optDoubleParam(key: String, default: Double = 0.0): Double {
        val valueStr = optStringParam(key, default.toString())
        return valueStr.toDoubleOrNull() ?: default
    }

    /**
     * Splits on commas, trims each piece and drops blanks. For example, " a, ,b" gives [a, b].
     */
    private fun optStringListParam(key: String, default: List<String> = listOf()): List<String> {
        val valueStr = optStringParam(key, default.joinToString(","))
        return valueStr.split(",").map { it.trim() }.filter { it.isNotBlank() }
    }

    /**
     * Accepts either a nested object or a JSON string, since both are turned into a string and
     * reparsed. A successful parse returns a new object, so editing it does not change
     * originalParams.
     */
    private fun optJsonObjectParam(key: String, default: JSONObject = JSONObject()): JSONObject {
        val paramsStr = optStringParam(key, default.toString())
        return try {
            JSONObject(paramsStr)
        } catch (e: Throwable) {
            default
        }
    }

    /**
     * Only strings starting with '#' that are 7 or 9 characters long are parsed. Values such as
     * "red" or "#FFF" get the default.
     */
    private fun optColorParam(
        key: String,
        default: Int = ResourceHelper.getColor(R.color.minigame_base_color_white)
    ): Int {
        val colorStr = optStringParam(key, "")
        val colorInt = when {
            colorStr.startsWith("#") -> {
                when (colorStr.length) {
                    // 格式#RRGGBBAA
                    9 -> StringBuilder(colorStr).run {
                        // For "#11223344", the alpha is "44". Inserting it after '#' gives
                        // "#4411223344", and the first nine characters, "#44112233", are in the
                        // #AARRGGBB form that Color.parseColor reads.
                        val alpha = colorStr.substring(7, 9)
                        insert(1, alpha)
                        // Color.parseColor throws on bad hex digits, and that is turned into the
                        // default here.
                        try {
                            Color.parseColor(substring(0, 9))
                        } catch (e: Throwable) {
                            default
                        }
                    }
                    // 格式#RRGGBB
                    7 -> {
                        try {
                            Color.parseColor(colorStr)
                        } catch (e: Throwable) {
                            default
                        }
                    }
                    else -> {
                        default
                    }
                }
            }
            else -> {
                default
            }
        }
        return colorInt
    }

}
