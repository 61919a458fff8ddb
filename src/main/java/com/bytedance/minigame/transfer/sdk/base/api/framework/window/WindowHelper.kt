/*
 * Configures an Android Window's system bars: whether content fits inside them or extends beneath
 * them, immersive hiding of the status and navigation bars, and full edge-to-edge drawing.
 * setSystemBarsVisible chooses an implementation by SDK level, and each implementation sits in its
 * own nested object so newer APIs are referenced only behind the version check. setupEdgeToEdge
 * builds on it by passing visible=false, then makes both bars transparent, picks a display-cutout
 * mode and turns off contrast enforcement on Q and later. setImmersiveMode works separately: it
 * ORs legacy systemUiVisibility flags into the existing ones and swallows any failure.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.window

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi

object WindowHelper {

    /**
     * 设置窗口内容是否避开系统栏区域
     *
     * @param window 要设置的 Window 对象
     * @param visible 为 true 时内容避开系统栏，为 false 时内容延伸到系统栏下方
     */
    fun setSystemBarsVisible(window: Window, visible: Boolean) {
        // The API 35 check must come first because SDK 35 also passes the R check. For example,
        // SDK 35 uses only setDecorFitsSystemWindows, SDK 31 also toggles LAYOUT_STABLE, and SDK
        // 28 changes only the legacy flags.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> Api35Impl.setFitsSystemWindows(window, visible)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> Api30Impl.setBarsVisibility(window, visible)
            else -> LegacyImpl.setBarsVisibility(window, visible)
        }
    }

    /**
     * 设置系统栏沉浸
     *
     * 进入全面屏模式，使用 [hideStatusBar], [hideNavigationBar], [fullScreenFlag] 选择性禁用状态栏，导航栏，全屏内容
     *
     * 三个参数默认均为true
     *
     * @param window 要设置的 Window 对象
     * @param hideStatusBar 是否隐藏状态栏
     * @param hideNavigationBar 是否隐藏导航栏
     * @param fullScreenFlag 与另外两个参数同时为 true 时添加 FLAG_FULLSCREEN
     */
    fun setImmersiveMode(
        window: Window,
        hideStatusBar: Boolean = true,
        hideNavigationBar: Boolean = true,
        fullScreenFlag: Boolean = true
    ) {
        // Any Throwable is caught and dropped, so a failure part-way can leave FLAG_FULLSCREEN set
        // while the decor view's visibility flags were never written.
        try {
            @Suppress("DEPRECATION")
            if (hideStatusBar && hideNavigationBar && fullScreenFlag) {
                // Passing the same value as flag and mask changes only that one bit and leaves
                // other window flags alone. It happens only when all three arguments are true.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }

            // Starts from the current bits so earlier flags survive. The three layout flags and
            // IMMERSIVE_STICKY are added whatever the arguments, so content lays out behind both
            // bars even when neither bar is hidden.
            @Suppress("DEPRECATION")
            var flags = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY


            // Each bar is hidden independently. With hideStatusBar=true and
            // hideNavigationBar=false, only SYSTEM_UI_FLAG_FULLSCREEN is added, and the window's
            // FLAG_FULLSCREEN is skipped because not all three flags are true.
            if (hideStatusBar) {
                flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
            }
            if (hideNavigationBar) {
                flags = flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }

            window.decorView.systemUiVisibility = flags


        } catch (_: Throwable) {
        }
    }

    fun setupEdgeToEdge(window: Window) {
        // 确保 DecorView 已创建
        window.decorView
        // With visible=false, every SDK branch lets content extend under the system bars.
        setSystemBarsVisible(window, visible = false)

        // Transparent colours let the content drawn under the bars show through them.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // R and later use ALWAYS, while P and Q use SHORT_EDGES.
            val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            } else {
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }

            val lp = window.attributes
            // The attributes are reassigned only when the mode actually changes, which avoids
            // pushing an unchanged layout update to the window.
            if (lp.layoutInDisplayCutoutMode != mode) {
                lp.layoutInDisplayCutoutMode = mode
                window.attributes = lp
            }
        }

        // 禁用系统层面的对比度强制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Otherwise the system may draw a translucent scrim behind the bars, which would undo
            // the transparent colours set above.
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private object Api30Impl {
        @RequiresApi(Build.VERSION_CODES.R)
        fun setBarsVisibility(window: Window, visible: Boolean) {
            val decorView = window.decorView
            val systemUiVisibility = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (visible) {
                @Suppress("DEPRECATION")
                systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv()
            } else {
                @Suppress("DEPRECATION")
                systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            window.setDecorFitsSystemWindows(visible)
        }
    }

    @RequiresApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
    private object Api35Impl {
        @RequiresApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
        fun setFitsSystemWindows(window: Window, visible: Boolean) {
            window.setDecorFitsSystemWindows(visible)
        }
    }

    private object LegacyImpl {
        @Suppress("DEPRECATION")
        fun setBarsVisibility(window: Window, visible: Boolean) {
            // setDecorFitsSystemWindows 在 R 时才被引入
            val decorView = window.decorView
            // The three layout flags are set or cleared together. visible=false ORs all three in,
            // and visible=true ANDs with their inverse, which leaves other bits such as
            // SYSTEM_UI_FLAG_FULLSCREEN untouched.
            var systemUiVisibility = decorView.systemUiVisibility
            systemUiVisibility = if (visible) {
                systemUiVisibility and (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        ).inv()
            } else {
                systemUiVisibility or (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        )
            }
            decorView.systemUiVisibility = systemUiVisibility
        }
    }
}
