/*
 * On onCreate, puts the host Activity's window into immersive, edge-to-edge mode, hiding the
 * system bars selected by the three flags (all true by default) and leaving the others shown.
 * WindowHelper applies the base mode first, then the insets controller re-shows the bars that
 * should stay and hides the rest. Any failure is swallowed, so the Activity still opens with its
 * default window.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.activity2

import android.app.Activity
import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.bytedance.minigame.transfer.sdk.base.api.framework.window.WindowHelper
import com.volcengine.zeus.transform.ZeusTransformUtils

class ImmersiveWindow(
    activity: Activity,
    private val hideStatusBar: Boolean = true,
    private val hideNavBar: Boolean = true,
    private val fullScreen: Boolean = true
) : ActivityHost(
    ZeusTransformUtils.wrapperContextForParams(
        activity,
        Activity::class.java,
        "com.bytedance.minigame.transfer.plugin"
    ) as Activity
) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            ZeusTransformUtils.getWindow(
                ZeusTransformUtils.getActivity(this, "com.bytedance.minigame.transfer.plugin"),
                "com.bytedance.minigame.transfer.plugin"
            )?.let { window ->
                WindowHelper.setImmersiveMode(window, hideStatusBar, hideNavBar, fullScreen)
                WindowHelper.setupEdgeToEdge(window)
                // The !! throws if no controller is returned; the surrounding catch absorbs that,
                // and the bar setup is skipped.
                val controller = WindowCompat.getInsetsController(window, window.decorView)!!
                controller.setSystemBarsBehavior(2)
                // 未保持隐藏的系统栏从隐藏掩码中移除并重新显示
                var appearanceMask = WindowInsetsCompat.Type.systemBars()
                // Example: hideStatusBar=false and hideNavBar=true show the status bar and leave
                // navigation bars as the only type in the mask, so only they are hidden.
                if (!hideStatusBar) {
                    appearanceMask = appearanceMask and WindowInsetsCompat.Type.statusBars().inv()
                    controller.show(WindowInsetsCompat.Type.statusBars())
                }
                if (!hideNavBar) {
                    appearanceMask = appearanceMask and WindowInsetsCompat.Type.navigationBars().inv()
                    controller.show(WindowInsetsCompat.Type.navigationBars())
                }
                controller.hide(appearanceMask)
            }
        } catch (ex: Throwable) {
            // 设置窗口失败时忽略
        }
    }
}
