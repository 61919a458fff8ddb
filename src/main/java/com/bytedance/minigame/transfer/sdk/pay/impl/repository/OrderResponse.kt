/*
 * Gson model for the create-order response. The outer object carries an error number and a
 * message, with the payload nested under data. The payload holds the trade order ids and cashier
 * URL, a flag telling whether face verification is needed along with its ticket data, the mini
 * game order parameters and a cashier scheme. Nested objects stay null when the server omits them.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl.repository

import com.google.gson.annotations.SerializedName

class OrderResponse {

    @SerializedName("err_no")
    var errNo: Int = -1
    @SerializedName("message")
    var message: String = ""
    @SerializedName("data")
    var data: PayData? = null

    class PayData {
        @SerializedName("trade_order")
        var tradeOrder: TradeOrder? = null
        /**
         * When true, verifyData supplies the ticket that later goes to
         * PayRepository.verifyFaceTicket.
         */
        @SerializedName("is_need_verify")
        var needVerify: Boolean = false
        @SerializedName("verify_data")
        var verifyData: VerifyData? = null
        @SerializedName("mini_game_param")
        var miniGameParam: MiniGameParam? = null
        @SerializedName("cashier_scheme")
        var cashierScheme: String = ""
    }

    class TradeOrder {
        @SerializedName("trade_order_id")
        var tradeOrderId: String = ""
        @SerializedName("pay_order_id")
        var payOrderId: String = ""
        @SerializedName("cash_url")
        var cashUrl: String = ""
    }

    class VerifyData {
        @SerializedName("cert_app_id")
        var certAppId: Int = 0
        @SerializedName("ticket")
        var ticket: String = ""
        @SerializedName("scene")
        var scene: String = ""
    }

    class MiniGameParam {
        @SerializedName("is_no_password")
        var noPassword: Boolean = false
            /**
             * The setter is private, so only Gson's field reflection or this class can change
             * these flags.
             */
            private set
        @SerializedName("is_skip_cashier")
        var skipCashier: Boolean = false
            private set
        @SerializedName("out_order_no")
        var outOrderNo: String = ""
        @SerializedName("pay_order_id")
        var payOrderId: String = ""
        @SerializedName("order_title")
        var orderTitle: String = ""
        /**
         * Kept as text exactly as the server sends it; it is "0" when the field is missing.
         */
        @SerializedName("total_amount")
        var totalAmount: String = "0"
    }
}
