/*
 * Event type with no payload beyond what BaseEvent itself provides.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class BackEvent2 : BaseEvent()
