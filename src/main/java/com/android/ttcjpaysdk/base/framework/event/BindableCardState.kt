/*
 * A BaseEvent that reports whether a bindable card exists; the flag has no default.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class BindableCardState(val hasBindableCard: Boolean) : BaseEvent()
