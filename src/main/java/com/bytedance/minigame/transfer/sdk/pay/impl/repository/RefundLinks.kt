/*
 * Gson model for the refund-links response, extending AbsResponse. It holds an optional normal
 * refund link, whose switchNew flag stays true when the server omits switch_new.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl.repository

import com.bytedance.minigame.transfer.sdk.base.api.network.response.AbsResponse
import com.google.gson.annotations.SerializedName

class RefundLinks : AbsResponse() {
    @SerializedName("normal_refund_link")
    var normalRefundLink: RefundLink? = null

    class RefundLink {
        @SerializedName("switch_new")
        var switchNew: Boolean = true
        @SerializedName("link")
        var link: String = ""
    }
}
