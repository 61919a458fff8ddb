package com.bytedance.minigame.transfer.sdk.webview.api.container

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebClientProvider
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebContainerHost
import org.json.JSONObject

/**
 * Opens or embeds web containers. params defaults to a new empty JSONObject on each call, and host
 * or provider may be null. As a LifecycleListener it also receives lifecycle callbacks.
 */
interface WebViewManager : LifecycleListener {


    /**
     * 关闭所有的WebView
     */
    fun closeAll()

    /**
     * 新开窗口显示Url
     * @param context 上下文
     * @param url 要加载的链接
     * @param params 打开WebView时传递的参数
     * @param host 打开的宿主
     */
    fun showWebView(
        context: Context,
        url: String,
        params: JSONObject = JSONObject(),
        host: WebContainerHost? = null
    )


    /** 添加WebView到一个ViewGroup中
     *
     * @param activity 上下文
     * @param intoView 添加进去的ViewGroup
     * @param url 要加载的链接
     * @param params 打开WebView时传递的参数
     * @param provider 提供能力的接口
     */
    fun addWebViewToViewGroup(
        activity: Activity,
        intoView: ViewGroup,
        url: String,
        params: JSONObject = JSONObject(),
        provider: WebClientProvider? = null,
    )

}
