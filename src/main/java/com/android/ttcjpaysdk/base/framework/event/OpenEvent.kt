package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event.BaseEvent

/**
 * Marker event without fields; its class alone carries meaning.
 */
class OpenEvent : BaseEvent()
