/*
 * Declares nullable getters for the session id, install time and device id.
 */
package com.bytedance.applog.map.api

/**
 * 设备信息提供者接口
 */
interface DeviceInfoProvider {
    fun getSessionId(): String?
    fun getInstallTime(): Long?
    fun getDeviceId(): String?
}
