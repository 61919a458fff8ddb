package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event.BaseEvent

/**
 * Marker event without fields; receivers act on its type alone.
 */
class BackEvent : BaseEvent()
