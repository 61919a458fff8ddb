/*
 * Declares the start, pause, resume and destroy callbacks a WebView container receives, plus
 * queries for back history and loading state.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.lifecycle

interface WebViewLifecycle {


    /**
     * 开始使用
     */
    fun onStart()


    /**
     * 该容器是否可以调用历史页面
     */
    fun canGoBack(): Boolean

    /**
     * 主动释放资源
     */
    fun onDestroy()

    /**
     * 通知该容器WebView已暂停
     */
    fun onPause()

    /**
     * 如果已经处于暂停状态，恢复Webview的运行
     */
    fun onResume()

    /**
     * 当前WebView是否正在加载
     */
    fun isPageLoading(): Boolean



}
