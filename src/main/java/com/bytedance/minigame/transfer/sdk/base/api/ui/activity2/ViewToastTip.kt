/*
 * Shows a toast inside the given view through ToastUtils.showText when that view is a ViewGroup. A
 * null view or any other view falls back to the ToastHelper2 text toast with the same offsets.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.activity2

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.minigame.transfer.sdk.base.api.ui.toast.ToastHelper2
import com.bytedance.minigame.transfer.sdk.base.api.ui.toast.ToastUtils

class ViewToastTip(activity: Activity) : ToastDelegate(activity) {

    override fun showToast(text: CharSequence, view: View?, context: Context, xOffset: Int, yOffset: Int) {
        if (view != null && view is ViewGroup) {
            ToastUtils.showText(view, text, context, xOffset, yOffset)
        } else {
            ToastHelper2.showTextToast(text, context, xOffset, yOffset)
        }
    }

}
