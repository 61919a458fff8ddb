package com.bytedance.minigame.transfer.sdk.cert.api

import android.content.Context

import com.bytedance.minigame.transfer.sdk.api.callback.IResultCallback
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

/**
 * 对外拉起认证页面的方式
 */
interface CertLauncher : LifecycleListener {

    /**
     * 启动认证流程
     * context：任意可用的上下文
     * certInfo：认证时提供的具体信息内容
     * callback：最终认证结果
     */
    fun start(context: Context, certInfo: CertInfo, callback: IResultCallback<CertResult>)

    /**
     * 启动认证流程
     * context：任意可用的上下文
     * certFlowCallback：认证页面展示和结束的回调
     */
    fun start(context: Context, certFlowCallback: CertFlowCallback)
}
