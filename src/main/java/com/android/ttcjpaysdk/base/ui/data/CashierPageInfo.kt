/*
 * Holds serializable cashier page settings with defaults, including two confirm-text blocks for
 * before and during payment.
 */
package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.config.Marker
import java.io.Serializable

class CashierPageInfo() : Marker, Serializable {
    var loading_style = "crude"
    var trade_confirm_pre_show_info = TradeConfirmShowInfo()
    var trade_confirm_paying_show_info = TradeConfirmShowInfo()
    var show_pay_result = "0"

    class TradeConfirmShowInfo : Marker, Serializable {
        var text = ""
        /**
         * Stored as a string and defaults to "-1".
         */
        var min_time = "-1"
    }
}
