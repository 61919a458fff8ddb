/*
 * A BaseEvent holding an integer status, with optional extra and startTime strings.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class StatusInfo(
        var status: Int,
        var extra: String = "",
        var startTime: String = ""
) : BaseEvent()
