/*
 * An empty BaseEvent subclass that carries no fields or behaviour of its own.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class LoadingEvent : BaseEvent()
