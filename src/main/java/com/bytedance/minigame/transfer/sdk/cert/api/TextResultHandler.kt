/*
 * Gives a handler the cert page TextView, with its Activity and CertView, and returns a Boolean.
 */
package com.bytedance.minigame.transfer.sdk.cert.api

import android.app.Activity
import android.widget.TextView

interface TextResultHandler {

    /**
     * 处理认证页面文本内容
     * textView：认证页面的文本View
     */
    fun onTextResult(activity: Activity, certView: CertView, textView: TextView): Boolean
}
