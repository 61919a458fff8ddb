/*
 * Records when page navigation started and writes that time as "invoke_ts".
 */
package com.bytedance.android.monitorV2.event

import com.bytedance.android.monitorV2.info.BaseNativeInfo
import com.bytedance.android.monitorV2.payload.JsonUtils
import org.json.JSONObject

/**
 * Description: 页面导航开始事件，记录开始时间
 */
class NavigationStartEvent : BaseNativeInfo("navigationStart") {
    override fun fillJson(jsonObject: JSONObject) {
        JsonUtils.safePutLong(jsonObject, "invoke_ts", navigationStartTime)
    }

    /**
     * Defaults to the construction time in milliseconds; callers may reset it before fillJson.
     */
    var navigationStartTime: Long = System.currentTimeMillis()
}
