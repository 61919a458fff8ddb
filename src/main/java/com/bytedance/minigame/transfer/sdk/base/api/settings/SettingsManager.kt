package com.bytedance.minigame.transfer.sdk.base.api.settings

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener
import org.json.JSONObject

/**
 * 设置管理器接口
 * 负责管理配置数据
 */
interface SettingsManager :
    LifecycleListener {


    /**
     * 加载设置
     */
    fun loadSettings()

    /**
     * 获取设置值
     * @param key 键名
     * @param clazz 值类型
     * @return 设置值
     */
    fun <T> getSettingsValue(key: String,  clazz: Class<T>): T?

    /**
     * 获取设置Json
     * @param key 键名
     * @return 设置值
     */
    fun getSettingsJson(key: String): JSONObject?

    /**
     * 添加设置监听器
     * @param listener 设置监听器
     */
    fun addSettingsListener(listener: SettingsListener)

    /**
     * 移除设置监听器
     * @param listener 设置监听器
     */
    fun removeSettingsListener(listener: SettingsListener)

}
