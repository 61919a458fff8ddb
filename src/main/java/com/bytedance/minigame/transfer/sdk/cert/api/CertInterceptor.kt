/*
 * Lets a caller decide, for a given Activity and CertView, whether to intercept the cert page.
 */
package com.bytedance.minigame.transfer.sdk.cert.api

import android.app.Activity

interface CertInterceptor {

    // 是否拦截
    fun shouldIntercept(activity: Activity, certView: CertView): Boolean
}
