/*
 * Public update model holding version name, version code and download URL, with Gson field names,
 * filled by the update service.
 */
package com.bytedance.minigame.transfer.sdk.update.model

import com.google.gson.annotations.SerializedName

class AppUpdateInfo {
    /**
     * 版本名称
     */
    @SerializedName("version_name")
    var versionName: String? = null

    /**
     * 版本号
     */
    @SerializedName("version_code")
    var versionCode: Int? = null

    /**
     * 下载地址
     */
    @SerializedName("url")
    var url: String? = null
}
