/*
 * Callback for named events that carry a nullable map of parameters.
 */
package com.android.ttcjpaysdk.base.service2

interface ICJExternalEventCenterCallback {
    fun onReceiveEvent(eventName: String?, params: Map<String, Any?>?)
}
