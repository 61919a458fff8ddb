package com.bytedance.applog.params

import androidx.lifecycle.LifecycleOwner

/**
 * A keyed store scoped to one business domain. NoOpParamStore drops every write, so get always
 * returns null.
 */
interface ParamStore {


    /**
     * 写入键值对，绑定指定的生命周期对象。
     *
     * @param key            键名
     * @param value          值对象
     * @param valueLifecycle 值绑定的生命周期对象
     */
    fun set(key: String, value: Any, valueLifecycle: LifecycleOwner)

    /**
     * 写入键值对到指定上下文中。
     *
     * @param key     键名
     * @param value   值对象
     * @param context 上下文 Map
     */
    fun set(key: String, value: Any, context: Map<String, Any>)

    /**
     * 写入键值对到指定上下文中，并绑定指定的生命周期对象。
     *
     * @param key            键名
     * @param value          值对象
     * @param context        上下文 Map
     * @param valueLifecycle 值绑定的生命周期对象
     */
    fun set(key: String, value: Any, context: Map<String, Any>, valueLifecycle: LifecycleOwner)

    /**
     * 写入键值对。
     *
     * @param key   键名
     * @param value 值对象
     */
    fun put(key: String, value: Any)

    /**
     * 清空所有键值对。
     */
    fun clear()

    /**
     * 根据键名移除对应的键值对。
     *
     * @param key 要移除的键名
     */
    fun remove(key: String)


    /**
     * 根据键名获取对应值。
     *
     * @param key 要查询的键名
     * @return    对应的值；若无匹配，则返回 null
     */
    fun get(key: String): Any?

    /**
     * 设置是否启用参数缓存功能。
     *
     * @param isEnabled 是否启用 true:启用，false:关闭。
     */
    fun setEnabled(isEnabled: Boolean)

    /**
     * 加载抽参的json配置。
     *
     * @param configJsonArray Json字符串。
     */
    fun loadConfig(configJsonArray: String)


    /**
     * Only declared here. The NoOpParamStore implementation ignores the value.
     */
    fun setMaxSize(maxSize: Int)
}
