/*
 * Listener for the load lifecycle of a card view, from page start through first screen, errors and
 * runtime readiness, plus a fallback signal.
 */
package com.android.ttcjpaysdk.base.service2

import android.view.View

interface ICJExternalLynxCardCallback {
    /**
     * 页面开始加载。
     */
    fun onPageStart(lynxView: View?, url: String?)

    /**
     * 页面加载成功。
     */
    fun onLoadSuccess(lynxView: View?)

    /**
     * 模板资源加载成功。
     */
    fun onTemplateLoaded(lynxView: View?, isOffline: Boolean)

    /**
     * 页面渲染完成。
     */
    fun onFirstScreen(lynxView: View)

    /**
     * 页面加载失败。
     */
    fun onLoadFailed(lynxView: View?, errMsg: String?)

    /**
     * 页面异常。
     */
    fun onReceivedError(lynxView: View?, info: String?)

    /**
     * 模板主 context 已创建。
     */
    fun onRuntimeReady(lynxView: View?)

    /**
     * 降级回调
     */
    fun onFallback()
}
