package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

/** The payment password was reset by binding a card. */
class ResetPasswordCardEvent : BaseEvent()
