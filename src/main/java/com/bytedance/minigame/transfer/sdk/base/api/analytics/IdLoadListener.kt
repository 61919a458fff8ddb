package com.bytedance.minigame.transfer.sdk.base.api.analytics

/**
 * ID加载监听器接口
 */
fun interface IdLoadListener {

    /**
     * ID加载完成回调
     * @param did 设备ID
     * @param iid 安装ID
     * @param ssid 服务器会话ID
     */
    fun onIdLoad(did: String, iid: String, ssid: String)
}
