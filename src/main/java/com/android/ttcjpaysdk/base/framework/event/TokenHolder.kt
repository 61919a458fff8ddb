/*
 * A BaseEvent holding one token, which may be null.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class TokenHolder(val token: String?) : BaseEvent()
