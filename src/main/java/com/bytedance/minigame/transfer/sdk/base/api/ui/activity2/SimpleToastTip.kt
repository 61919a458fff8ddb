/*
 * Shows text toasts through ToastHelper2 at the given offsets and ignores the view argument
 * entirely.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.activity2

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.minigame.transfer.sdk.base.api.ui.toast.ToastHelper2

class SimpleToastTip(activity: Activity) : ToastDelegate(activity) {

    override fun showToast(text: CharSequence, view: View?, context: Context, xOffset: Int, yOffset: Int) {
        ToastHelper2.showTextToast(text, context, xOffset, yOffset)
    }

}
