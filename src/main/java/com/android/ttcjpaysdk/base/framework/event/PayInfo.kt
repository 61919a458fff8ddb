/*
 * A BaseEvent holding the payment code, amount and result texts; style and payToken default to
 * empty.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class PayInfo(
        var code: String,
        var amount: String,
        var successDesc: String,
        var activateFailDesc: String,
        var style: String = "",
        var payToken: String = ""
) : BaseEvent()
