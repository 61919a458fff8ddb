/*
 * Same single is_verify flag as VerifyData; false unless the JSON sets it.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.repository

import com.google.gson.annotations.SerializedName

internal class VerifyInfo {
    @SerializedName("is_verify")
    var verified: Boolean = false
}
