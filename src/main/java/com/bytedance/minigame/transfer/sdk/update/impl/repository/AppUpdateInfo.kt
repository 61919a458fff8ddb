/*
 * Holds the update response parsed from JSON; since every field has an initial value, a key
 * missing from the response leaves that default in place.
 */
package com.bytedance.minigame.transfer.sdk.update.impl.repository

import com.google.gson.annotations.SerializedName

class AppUpdateInfo {
    @SerializedName("version_code")
    var versionCode: Int = 0

    @SerializedName("err_no")
    var errNo: Int = -1

    @SerializedName("err_msg")
    var errMsg: String = ""

    @SerializedName("download_url")
    var downloadUrl: String = ""

    @SerializedName("version_name")
    var versionName: String = ""

    /**
     * Only err_no equal to 0 counts as success, so the default of -1 reads as failure.
     */
    val isSuccess: Boolean get() = errNo == 0

}
