/*
 * Gson-mapped result of a payment check; isSuccess passes only when errNo is 0 and data.checkPass
 * is 1.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl.repository

import com.google.gson.annotations.SerializedName

/**
 * 支付鉴定接口返回的数据
 */
class PayResponse {
    @SerializedName("err_no")
    var errNo: Int = -1

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var data: Data? = null

    /**
     * 判断支付鉴定是否通过
     */
    fun isSuccess(): Boolean {
        // A missing data object makes the check fail.
        return errNo == 0 && data?.checkPass == 1
    }

    class Data {
        /**
         * 支付鉴定是否通过
         * 1: 通过
         */
        @SerializedName("check_pass")
        var checkPass: Int = 0
    }
}
