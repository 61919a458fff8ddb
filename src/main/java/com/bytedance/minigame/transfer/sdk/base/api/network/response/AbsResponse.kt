/*
 * Base for JSON responses whose err_no, err_msg and log_id fields Gson fills. errNo starts at -1,
 * so success needs err_no 0 in the body.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network.response

import com.google.gson.annotations.SerializedName

abstract class AbsResponse {
    @SerializedName("err_no")
    var errNo: Int = -1

    @SerializedName("err_msg")
    var errMsg: String = ""

    @SerializedName("log_id")
    var logId: String = ""

    open fun isSuccess(): Boolean = errNo == 0

    override fun toString(): String {
        return "AbsResponse(errNo=$errNo, errMsg='$errMsg', logId='$logId')"
    }
}
