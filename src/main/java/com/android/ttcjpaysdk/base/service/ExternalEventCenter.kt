/*
 * Declares a dispatcher that forwards a named event with a device id and string params, answering
 * through a callback.
 */
package com.android.ttcjpaysdk.base.service

import com.android.ttcjpaysdk.base.service2.ICJExternalEventCenterCallback

interface ExternalEventCenter {
    fun dispatchEvent(
        eventName: String,
        deviceId: Long,
        params: String,
        callback: ICJExternalEventCenterCallback
    )
}
