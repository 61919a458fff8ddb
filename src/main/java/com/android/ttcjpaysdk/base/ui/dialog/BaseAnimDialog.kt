/*
 * Lets subclasses turn off window animation and positioning together with one constructor flag,
 * which both lifecycle overrides read.
 */
package com.android.ttcjpaysdk.base.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.android.ttcjpaysdk.base.utils.ViewAnimUtils
import com.bytedance.minigame.transfer.plugin.R

/**
 * 可选淡入淡出动画的弹窗：onCreate 时设置窗口动画，show 时定位窗口
 */
open class BaseAnimDialog(ownerContext: Context, themeResId: Int, isDoAnim: Boolean = true)
    : Dialog(ownerContext, themeResId) {

    /**
     * Keeps the constructor context, which may differ from Dialog.context after theme wrapping.
     */
    private val windowContext: Context = ownerContext

    private val animEnabled: Boolean = isDoAnim

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (animEnabled) {
            ViewAnimUtils.setWindowAnimationStyle(window, R.style.CJ_Pay_Dialog_Fade_In_Or_Out_Animation)
        }
    }

    override fun show() {
        super.show()
        if (animEnabled) {
            // Runs after super.show(), so the window is already showing when it is placed.
            ViewAnimUtils.positionWindow(window, windowContext)
        }
    }
}
