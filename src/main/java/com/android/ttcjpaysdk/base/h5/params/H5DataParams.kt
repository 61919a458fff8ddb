package com.android.ttcjpaysdk.base.h5.params

import com.android.ttcjpaysdk.base.event2.BaseEvent

/**
 * 用于透传H5参数的Event
 */
class H5DataParams(val data: String, val type: String) : BaseEvent()
