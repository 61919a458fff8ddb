package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

/** The wallet account was opened on the page. */
class OpenAccountEvent : BaseEvent()
