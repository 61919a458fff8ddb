/*
 * Payload-free event subclass of BaseEvent with no fields of its own.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class RefreshEvent2 : BaseEvent()
