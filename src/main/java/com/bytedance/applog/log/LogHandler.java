/*
 * Implemented by ConsoleLogger and BdInstallLogger; GlobalLogger sends each entry it builds to
 * handlers.
 */
package com.bytedance.applog.log;

/**
 * 日志处理接口
 * */
public interface LogHandler {
    void handle(LogEntry entry);
}
