/*
 * Host interface with no defaults; every getter may give null.
 */
package com.bytedance.ies.xbridge.base.runtime.depend

/**
 * The host app's identity: device id, app id and channel.
 */
interface IHostContextDepend {
    fun getDeviceId(): String?

    fun getAppId(): String?

    fun getChannel(): String?
}
