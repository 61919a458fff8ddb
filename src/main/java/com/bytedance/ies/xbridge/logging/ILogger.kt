/*
 * Three levels, each taking a tag and a message; hosts supply a logger through
 * IHostLogDepend.getLogService.
 */
package com.bytedance.ies.xbridge.logging

/**
 * The host's logger for the XBridge runtime, registered in [ServiceRegistry].
 */
interface ILogger {
    fun info(tag: String, msg: String)
    fun debug(tag: String, msg: String)
    fun error(tag: String, msg: String)
}
