/*
 * Gives the cert SDK a DialogView wrapping LoadingDialog only when hostLoading is set and the
 * context is an Activity. In every other case createDialog returns null, and shouldIntercept
 * always declines.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl.depend

import android.app.Activity
import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.ui.loading.LoadingDialog
import com.ss.android.cert.manager.api.DialogFactory
import com.ss.android.cert.manager.api.DialogView

/**
 * Dialogs of the cert SDK: with hostLoading, its loading dialog is the plug-in's own; its other
 * dialogs are its own.
 */
class CertManagerDepend(private val hostLoading: Boolean) : DialogFactory {

    override fun shouldIntercept(params: DialogFactory.DialogParams?): Boolean = false

    override fun createDialog(context: Context?, scene: String?): DialogView? {
        // Non-Activity contexts get null, since LoadingDialog is built on an Activity; the scene
        // argument is not looked at.
        val activity = context as? Activity ?: return null
        if (!hostLoading) return null
        val dialog = LoadingDialog(activity)
        return object : DialogView {
            override fun show() = dialog.show()
            override fun dismiss() = dialog.dismiss()
        }
    }
}
