/*
 * Singleton that keeps at most one BrandLoadingController showing over an Activity, and closes it
 * after a configured timeout using a single shared CountDownTimer. Both show methods first hide
 * and drop any current dialog, then create a new one and start the timer. hideLoading cancels the
 * timer before releasing the dialog. The timeout length is fixed once, when the object is first
 * initialised.
 */
package com.android.ttcjpaysdk.base.ui.helper

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import com.android.ttcjpaysdk.base.settings.SettingsManager
import com.android.ttcjpaysdk.base.ui.widget.BrandLoadingController

object LoadingManager {
    private val timeoutTimer: CountDownTimer
    private var loadingDialog: BrandLoadingController? = null
    // 配置的超时为 0 时不启用该 loading
    private val timeoutEnabled: Boolean

    init {
        val loadingSettings = SettingsManager.getInstance().loadingSettings
        // Missing loading settings keep the timeout enabled; only an explicit 0 disables it, and
        // that makes both show methods do nothing.
        timeoutEnabled = loadingSettings == null || loadingSettings.loading_time_out != 0
        val timeoutSeconds = (SettingsManager.getInstance().loadingSettings?.loading_time_out ?: 15).toLong()
        // Seconds are converted to milliseconds: 5 gives 5000. A negative value falls back to
        // 15000, and missing settings give 15 seconds.
        val timeoutMs = if (timeoutSeconds in 1..Int.MAX_VALUE) timeoutSeconds * 1000 else 15000L

        // 超时后关闭仍在展示的 loading
        timeoutTimer = object : CountDownTimer(timeoutMs, timeoutMs) {
            override fun onTick(millisUntilFinished: Long) {}
            // On expiry the dialog is hidden only if it is still showing; otherwise the reference
            // is left for the next show or hide call.
            override fun onFinish() {
                loadingDialog?.takeIf { it.isDialogShowing() == true }?.let {
                    loadingDialog?.hideLoading()
                    loadingDialog = null
                }
            }
        }
    }

    fun showLoading(context: Context?, message: String? = ""): Boolean {
        val ctx = context ?: return false
        // Requires the new-loading switch, an Activity context and an enabled timeout; otherwise
        // it returns false and shows nothing.
        if (SettingsManager.getInstance().settings.show_new_loading && ctx is Activity && timeoutEnabled) {
            loadingDialog?.let {
                if (it.isDialogShowing() == true) loadingDialog?.hideLoading()
                loadingDialog = null
            }
            loadingDialog = BrandLoadingController(ctx).apply {
                setMessage(message)
            }
            timeoutTimer.start()
            // Returns whatever showDotLoading reports, or false if no controller exists.
            return loadingDialog?.showDotLoading() ?: false
        }
        return false
    }

    /**
     * Unlike showLoading, this ignores show_new_loading, shows text-style loading and reports no
     * result.
     */
    fun showLoadingDialog(context: Context?) {
        val ctx = context ?: return
        if (ctx is Activity && timeoutEnabled) {
            loadingDialog?.let {
                if (it.isDialogShowing() == true) loadingDialog?.hideLoading()
                loadingDialog = null
            }
            loadingDialog = BrandLoadingController(ctx)
            loadingDialog?.showTextLoading()
            timeoutTimer.start()
        }
    }

    fun hideLoading() {
        // The timer is cancelled first so that a later onFinish cannot act on a dialog that has
        // already been released.
        timeoutTimer.cancel()
        loadingDialog?.hideLoading()
        loadingDialog = null
    }
}
