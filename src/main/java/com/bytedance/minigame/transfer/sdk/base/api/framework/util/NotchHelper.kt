/*
 * Decides whether the device screen has a notch and how tall it is, by matching Build.BRAND and
 * running a probe for that brand: reflection on system classes, package manager system features,
 * or framework resources. getNotchStatus runs the probe once and stores the result in the object's
 * cache fields, marking initialized; cacheNotchState can fill the same cache earlier from a
 * measured inset. getNotchHeightPx and getNotchHeightDp only read that cache and fall back to the
 * status bar height until it is filled, so vendor heights appear only after getNotchStatus has
 * run. applyWindowNotchFlags is independent and sets vendor window flags. Every entry point first
 * passes its context through ZeusTransformUtils.wrapperContextForParams with TRANSFER_PLUGIN.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Window
import android.view.WindowManager

import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * As an object, one cache serves the whole process, and nothing here sets initialized back to
 * false once it is true.
 */
object NotchHelper {

    /**
     * Compared with Build.VERSION.SDK_INT before reading displayCutout from window insets, which
     * the platform added at this API level.
     */
    private const val SDK_P = 28
    private const val TRANSFER_PLUGIN = "com.bytedance.minigame.transfer.plugin"
    const val SDK_O_MR1 = 27

    /**
     * Initial status meaning "not determined"; getNotchStatus still returns it for an unmatched
     * brand, or when the wrapped context is null before any detection.
     */
    private const val NO_VALUE = -1
    /**
     * Passed to addHwFlags in addHuaweiNotchFlag.
     */
    private const val FLAG_HW_NOTCH_SUPPORT = 0x00000100
    private const val FLAG_HW_NOTCH_ROUNDED = 0x00000200
    private const val FLAG_HW_NOTCH_FULLSCREEN = 0x00000400
    /**
     * Read through Settings.Secure in isNotchDisabled; a missing setting reads as 0.
     */
    private const val NOTCH_STATUS_KEY = "display_notch_status"
    /**
     * Integer argument to isFeatureSupport in isVivoFtFeatureNotch.
     */
    private const val FT_FEATURE_NOTCH = 0x20
    private var initialized = false
    /**
     * Stored in pixels, taken from the status bar height, a vendor height or a caller's topInset.
     */
    private var cachedNotchHeight: Float = 0f
    private var cachedNotchStatus = NO_VALUE

    /**
     * 获取屏幕是否有刘海
     */
    fun getNotchStatus(context: Context): Int {
        // If the wrapped context is null, detection is skipped and the cached status is returned
        // unchanged.
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        if (relContext != null && !initialized) {
            val brand = Build.BRAND
            // Every brand starts with the status bar height; only the two branches below replace
            // it, so other brands report the status bar height even when status is 0.
            cachedNotchHeight = getStatusBarHeight(relContext).toFloat()
            if (brand.equals("Honor", ignoreCase = true) || brand.equals("huawei", ignoreCase = true)) {
                // 华为
                cachedNotchStatus = if (hasHuaweiNotch(relContext)) 1 else 0
                // E.g. hasHuaweiNotch true gives status 1 and a height from
                // getHuaweiNotchSize()[1], or dpToPx(28F) when that entry is 0 or less.
                if (cachedNotchStatus > 0) {
                    cachedNotchHeight = getHuaweiNotchHeight(relContext).toFloat()
                }
                initialized = true
            } else if (brand.equals("Xiaomi", ignoreCase = true)) {
                // 小米
                cachedNotchStatus = if (isXiaomiNotch()) 1 else 0
                if (cachedNotchStatus > 0) {
                    cachedNotchHeight = getXiaomiNotchHeight(relContext).toFloat()
                }
                initialized = true
            } else if (brand.equals("OPPO", ignoreCase = true)) {
                // OPPO
                cachedNotchStatus = if (hasOppoFeature(relContext,
                        ZeusTransformUtils.getResources(relContext, TRANSFER_PLUGIN).configuration.orientation == 1)) 1 else 0
                initialized = true
            } else if (brand.equals("vivo", ignoreCase = true)) {
                // vivo
                cachedNotchStatus = if (hasVivoNotch(relContext)) 1 else 0
                initialized = true
            } else if (brand.equals("samsung", ignoreCase = true)) {
                // samsung
                cachedNotchStatus = if (hasSamsungNotch(relContext)) 1 else 0
                initialized = true
            } else if (brand.equals("oneplus", ignoreCase = true)) {
                // OnePlus
                val count = getOnePlusNotchCount(relContext)
                cachedNotchStatus = if (count > 0) 1 else 0
                initialized = count != -1
            } else if (brand.equals("zte", ignoreCase = true)) {
                // zte
                cachedNotchStatus = if (hasZteNotch(relContext)) 1 else 0
                initialized = true
            } else if (brand.equals("Meizu", ignoreCase = true)) {
                // Meizu
                cachedNotchStatus = if (hasMeizuNotch(relContext)) 1 else 0
                initialized = true
            } else if (brand.equals("Lenovo", ignoreCase = true)) {
                // Lenovo
                cachedNotchStatus = if (hasLenovoNotch(relContext)) 1 else 0
                initialized = true
            } else {
                // 未知品牌
                initialized = true
            }
        }

        return cachedNotchStatus
    }

    /**
     * Takes effect only before detection finishes and only when hasNotch is true;
     * cacheNotchState(80, true) gives status 1 and 80 px, and later getNotchStatus calls return 1
     * without probing.
     */
    fun cacheNotchState(topInset: Int, hasNotch: Boolean) {
        if (!initialized && hasNotch) {
            cachedNotchStatus = 1
            cachedNotchHeight = topInset.toFloat()
            initialized = true
        }
    }

    /**
     * 获取已知厂商刘海尺寸，
     */
    fun getNotchHeightDp(context: Context): Float {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        return when {
            // Converts the cached pixel height with ScreenMetrics.pxToDp; this method never starts
            // detection itself.
            relContext != null && initialized ->
                ScreenMetrics.pxToDp(cachedNotchHeight.toInt(), relContext)
            relContext != null ->
                ScreenMetrics.pxToDp(getStatusBarHeight(relContext), relContext)
            else -> 0F
        }
    }

    /**
     * Same order of checks as getNotchHeightDp, but the result stays in pixels.
     */
    fun getNotchHeightPx(context: Context): Int {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        return when {
            relContext != null && initialized -> cachedNotchHeight.toInt()
            relContext != null -> getStatusBarHeight(relContext)
            else -> 0
        }
    }

    /**
     * 华为刘海屏是否隐藏显示
     */
    fun isNotchDisabled(context: Context): Boolean {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        // Returns true when the setting is 0 or absent, false for any other stored value.
        return Settings.Secure.getInt(
            relContext.contentResolver, NOTCH_STATUS_KEY,
            0
        ) == 0
    }

    fun getStatusBarHeight(context: Context?): Int {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN) ?: return 0
        val resources = ZeusTransformUtils.getResources(relContext, TRANSFER_PLUGIN)
        // Looks up the framework "status_bar_height" dimen; an identifier of 0 means it was not
        // found and the result is 0.
        val resourceId = ZeusTransformUtils.getIdentifier(resources, "status_bar_height", "dimen", "android",
            TRANSFER_PLUGIN)
        return if (resourceId > 0) {
            ZeusTransformUtils.getResources(relContext, TRANSFER_PLUGIN).getDimensionPixelSize(resourceId)
        } else 0
    }

    /*
     * 判断是否有刘海屏
     */
    private fun hasHuaweiNotch(context: Context): Boolean {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        // Calls the static hasNotchInScreen found through the context's class loader; a missing
        // class or method, or a non-Boolean result, is caught and yields false.
        return runCatching {
            val clazz = relContext.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = clazz.getMethod("hasNotchInScreen")
            val result = get.invoke(clazz)
            ZeusTransformUtils.preCheckCast(result, Boolean::class.javaObjectType, TRANSFER_PLUGIN) as Boolean
        }.getOrDefault(false)
    }

    /**
     * 获取华为刘海屏高度
     * @return 刘海屏高度
     */
    private fun getHuaweiNotchHeight(context: Context): Int {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        // Index 1 of the size array holds the height.
        return getHuaweiNotchSize(relContext)[1].run {
            if (this > 0) this else ScreenMetrics.dpToPx(28F)
        }
    }

    /**
     * 获取华为刘海屏宽度
     * @return 刘海屏宽度
     */
    private fun getHuaweiNotchWidth(context: Context): Int {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        return getHuaweiNotchSize(relContext)[0]
    }

    /**
     * 获取华为刘海尺寸：width、height
     * [int[0]]值为刘海宽度
     * [int[1]]值为刘海高度
     */
    private fun getHuaweiNotchSize(context: Context?): IntArray {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN) ?: return intArrayOf(0, 0)
        var result = intArrayOf(0, 0)
        // If the reflective call throws, the exception is discarded and result stays {0, 0}.
        runCatching {
            val clazz = relContext.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = clazz.getMethod("getNotchSize")
            result = get.invoke(clazz) as IntArray
        }
        return result
    }

    /**
     * 判断是否有刘海屏
     */
    private fun isXiaomiNotch(): Boolean {
        // Reads the system property through SystemProperties.getInt by reflection with a default
        // of 0; only a value of exactly 1 counts as a notch, and any failure gives false.
        return runCatching {
            val systemPropertiesClazz = ZeusTransformUtils.forName("android.os.SystemProperties", TRANSFER_PLUGIN)
            val get = systemPropertiesClazz.getMethod("getInt", String::class.java, Int::class.java)
            val ret = get.invoke(systemPropertiesClazz, "ro.miui.notch", 0)
            val result = ZeusTransformUtils.preCheckCast(ret, Int::class.javaObjectType, TRANSFER_PLUGIN) as Int
            result == 1
        }.getOrDefault(false)
    }

    /**
     * 获取小米刘海屏高度
     */
    private fun getXiaomiNotchHeight(context: Context): Int {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        // The property is checked again here, so a non-notch device yields 0; otherwise the value
        // equals what getStatusBarHeight returns.
        if (isXiaomiNotch()) {
            val resourceId = ZeusTransformUtils.getIdentifier(ZeusTransformUtils.getResources(relContext, TRANSFER_PLUGIN), "status_bar_height", "dimen", "android",
                TRANSFER_PLUGIN)
            if (resourceId > 0) {
                return ZeusTransformUtils.getResources(relContext, TRANSFER_PLUGIN).getDimensionPixelSize(resourceId)
            }
        }
        return 0
    }


    /**
     * 判断是否有刘海屏
     */
    private fun hasOppoNotch(context: Context): Boolean {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        // Always passes true, which hasOppoFeature does not read.
        return hasOppoFeature(relContext, true)
    }

    private fun hasOppoFeature(context: Context, holeScreenCommand: Boolean): Boolean {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        return runCatching {
            // The answer comes only from this system feature flag; any exception from the package
            // manager gives false.
            relContext.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        }.getOrDefault(false)
    }

    /**
     * 是否是vivo刘海屏或者是水滴屏
     */
    private fun isVivoNotch(): Boolean {
        // True when either FtFeature probe reports true.
        return isVivoFtFeatureNotch() || isVivoHoleScreen()
    }

    private fun hasVivoNotch(context: Context): Boolean {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        return isVivoNotch() || hasOppoNotch(relContext)
    }

    /**
     * Same as hasVivoNotch except that the caller's holeScreenCommand is forwarded to
     * hasOppoFeature.
     */
    private fun hasOppoOrVivoNotch(context: Context, holeScreenCommand: Boolean): Boolean {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        return isVivoNotch() || hasOppoFeature(relContext, holeScreenCommand)
    }

    /**
     * 通过 FtFeature 判断 vivo 刘海屏
     */
    private fun isVivoFtFeatureNotch(): Boolean {
        // getDeclaredMethod takes an int parameter and is called with FT_FEATURE_NOTCH; a missing
        // FtFeature class gives false.
        return runCatching {
            val ftFeatureClazz = ZeusTransformUtils.forName("android.util.FtFeature", TRANSFER_PLUGIN)
            val method = ftFeatureClazz.getDeclaredMethod("isFeatureSupport", Int::class.java)
            method.invoke(ftFeatureClazz, FT_FEATURE_NOTCH).let {
                ZeusTransformUtils.preCheckCast(it, Boolean::class.javaObjectType, TRANSFER_PLUGIN) as Boolean
            }
        }.getOrDefault(false)
    }

    /**
     * 水滴屏
     */
    private fun isVivoHoleScreen(): Boolean {
        return runCatching {
            val ftFeatureClazz = ZeusTransformUtils.forName("android.util.FtFeature", TRANSFER_PLUGIN)
            val method = ftFeatureClazz.getDeclaredMethod("isFeatureSupport", Int::class.java)
            method.invoke(ftFeatureClazz, "vivo.hardware.holescreen").let {
                ZeusTransformUtils.preCheckCast(it, Boolean::class.javaObjectType, TRANSFER_PLUGIN) as Boolean
            }
        }.getOrDefault(false)
    }

    private fun hasHuaweiOrVivoNotch(context: Context): Boolean {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        // True when either vivo probe or the hasHuaweiNotch reflection reports a notch.
        return isVivoNotch() || hasHuaweiNotch(relContext)
    }

    private fun hasSamsungNotch(context: Context): Boolean {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        return runCatching {
            val resources = ZeusTransformUtils.getResources(relContext, TRANSFER_PLUGIN)
            val resourceId = ZeusTransformUtils.getIdentifier(resources, "config_mainBuiltInDisplayCutout", "string", "android",
                TRANSFER_PLUGIN)
            // Reads the framework string config_mainBuiltInDisplayCutout; TextUtils.isEmpty treats
            // both null and "" as empty, so a missing or blank value means no notch.
            val isNotch = if (resourceId > 0) {
                resources.getString(resourceId)
            } else null
            !TextUtils.isEmpty(isNotch)
        }.getOrDefault(false)
    }

    private fun isOnePlusNotch(context: Context): Boolean {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        val brand = Build.BRAND
        // Requires the brand to match and a positive count; an undecided count of -1 is treated as
        // no notch.
        return "oneplus".equals(brand, ignoreCase = true) && getOnePlusNotchCount(relContext) > 0
    }

    /**
     * @return 0：不是刘海屏，-1：无法判断，其它：刘海屏数量
     */
    private fun getOnePlusNotchCount(context: Context): Int {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        val model = Build.MODEL
        return runCatching {
            when {
                // Model prefixes are checked before the API level, so these models never touch
                // window insets; e.g. "GM1900" gives 1 and "HD1910" gives 0.
                model.startsWith("GM190") || model.startsWith("HD190") -> 1
                model.startsWith("GM191") || model.startsWith("HD191") -> 0
                model.startsWith("GM192") || model.startsWith("HD192") -> 0
                Build.VERSION.SDK_INT >= SDK_P -> {
                    var count = -1
                    // getActivity returns null for an Application-based context, which leaves
                    // count at -1.
                    val activity = ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(getActivity(relContext), TRANSFER_PLUGIN),
                        Activity::class.java, TRANSFER_PLUGIN) as Activity?
                    if (activity != null) {
                        val window = ZeusTransformUtils.getWindow(activity, TRANSFER_PLUGIN)
                        if (window != null) {
                            // rootWindowInsets is null until the decor view is attached, and a
                            // null displayCutout makes !! throw; runCatching turns either case
                            // into -1.
                            val displayCutout = window.decorView.rootWindowInsets.displayCutout
                            count = displayCutout!!.boundingRects.size
                        }
                    }
                    count
                }
                // Reached only below API 28, since every later model falls into the branch above.
                model.endsWith("A6000") || model.endsWith("A6010") -> 1
                else -> 0
            }
        }.getOrDefault(-1)
    }

    /**
     * Only the brand check and the two model suffixes gate the result; on API 28 and later the
     * portrait flag selects safeInsetTop or safeInsetLeft from the cutout.
     */
    private fun getOnePlusSafeInset(context: Context, isPortrait: Boolean): Int {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        val brand = Build.BRAND
        if (!"oneplus".equals(brand, ignoreCase = true)) return 0
        val model = Build.MODEL

        return runCatching {
            if (Build.VERSION.SDK_INT >= SDK_P) {
                val activity = ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(getActivity(relContext), TRANSFER_PLUGIN),
                    Activity::class.java, TRANSFER_PLUGIN) as Activity? ?: return@runCatching 0
                val window = ZeusTransformUtils.getWindow(activity, TRANSFER_PLUGIN) ?: return@runCatching 0
                val cutoutArea = window.decorView.rootWindowInsets.displayCutout
                if (isPortrait) cutoutArea?.safeInsetTop ?: 0 else cutoutArea?.safeInsetLeft ?: 0
            } else {
                when {
                    // getNotchHeightDp yields dp truncated to Int, unlike the pixel insets
                    // returned in the branch above.
                    model.endsWith("A6000") || model.endsWith("A6010") -> getNotchHeightDp(relContext).toInt()
                    else -> 0
                }
            }
        }.getOrDefault(0)
    }

    /**
     * Unwraps ContextThemeWrapper layers through baseContext until an Activity turns up; it stops
     * with null at an Application, a null context or any other kind of Context.
     */
    private fun getActivity(context: Context?): Activity? {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN) ?: return null
        var tempContext: Context? = relContext
        var result: Activity? = null
        do {
            // An Application ends the search because its base chain cannot lead to an Activity.
            if (tempContext == null || ZeusTransformUtils.instanceOf(tempContext, Application::class.java)) {
                result = null
                break
            } else if (ZeusTransformUtils.instanceOf(tempContext, Activity::class.java)) {
                result = ZeusTransformUtils.preCheckCast(tempContext, Activity::class.java, TRANSFER_PLUGIN) as Activity?
                break
            } else if (ZeusTransformUtils.instanceOf(tempContext, ContextThemeWrapper::class.java)) {
                val contextThemeWrapper = ZeusTransformUtils.preCheckCast(tempContext, ContextThemeWrapper::class.java, TRANSFER_PLUGIN) as ContextThemeWrapper
                // 沿 baseContext 向上查找 Activity
                tempContext = ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(contextThemeWrapper.baseContext, TRANSFER_PLUGIN),
                    Context::class.java, TRANSFER_PLUGIN) as Context?
            } else {
                // Other wrapper types, such as a plain ContextWrapper, are not unwrapped.
                result = null
                break
            }
        } while (true)
        return result
    }

    private fun hasZteNotch(context: Context): Boolean {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        return runCatching {
            // A null packageManager is treated as no notch, and so is any exception.
            relContext.packageManager?.hasSystemFeature("com.zte.hardware.display.camera_notch") ?: false
        }.getOrDefault(false)
    }

    private fun hasMeizuNotch(context: Context): Boolean {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        return runCatching {
            val flymeFeatureClazz = ZeusTransformUtils.forName("flyme.config.FlymeFeature",
                TRANSFER_PLUGIN)
            // Reads the static IS_FRINGE_DEVICE field with get(null); a missing class or field, or
            // a non-Boolean value, gives false.
            val field = flymeFeatureClazz.getDeclaredField("IS_FRINGE_DEVICE")
            val get = field.get(null)
            ZeusTransformUtils.preCheckCast(get, Boolean::class.javaObjectType, TRANSFER_PLUGIN) as Boolean
        }.getOrDefault(false)
    }

    private fun hasLenovoNotch(context: Context): Boolean {
        val relContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, TRANSFER_PLUGIN)
        val resources = ZeusTransformUtils.getResources(relContext,
            TRANSFER_PLUGIN)
        // Reads the framework bool config_screen_has_notch; without that resource the answer is
        // false.
        val resourceId = ZeusTransformUtils.getIdentifier(resources, "config_screen_has_notch", "bool", "android",
            TRANSFER_PLUGIN)
        return if (resourceId > 0) {
            ZeusTransformUtils.getResources(relContext, TRANSFER_PLUGIN).getBoolean(resourceId)
        } else false
    }

    /**
     * 为华为、小米刘海屏设置窗口标志
     */
    fun applyWindowNotchFlags(window: Window?) {
        // Each helper checks Build.BRAND itself, and their brand sets do not overlap, so at most
        // one of them acts on a given device.
        if (window == null) return
        addHuaweiNotchFlag(window)
        addXiaomiNotchFlag(window)
    }

    /**
     * 华为
     */
    private fun addHuaweiNotchFlag(window: Window) {
        val brand = Build.BRAND
        if (!("huawei".equals(brand, ignoreCase = true) || "Honor".equals(brand, ignoreCase = true))) return

        val layoutParams = window.attributes
        runCatching {
            val layoutParamsExClazz = ZeusTransformUtils.forName("com.huawei.android.view.LayoutParamsEx",
                TRANSFER_PLUGIN)
            val constructor = layoutParamsExClazz.getConstructor(WindowManager.LayoutParams::class.java)
            // Wraps the window's current LayoutParams in LayoutParamsEx and adds
            // FLAG_HW_NOTCH_SUPPORT to them; any reflection failure is caught and ignored.
            val myClass = constructor.newInstance(layoutParams)
            val addHwFlags = layoutParamsExClazz.getMethod("addHwFlags", Int::class.java)
            addHwFlags.invoke(myClass, FLAG_HW_NOTCH_SUPPORT)
        }
    }

    /**
     * 小米
     */
    private fun addXiaomiNotchFlag(window: Window) {
        val manufacturer = Build.BRAND
        if (!"xiaomi".equals(manufacturer, ignoreCase = true)) return

        runCatching {
            // addExtraFlags is looked up on Window by reflection; if it is absent, runCatching
            // ignores the failure.
            val addExtraFlags = Window::class.java.getMethod("addExtraFlags", Int::class.java)
            // ORs three single-bit values into one int mask before the call.
            addExtraFlags.invoke(window, 0x00000100 or 0x00000200 or 0x00000400)
        }
    }
}
