/*
 * Sends one analytics event each time a privacy protocol is shown. The event carries how the
 * protocol was opened plus its text, title and URL as JSON, and goes to the EventTracker service
 * found through ServiceLocator.
 */
package com.bytedance.minigame.transfer.sdk.privacy.ui

import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolInfo
import org.json.JSONObject

object PrivacyProtocolTracker: ResultConstants() {
    private const val EVENT_PROTOCOL_SHOW = "minigame_privacy_protocol_show"

    private const val KEY_TEXT = "text"
    private const val KEY_TITLE = "title"
    private const val KEY_URL = "url"

    /**
     * These are the values the renderer passes as start_type: one for the web page path and one
     * for the fragment path.
     */
    const val START_TYPE_NEW_PAGE = "new_page"
    const val START_TYPE_FRAGMENT = "fragment"

    fun reportShow(startType: String, info: PrivacyProtocolInfo) {
        val jsonObject = JSONObject().apply {
            put("start_type", startType)
            put(KEY_TEXT, info.text)
            put(KEY_TITLE, info.title)
            put(KEY_URL, info.url)
        }
        // If no EventTracker is registered, the event is dropped without error.
        ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithJson(EVENT_PROTOCOL_SHOW, jsonObject)
    }
}
