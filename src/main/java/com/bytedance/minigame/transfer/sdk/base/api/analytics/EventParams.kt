package com.bytedance.minigame.transfer.sdk.base.api.analytics

import org.json.JSONObject

/**
 * 事件参数管理接口
 * 负责事件参数的添加、删除、管理
 */
interface EventParams {

    /**
     * 添加参数信息
     * @param key 参数名
     * @param value 参数值
     * @param immediately 是否立即生效
     */
    fun addParamsInfo(key: String, value: Any?, immediately: Boolean = true)

    /**
     * 添加参数信息映射
     * @param params 参数映射
     * @param immediately 是否立即生效
     */
    fun addParamsMap(params: Map<String, Any?>, immediately: Boolean = true)

    /**
     * 注册参数适配器
     * @param key 参数名
     * @param adder 参数适配器
     * @param immediately 是否立即生效
     */
    fun registerParamsAdder(key: String, adder: ParamsAdder, immediately: Boolean = true)

    /**
     * 移除参数信息
     * @param key 参数名
     */
    fun removeParamsInfo(key: String)

    /**
     * 移除参数适配器
     * @param key 参数名
     */
    fun removeParamsAdder(key: String)

    /**
     * 添加事件过滤器
     * @param filter 事件过滤器
     */
    fun addFilter(filter: EventFilter)

    /**
     * 根据名称移除过滤器
     * @param name 过滤器名称
     */
    fun removeFilterByName(name: String)

    /**
     * 移除事件过滤器
     * @param filter 事件过滤器
     */
    fun removeFilter(filter: EventFilter)

    /**
     * 事件过滤器接口
     */
    interface EventFilter {
        /**
         * 判断是否应该上报该事件
         * @param eventName 事件名
         * @param params 事件参数
         * @return true: 应该上报, false: 不应该上报
         */
        fun shouldReport(eventName: String, params: JSONObject): Boolean
    }

    /**
     * 参数适配器接口
     */
    fun interface ParamsAdder {
        /**
         * 获取参数值
         * @param eventName 事件名
         * @param params 当前参数
         * @return 参数值
         */
        fun getParamsValue(eventName: String, params: JSONObject): Any?
    }
}
