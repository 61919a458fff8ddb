package com.bytedance.minigame.transfer.sdk.base.api.settings

/**
 * 设置监听器接口
 * 负责监听配置数据变化
 */
fun interface SettingsListener {

    /**
     * 设置更新回调
     */
    fun onSettingsUpdate()
}
