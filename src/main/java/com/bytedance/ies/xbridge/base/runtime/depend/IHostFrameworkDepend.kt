/*
 * Declares host hooks for container ID lookup and observer events; both have default bodies, so
 * implementers may override either one alone.
 */
package com.bytedance.ies.xbridge.base.runtime.depend

import com.bytedance.ies.xbridge.model.provider.ProviderRegistry
import org.json.JSONObject

interface IHostFrameworkDepend {

    fun getContainerID(providerRegistry: ProviderRegistry?): String? = null

    fun addObserverEvent(
        providerRegistry: ProviderRegistry?,
        actionType: String,
        eventName: List<String>,
        params: List<JSONObject>
    ) {
    }
}
