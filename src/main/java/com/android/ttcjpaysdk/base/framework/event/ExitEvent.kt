/*
 * A BaseEvent subclass with no payload; only its class distinguishes it from other events.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class ExitEvent : BaseEvent()
