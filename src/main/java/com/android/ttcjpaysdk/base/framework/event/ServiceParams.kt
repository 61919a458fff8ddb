/*
 * A BaseEvent pairing JSON params with an optional service name.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent
import org.json.JSONObject

class ServiceParams(
        val params: JSONObject,
        val service: String?
) : BaseEvent() {
    /**
     * Leaves service null.
     */
    constructor(params: JSONObject) : this(params, null)
}
