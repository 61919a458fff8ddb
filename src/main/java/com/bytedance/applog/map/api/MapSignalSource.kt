/*
 * Triggers that can start a mapping probe, such as clicks, page entry, timers, dialogs, root-view
 * changes, cold start and custom signals. Each trigger carries a lowercase string that
 * MapUuid.getSource returns.
 */
package com.bytedance.applog.map.api

/**
 * External code sees the source string, not the constant name. CUSTOM's value matches the default
 * EventMapManager uses for a null source.
 */
enum class MapSignalSource(val source: String) {
    /**
     * 点击前置探测
     */
    CLICK_BEFORE("click_before"),

    /**
     * 点击后置探测
     */
    CLICK_AFTER("click_after"),

    /**
     * 大页面层级对象变更后探测
     */
    PAGE_ENTERED("page_entered"),

    /**
     * 固定时间间隔探测
     */
    TIMER("timer"),

    /**
     * 通知埋点生成新ET时全局触发探测
     */
    TIMER_UPDATE("timer_update"),

    /**
     * 页面级延迟加载更多
     */
    MORE_DELAY("more_delay"),

    /**
     * Dialog 显示
     */
    DIALOG_SHOW("dialog_show"),

    /**
     * Dialog 隐藏
     */
    DIALOG_HIDDEN("dialog_hidden"),

    /**
     * 添加新视图
     */
    ROOT_VIEW_ADDED("root_view_added"),

    /**
     * 移除视图
     */
    ROOT_VIEW_REMOVED("root_view_removed"),

    /**
     * 冷启动 获取到页面信息后
     */
    COLD_START("cold_start"),

    /**
     * 用户自定义信号，需要用户根据提供的uuid，根据业务特色定义
     */
    CUSTOM("custom"),

    /**
     * 占位符
     */
    PLACEHOLDER("placeholder")


}
