package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

/** The country picked on the nationality page: its "country_name" and "country_code" (empty when none). */
class NationalitySelectEvent(@JvmField val country: Map<String, String>) : BaseEvent()
