/*
 * A BaseEvent subclass with no payload; only its class identifies it.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class NavigateEvent : BaseEvent()
