package com.bytedance.applog.monitor.exception;

import java.util.Map;

/**
 * 异常信息接收器
 */
public interface ExceptionSink {

    /**
     * 接收异常信息
     *
     * @param scene     异常场景
     * @param type      异常类型
     * @param level     异常级别
     * @param exception 异常描述
     * @param detail    异常详情
     */
    void report(ExceptionScene scene, ExceptionType type, ExceptionLevel level, String exception, Map<String, ?> detail);

}
