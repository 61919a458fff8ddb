/*
 * A BaseEvent holding a mutable retain flag that starts false by default.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class RetainEvent(@JvmField var needRetain: Boolean = false) : BaseEvent()
