/*
 * Holds the settings the priority module is built with: an app identifier, a report URL, feature
 * flags, a log callback and the source of per-event metadata.
 */
package com.bytedance.applog.priority

data class PriorityConfig(
    /**
     * 应用 ID
     */
    val appId: String,
    /**
     * 默认上报链接
     */
    val defaultReportUrl: String,
    /**
     * 是否允许打印日志
     */
    val logEnabled: Boolean,
    /**
     * 是否需要添加埋点 ID
     */
    val eventUidEnabled: Boolean,
    /**
     * 是否需要加密
     */
    val encryptable: Boolean,

    /**
     * 回调，用来打印日志
     */
    val priorityCallback: PriorityCallback,

    /**
     * 开启埋点时一些额外的参数信息
     */
    val eventMetaFactory: PriorityEventMetaFactory,
) {
    /**
     * Prints only the plain fields, leaving out the callback and the metadata factory.
     */
    override fun toString(): String {
        return "PriorityConfig(appId='$appId', defaultReportUrl='$defaultReportUrl', logEnabled=$logEnabled, eventUidEnabled=$eventUidEnabled, encryptable=$encryptable)"
    }
}
