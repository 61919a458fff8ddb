/*
 * Holds real-name check data parsed by Gson: whether a guardian is needed and masked name and ID
 * number. needGuardian has a private setter, so only deserialization changes it.
 * isGuardianRequired is true only for the value 1; 0 or any other number gives false.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.repository

import com.google.gson.annotations.SerializedName

internal class RealNameData {
    companion object {
        // 是否需要填写监护人信息（0不需要 1需要）
        private const val GUARDIAN_REQUIRED: Int = 1
    }

    @SerializedName("need_guardian")
    var needGuardian: Int = 0
        private set

    @SerializedName("identity_name_mask")
    val identityNameMask: String = ""

    @SerializedName("identity_number_mask")
    val identityNumberMask: String = ""

    val isGuardianRequired: Boolean
        get() = needGuardian == GUARDIAN_REQUIRED

    override fun toString(): String =
        "RealNameData(" +
                "needGuardian=$needGuardian" +
                ", identityNameMask='$identityNameMask'" +
                ", identityNumberMask='$identityNumberMask'" +
                ")"
}
