/*
 * A BaseEvent holding a bind-card code, untyped beans and callback, and card details.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

class BindCardEvent(
        val eventCode: Int,
        val quickBindCardAdapterBean: Any,
        val CJPayOneKeySignOrderResponseBean: Any,
        val cardType: String,
        val fromIndependentBindCard: Boolean,
        val bindCardInfo: String,
        val callbackOberver: Any) : BaseEvent() {

    companion object{

        /**
         * Private and never reassigned here, so the getters return 1000 and 1001; the constructor
         * does not check eventCode against them.
         */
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
