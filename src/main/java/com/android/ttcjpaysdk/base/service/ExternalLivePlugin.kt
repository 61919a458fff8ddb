/*
 * Describes an embeddable plugin that exposes its view, name and readiness, loads a schema with
 * optional params, exchanges events and parameters, and has a release step.
 */
package com.android.ttcjpaysdk.base.service

import android.net.Uri
import android.view.View
import com.android.ttcjpaysdk.base.service2.ICJExternalLivePluginCallback

interface ExternalLivePlugin {
    val pluginView: View
    val pluginName: String
    val isPluginReady: Boolean
    fun registerCallback(callback: ICJExternalLivePluginCallback)
    fun loadSchema(schema: Uri,params: Map<String,Any>? = null)
    fun sendEvent(eventName: String, params: Map<String, Any>)
    fun <T> putParam(key: String, value: T)
    fun updateParams(params: Map<String, Any>)
    fun release()
}
