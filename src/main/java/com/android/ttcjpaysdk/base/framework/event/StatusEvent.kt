/*
 * Event carrying an integer status that the caller must always supply.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class StatusEvent(val status:Int) : BaseEvent()
