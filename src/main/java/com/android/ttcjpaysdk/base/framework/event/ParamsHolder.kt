package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * Readers should use the params property, which holds the wrapped result rather than the
 * constructor argument.
 */
class ParamsHolder(params: Map<String, String>) : BaseEvent() {
    // Params are wrapped for the plugin's context before being stored
    @Suppress("UNCHECKED_CAST")
    val params: Map<String, String> = ZeusTransformUtils.wrapperContextForParams(params, Map::class.java,
            "com.bytedance.minigame.transfer.plugin") as Map<String, String>
}
