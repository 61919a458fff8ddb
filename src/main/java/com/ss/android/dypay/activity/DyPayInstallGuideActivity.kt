/*
 * Guide screen whose every exit goes through finishWithResult, which sets the result before
 * finishing and then applies the fade. The download button opens the market, and the check in
 * onResume catches the return, so one visit can end with 1 without a further tap.
 */
package com.ss.android.dypay.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.ss.android.dypay.loading.ViewClickUtils
import com.ss.android.dypay.utils.DyPayDownloadUtil
import com.ss.android.dypay.utils.JsonUtil

/**
 * Shown when Douyin is absent: the user may go and install it, or cancel. Answers the entrance
 * with "result" 1 once Douyin can take the payment, else 0.
 */
class DyPayInstallGuideActivity : BasePayActivity() {

    override fun getLayoutId() = R.layout.dypay_activity_install_guide_layout

    override fun getTransparentColor() = resources.getColor(R.color.dypay_color_trans)

    override fun initData() {
        ViewClickUtils.setDebouncedClickListener(findViewById<TextView>(R.id.dypay_install_guide_download)) {
            DyPayDownloadUtil.openAwemeMarket(this)
        }
        ViewClickUtils.setDebouncedClickListener(findViewById<TextView>(R.id.dypay_install_guide_cancel)) {
            finishWithResult(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume, so if Douyin is already usable the screen closes at
        // once with 1.
        if (DyPayDownloadUtil.getAppStatus(this) != DyPayDownloadUtil.AppStatus.UNAVAILABLE) {
            finishWithResult(1)
        }
    }

    override fun onBackPressed() {
        finishWithResult(0)
    }

    private fun finishWithResult(result: Int) {
        // The result must be set before finish() for the caller to receive it; RESULT_OK is used
        // for both outcomes, and only the "result" extra tells them apart.
        setResult(Activity.RESULT_OK, Intent().putExtra("result", result))
        finish()
        JsonUtil.applyFadeAnimation(this)
    }
}
