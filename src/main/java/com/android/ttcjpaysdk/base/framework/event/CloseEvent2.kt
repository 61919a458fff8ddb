/*
 * Payload-free event subclass of BaseEvent, identified only by its type.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class CloseEvent2 : BaseEvent()
