package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event.BaseEvent

/**
 * No fields; receivers act on the event type only.
 */
class DialogEvent : BaseEvent()
