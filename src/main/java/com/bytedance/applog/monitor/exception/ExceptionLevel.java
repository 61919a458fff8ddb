/*
 * Severity levels that an ExceptionSink report carries alongside scene and type.
 */
package com.bytedance.applog.monitor.exception;

public enum ExceptionLevel {
    Fatal,
    Notice
}
