/*
 * Payload-free event subclass; receivers tell it apart by its class alone.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class CancelEvent2 : BaseEvent()
