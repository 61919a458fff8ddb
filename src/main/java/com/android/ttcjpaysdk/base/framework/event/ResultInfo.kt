/*
 * A BaseEvent holding a success flag with an optional error code and message.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class ResultInfo(
        var result: Boolean,
        var errCode: String = "",
        var errMsg: String = ""
) : BaseEvent() {
    var timestamp: Long? = null
}
