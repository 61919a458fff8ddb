package com.bytedance.applog.priority

/**
 * 埋点公参
 */
interface PriorityEventMetaFactory {

    /**
     * 染色值
     */
    fun sentryStainedValue(eventName: String): Int

    /** 埋点索引  */
    fun eventIndex(): Long

    /** 埋点 id  */
    fun eventId(): Long

    /**
     *网络Type */
    fun nt(): Int

    /** 获取ABSdk版本  */
    fun abSdkVersion(): String?

    /** 获取用户信息  */
    fun user(): PriorityUser?


}
