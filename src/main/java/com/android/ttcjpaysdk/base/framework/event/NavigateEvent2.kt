/*
 * Event recording a from string, which is empty when not supplied.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class NavigateEvent2 @JvmOverloads constructor(val from:String = "") : BaseEvent() {
}
