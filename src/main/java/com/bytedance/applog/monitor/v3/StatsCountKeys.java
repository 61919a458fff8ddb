package com.bytedance.applog.monitor.v3;

/**
 * Constants have no explicit values, so name() and ordinal() are all each one carries. Inserting
 * or reordering constants shifts ordinal() for every constant after the change. The inline notes
 * give what each key tracks. The last five keys have no note.
 */
public enum StatsCountKeys {

    COLLECT_EVENT_COUNT, // 采集：事件
    COLLECT_LAUNCH_COUNT, // 采集：启动（冷）
    COLLECT_FRONT_LAUNCH_COUNT, // 采集：启动（热）
    COLLECT_TERMINATE_COUNT, // 采集：退出

    ACCEPT_EVENT_COUNT, // 接受：事件

    REPORT_SUCCESS_EVENT_COUNT, // 上报成功：事件
    REPORT_FAILED_EVENT_COUNT, // 上报失败：事件

    REPORT_SUCCESS_LAUNCH_COUNT, // 上报成功：启动
    REPORT_FAILED_LAUNCH_COUNT, // 上报失败：启动

    REPORT_SUCCESS_TERMINATE_COUNT, // 上报：退出
    REPORT_FAILED_TERMINATE_COUNT, // 上报：退出

    REPORT_EVENT_DELAY_METRICS, // 上报：事件延迟

    CACHE_DROP_EVENT_COUNT, // 丢弃缓存事件
    FILTER_DROP_EVENT_COUNT, // 丢弃配置过滤事件
    SAMPLING_DROP_EVENT_COUNT, // 根据事件 sample 配置丢失的事件
    REALTIME_EVENT_COUNT, // realtime 事件

    PILED_UP_EVENT_COUNT, // 累积没上报出去的数据： event
    PILED_UP_LAUNCH_COUNT, // 累积没上报出去的数据： launch
    PILED_UP_TERMINATE_COUNT, // 累积没上报出去的数据： terminate
    PILED_UP_PACK_COUNT, // 累积没打完包的数据： event
    PILED_UP_DB_SIZE_KB, // 累积数据总占用存储空间大小

    REPORT_REQUEST_COUNT, // 上报请求次数
    REPORT_REQUEST_FAILED_COUNT, // 上报请求失败次数
    CONFIG_REQUEST_COUNT, // 配置拉取请求次数
    CONFIG_REQUEST_FAILED_COUNT, // 配置拉取请求失败次数

    CLEAN_UP_EVENT_COUNT, // 清理过期事件
    CLEAN_UP_LAUNCH_COUNT, // 清理过期启动
    CLEAN_UP_TERMINATE_COUNT, // 清理过期退出

    CONGESTION_BLOCK_REQUEST_COUNT, // 上报拥塞丢弃的请求数
    BACKOFF_BLOCK_REQUEST_COUNT, // 上报失败退避丢弃的请求数
    ADJUST_TERMINATE_BLOCK_REQUEST_COUNT, // 调整 terminate 上报策略丢弃的请求数

    FLUSH_COUNT, // flush 次数

    DB_ERROR_COUNT, // 数据库错误
    MEM_ERROR_COUNT, // 内存错误
    ENCRYPT_ERROR_COUNT, // 加密错误
    PACK_ERROR_COUNT, // 打包错误
    NO_NETWORK_COUNT, // 没网错误
    REQUEST_ERROR_COUNT, // 请求错误
    COMPRESS_ERROR_COUNT, // 压缩错误
    CONCURRENT_MODIFY_ERROR_COUNT, // 并发异常
    SOF_ERROR_COUNT, // 栈溢出
    JSON_ERROR_COUNT, // json 异常

    REPORT_REALTIME_EVENTS_SUCCESS_COUNT, // 上报实时事件成功次数
    REPORT_REALTIME_EVENTS_FAILED_COUNT, // 上报实时事件失败次数

    APPLOG_BLOCK_EVENT_COUNT, // 被规则匹配的个数

    REMOVE_EVENT_PARAM_COUNT, //移除事件参数配置\请求参数个数

    REMOVE_CUSTOM_HEADER_COUNT, //移除自定义header包含参数个数

    INSERT_EVENT_V3_FAILED_COUNT, // 数据库插入v3事件错误

    INSERT_EVENT_V1_FAILED_COUNT, // 数据库插入v1事件错误

    INSERT_EVENT_MISC_FAILED_COUNT, // 数据库插入Init/Error/Log状态错误

    INSERT_SESSION_FAILED_COUNT, // 数据库插入Session事件错误

    INSERT_PAGE_FAILED_COUNT, // 数据库插入page事件错误

    INSERT_PACK_FAILED_COUNT, // 数据库插入v3pack错误

    QUERY_EVENT_V3_FAILED_COUNT, // 数据库读取v3事件错误

    QUERY_EVENT_V1_FAILED_COUNT, // 数据库读取v1事件错误

    QUERY_EVENT_MISC_FAILED_COUNT, // 数据库读取Init/Error/Log状态错误

    QUERY_SESSION_FAILED_COUNT, // 数据库读取Session事件错误

    QUERY_PAGE_FAILED_COUNT, // 数据库读取page事件错误

    COLLECT_IMPRESSION_ERROR_COUNT, // 打点统计部分失败次数

    /**
     * Unlike most keys here, the note on this one describes a list of parameter names rather than
     * a count.
     */
    PARAMS_CLEARED_BY_EVENT_SIZE_LIMIT, // 事件大小超限被清除的参数名列表

    REPORT_ON_COUNT_OR_SIZE_REACHED,

    COLD_START_BLOCK_REQUEST_COUNT,

    ET_TRIGGER_COUNT,

    ET_OG_REJECTED_COUNT,

    ET_OG_REJECTED_REPAIR_COUNT,


}
