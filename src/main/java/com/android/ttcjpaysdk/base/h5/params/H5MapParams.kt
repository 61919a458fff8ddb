package com.android.ttcjpaysdk.base.h5.params

import com.android.ttcjpaysdk.base.event2.BaseEvent

/**
 * 用于透传H5参数的Event
 */
class H5MapParams(val map: HashMap<String, String>) : BaseEvent()
