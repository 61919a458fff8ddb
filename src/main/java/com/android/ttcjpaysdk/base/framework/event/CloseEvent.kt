package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event.BaseEvent

/**
 * No payload; receivers match on the event type only.
 */
class CloseEvent : BaseEvent()
