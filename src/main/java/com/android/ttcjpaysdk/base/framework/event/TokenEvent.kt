/*
 * Event carrying a token string that every caller must supply.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class TokenEvent(val token:String) : BaseEvent()
