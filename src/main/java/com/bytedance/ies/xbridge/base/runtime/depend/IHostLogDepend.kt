/*
 * Both members have empty defaults, so a host overrides only what it supports. Without an override
 * the runtime gets no logger.
 */
package com.bytedance.ies.xbridge.base.runtime.depend

import com.bytedance.ies.xbridge.logging.ILogger

/**
 * The host's logging: its logger for the bridge runtime and the common params of its app log.
 */
interface IHostLogDepend {
    fun getLogService(): ILogger? = null

    fun putCommonParams(params: MutableMap<String, Any>, isV3: Boolean) {
    }
}
