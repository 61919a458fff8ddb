/*
 * Event carrying a free-form code string and a data string, both empty unless supplied.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.android.ttcjpaysdk.base.event2.BaseEvent
import com.android.ttcjpaysdk.base.config.Marker

class CardEvent @JvmOverloads constructor(
    @JvmField var eventCode:String = "",
    @JvmField var data:String = ""
) : BaseEvent(), Marker {

    /**
     * Private setters leave these codes readable but not assignable outside the companion.
     */
    companion object {
        var HAS_CARD:String = "has_card"
            private set
        var NONE_CARD:String = "none_card"
            private set
    }

}
