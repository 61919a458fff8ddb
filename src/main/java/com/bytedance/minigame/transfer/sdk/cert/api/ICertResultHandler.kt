/*
 * Receives each cert page result together with its Activity, CertView and scene (cancel, loading
 * or verify), and returns a Boolean.
 */
package com.bytedance.minigame.transfer.sdk.cert.api

import android.app.Activity

import com.bytedance.minigame.transfer.sdk.api.callback.Result

interface ICertResultHandler {

    /**
     * value holds the lowercase string form of each scene.
     */
    enum class ResultScene(val value: String) {
        CANCEL("cancel"),
        LOADING("loading"),
        VERIFY("verify")
    }

    /**
     * 处理认证页面结果
     */
    fun onCertResult(
        activity: Activity,
        certView: CertView,
        result: Result<CertResult>,
        resultScene: ResultScene
    ): Boolean
}
