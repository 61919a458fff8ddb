/*
 * Payload-free event subclass; listeners can match it only by its class.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class FinishEvent:BaseEvent()
