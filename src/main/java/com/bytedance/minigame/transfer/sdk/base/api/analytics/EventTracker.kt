package com.bytedance.minigame.transfer.sdk.base.api.analytics

import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener
import org.json.JSONObject

/**
 * 事件追踪接口
 */
interface EventTracker :
    LifecycleListener{

    // ==================== 应用基本信息 ====================

    /**
     * 获取应用名称
     */
    fun getAppName(): String

    /**
     * 获取包名
     */
    fun getPackageName(): String

    /**
     * 获取版本名称
     */
    fun getVersionName(): String

    // ==================== 用户信息 ====================

    /**
     * 获取用户ID
     */
    fun getUserId(): String?

    /**
     * 设置用户ID
     */
    fun setUserId(userId: String)

    /**
     * Reads a property by key. The result is nullable, unlike getInstallId or getAppName, so
     * callers must handle a missing value for any key.
     */
    fun getProperty(key: String): String?

    /**
     * 获取设备ID
     */
    fun getDid(): String?

    /**
     * 获取安装ID
     */
    fun getInstallId(): String

    /**
     * 获取OpenUDID
     */
    fun getOpenUdid(): String?

    /**
     * 获取会话ID
     */
    fun getSessionId(): String?

    /**
     * 初始化EventTracker
     * @param context 应用上下文
     * @param callback ID加载完成回调
     */
    fun init(context: Context, callback: IdLoadListener)

    /**
     * 添加ID加载监听器
     * @param listener 监听器
     */
    fun addIdLoadListener(listener: IdLoadListener)

    /**
     * 设置启动时间
     * @param launchTime 启动时间戳
     */
    fun setLaunchTime(launchTime: Long)

    /**
     * 添加一次性ID加载监听器
     * @param listener 监听器
     */
    fun addLoadListenerOnce(listener: IdLoadListener)

    /**
     * 移除加载监听器
     * @param listener 监听器
     */
    fun removeIdLoadListener(listener: IdLoadListener)

    /**
     * 重置追踪器
     */
    fun reset()


    // ==================== 应用信息 ====================

    /**
     * 获取当前活跃时间
     */
    fun getLastActiveTime(): Long

    /**
     * 获取启动时间
     */
    fun getStartTime(): Long

    /**
     * 获取构建标签
     */
    fun getBuildTag(): String

    /**
     * 获取渠道
     */
    fun getChannel(): String

    /**
     * 获取appKey
     */
    fun getAppKey(): String

    /**
     * 获取SDK版本号
     */
    fun getSdkVersion(): String

    // ==================== 事件追踪 ====================

    /**
     * 事件上报（Map 参数，带 flush 与 sync）
     * @param eventName 事件名
     * @param params 事件参数
     * @param flush 是否立即刷新缓存（默认 false）
     * @param sync 是否同步发送（默认 true）
     */
    fun onEvent(eventName: String, params: Map<String, Any>, flush: Boolean = false, sync: Boolean = true)

    /**
     * 事件上报（JSON 参数，带 flush 与 sync）
     * @param eventName 事件名
     * @param params 事件参数（JSON）
     * @param flush 是否立即刷新缓存（默认 false）
     * @param sync 是否同步发送（默认 true）
     */
    fun onEventWithJson(eventName: String, params: JSONObject, flush: Boolean = false, sync: Boolean = true)

    /**
     * 上报事件（仅名称，带 flush 与 sync）
     * @param eventName 事件名
     * @param flush 是否立即刷新缓存（默认 false）
     * @param sync 是否同步发送（默认 true）
     */
    fun onEventWithFlush(eventName: String, flush: Boolean = false, sync: Boolean = true)

    /**
     * 事件上报（带自定义参数）
     * @param eventName 事件名
     * @param eventParams 事件参数
     * @param commonParams 通用参数
     * @param headerParams 头部参数
     */
    fun onEventWithParams(eventName: String, eventParams: JSONObject?, commonParams: JSONObject?, headerParams: JSONObject?)

    // ==================== 参数注册 ====================

    /**
     * 获取参数注册中心（用于注册动态参数适配器）
     */
    fun getParamsRegistry(): EventParams

    // ==================== 通用参数 ====================

    /**
     * 获取通用参数
     */
    fun getCommonParams(): Map<String, String>

    // ==================== 头部参数 ====================

    /**
     * 添加自定义头部参数
     * @param key 参数键
     * @param value 参数值
     */
    fun addHeaderCustom(key: String, value: Any)

    /**
     * 批量添加自定义头部参数
     * @param map 头部参数Map
     */
    fun addHeaderCustom(map: Map<String, Any>)

    // ==================== 生命周期 ====================

    /**
     * 立即刷新缓冲区
     */
    fun flush()
}
