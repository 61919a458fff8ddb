/*
 * Hooks that receive the Activity and CertView before the cert page shows and after the flow ends.
 */
package com.bytedance.minigame.transfer.sdk.cert.api

import android.app.Activity

interface CertFlowCallback {

    // 认证页面将要显示时的回调
    fun onStart(activity: Activity, certView: CertView)

    // 认证流程结束之后的回调
    fun onEnd(activity: Activity, certView: CertView)
}
