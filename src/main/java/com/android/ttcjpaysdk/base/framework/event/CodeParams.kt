/*
 * A BaseEvent pairing a required string code with mutable JSON params.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

/**
 * The params default comes from preCheckCast on null and is typed nullable, so check params for
 * null before use.
 */
class CodeParams(
        val code: String,
        var params: JSONObject? = ZeusTransformUtils.preCheckCast(null, JSONObject::class.java,
                "com.bytedance.minigame.transfer.plugin") as JSONObject?
) : BaseEvent()
