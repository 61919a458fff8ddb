/*
 * Passes app-log header fields and events straight through to whatever EventTracker the
 * ServiceLocator holds. No state is kept, so calls may come in any order, and a tracker registered
 * later serves the calls after it.
 */
package com.bytedance.minigame.transfer.sdk.impl.applog

import com.bytedance.minigame.transfer.sdk.api.applog.IApiAppLogService
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import org.json.JSONObject

/**
 * Each call looks up EventTracker again; if none is registered, the header or event is dropped
 * silently.
 */
class AppLogServiceImpl : IApiAppLogService {
    override fun addHeaderCustom(key: String, value: Any) {
        ServiceLocator.getService(EventTracker::class.java)?.addHeaderCustom(key, value)
    }

    /**
     * Hands the whole map over in one call instead of one key at a time.
     */
    override fun addHeaderCustom(map: Map<String, Any>) {
        ServiceLocator.getService(EventTracker::class.java)?.addHeaderCustom(map)
    }

    override fun onEvent(eventName: String, params: JSONObject) {
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(eventName, params)
    }
}
