/*
 * Controls the cert page UI: its text fields, loading state, title-bar buttons, back-key and
 * full-screen switches, and which parts are shown. It also takes pluggable handlers: an
 * ICertResultHandler for results, a TextResultHandler for the page text (which can be set and
 * removed), a CertInterceptor for show and hide, and a CertInfo through setCertCallback.
 */
package com.bytedance.minigame.transfer.sdk.cert.api

/**
 * 认证页面基础UI功能
 */
interface CertView {
    fun setTitle(title: String)
    fun setContent(content: String)
    fun setHint(hint: String)
    fun setButtonText(text: String)
    fun setSubtitle(subtitle: String)

    /**
     * The text defaults to empty, so callers can show loading without a message.
     */
    fun showLoading(text: String = "")
    fun hideLoading()

    // 下面按钮的开关
    fun setVisible(show: Boolean)
    fun setClosable(closable: Boolean) // 标题栏关闭按钮
    fun setBackable(backable: Boolean) // 标题栏返回按钮
    fun setFullScreen(fullScreen: Boolean) // 设置内容区域是否全屏

    // 下面当前认证页面是否支持屏蔽返回键
    fun setCancelable(cancel: Boolean)

    // 下面内容的开关
    fun setShowTitle(show: Boolean)
    fun setShowContent(show: Boolean)
    fun setShowButton(show: Boolean)

    // 重置
    fun reset()

    /**
     * 设置结果拦截
     */
    fun setResultHandler(resultHandler: ICertResultHandler)

    /**
     * 设置文本拦截
     * @param textHandler 文本拦截器
     */
    fun setTextHandler(textHandler: TextResultHandler)

    /**
     * 移除文本拦截
     */
    fun removeTextHandler(textHandler: TextResultHandler)

    /**
     * 设置认证页显示隐藏的拦截
     * @param interceptor 页面的显示和消失拦截器
     */
    fun setInterceptor(interceptor: CertInterceptor) // 显示/消失拦截

    fun setCertCallback(callback: CertInfo)
}
