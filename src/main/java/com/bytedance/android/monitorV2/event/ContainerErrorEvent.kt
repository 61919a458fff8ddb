/*
 * Marks a container error under the event type "containerError" and adds no JSON fields of its
 * own.
 */
package com.bytedance.android.monitorV2.event

import com.bytedance.android.monitorV2.info.BaseNativeInfo
import org.json.JSONObject

/**
 * Description: 容器错误事件
 */
class ContainerErrorEvent : BaseNativeInfo("containerError") {
    override fun fillJson(jsonObject: JSONObject) {
    }

    override fun toString(): String {
        return ("event_type:" + eventType)
    }
}
