/*
 * An empty BaseEvent subclass whose type is its only information.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class VerifyEvent : BaseEvent()
