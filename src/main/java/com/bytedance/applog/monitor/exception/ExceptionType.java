package com.bytedance.applog.monitor.exception;

/**
 * Kind of problem passed to ExceptionSink.report, alongside its scene and level.
 */
public enum ExceptionType {
    // 未获取到有效 did
    InterruptionInvalidDid,
    // 黑名单
    InterruptionBlockList,
    // 游客模式
    InterruptionTouristMode,
    // 事件白名单
    InterruptionEventList,
    // 采样拦截
    InterruptionSampling,
    // 数据边界
    OutOfDataBoundary,
    // 缓存溢出
    CacheOverflow,
    // 通用错误
    CommonError,
    // 上报频繁
    HighFrequency,
    // 单次上报数据过大
    LargeSize
}
