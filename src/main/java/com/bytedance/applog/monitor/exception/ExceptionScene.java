package com.bytedance.applog.monitor.exception;

/**
 * Pipeline phase in which a reported problem arose, passed to ExceptionSink.report.
 */
public enum ExceptionScene {
    // common
    Common,
    // collect
    DataCollection,
    // package
    DataPackaging,
    // upload
    DataUpload,
}
