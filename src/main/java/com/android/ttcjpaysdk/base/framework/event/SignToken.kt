/*
 * A BaseEvent holding a sign number and a token, both empty unless given.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class SignToken(@JvmField var signNo: String = "", @JvmField var token: String = "") : BaseEvent()
