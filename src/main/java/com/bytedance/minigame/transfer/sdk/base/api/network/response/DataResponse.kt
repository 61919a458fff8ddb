/*
 * Adds a generic data payload to AbsResponse. isSuccess also needs non-null data, so err_no 0 with
 * no data passes only isBaseSuccess.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network.response

import com.google.gson.annotations.SerializedName

open class DataResponse<T> : AbsResponse() {

    @SerializedName("data")
    var data: T? = null

    override fun isSuccess(): Boolean {
        return super.isSuccess() && data != null
    }

    fun isBaseSuccess(): Boolean {
        return super.isSuccess()
    }

    override fun toString(): String {
        return "Response(data=$data) ${super.toString()}"
    }
}
