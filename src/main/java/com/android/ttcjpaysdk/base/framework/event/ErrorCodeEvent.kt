/*
 * Event carrying a single code string that defaults to empty.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class ErrorCodeEvent @JvmOverloads constructor(val code: String = "") : BaseEvent() {

}
