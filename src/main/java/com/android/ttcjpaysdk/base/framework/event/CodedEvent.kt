/*
 * A BaseEvent carrying one integer code; its companion exposes 1000 and 1001 through getters, and
 * nothing here reassigns them.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class CodedEvent(val eventCode: Int) : BaseEvent() {
    companion object{

        private var firstEventCode = 1000

        private var secondEventCode = 1001

        fun getFirstCode(): Int {
            return firstEventCode
        }

        fun getSecondCode(): Int {
            return secondEventCode
        }
    }
}
