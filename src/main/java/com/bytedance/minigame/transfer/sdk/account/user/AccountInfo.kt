/*
 * Holds the login result and user profile read from JSON through Gson field names, plus a nested
 * real-name block, and derives login state from the token fields. toString masks both tokens
 * through maskToken before printing.
 */
package com.bytedance.minigame.transfer.sdk.account.user

import com.google.gson.annotations.SerializedName

/**
 * Every field has an initializer, so the class has a no-arg constructor. Gson builds instances
 * through it, and keys absent from the JSON keep these defaults rather than becoming null.
 */
class AccountInfo {

    @SerializedName("code")
    val code: String = ""

    @SerializedName("client_access_token")
    val clientAccessToken: String = ""

    @SerializedName("client_refresh_token")
    val clientRefreshToken: String = ""

    @SerializedName("open_id")
    val openId: String = ""

    @SerializedName("binding_id")
    val bindingId: String = ""

    @SerializedName("real_name_info")
    val realNameInfo: AgeInfo = AgeInfo()

    @SerializedName("nickname")
    val nickname: String = ""

    @SerializedName("avatar_url")
    val avatarUrl: String = ""

    /**
     * Defaults to the text of an empty JSON object rather than an empty string, so parsing it as
     * JSON yields an empty object when the key is missing.
     */
    @SerializedName("extra_info")
    val extraInfo: String = "{}"

    @SerializedName("host_aid")
    var hostAid: Int = 0

    @SerializedName("scene")
    var scene: String = ""

    @SerializedName("app_log_extra")
    var appLogExtra: String = ""

    @SerializedName("is_auto_login")
    var isAutoLogin: Boolean = false

    @SerializedName("auth_host_name")
    var authHostName: String = ""

    @SerializedName("auth_aid")
    var authAid: Int = 1128

    @SerializedName("auto_login_scene")
    var autoLoginScene: String = ""

    @SerializedName("is_first_login")
    var isFirstLogin: Boolean = false

    // 登录成功后，判断是否是首次进入游戏
    @SerializedName("is_first_login_from_minigame")
    var isFirstLoginFromMinigame: Boolean = false

    @SerializedName("notice_after_login")
    var noticeAfterLogin: String = ""

    @SerializedName("toast_after_login_success")
    var toastAfterLoginSuccess: String = ""

    /**
     * isNotBlank treats a whitespace-only token like an empty one, so a token made only of spaces
     * reports false.
     */
    val isLogin: Boolean
        get() {
            // 存在 accessToken 则认为登录了
            return clientAccessToken.isNotBlank()
        }

    val hasRefreshToken: Boolean
        get() {
            return clientRefreshToken.isNotBlank()
        }

    class AgeInfo {
        @SerializedName("is_real_name_auth")
        var isRealNameAuth: Boolean = false

        @SerializedName("is_verify")
        var isVerify: Boolean = false

        @SerializedName("is_adult")
        var isAdult: Boolean = false

        @SerializedName("identity_name_mask")
        val identityNameMask: String = ""

        @SerializedName("identity_number_mask")
        val identityNumberMask: String = ""

        override fun toString(): String {
            return "RealNameInfo(isRealNameAuth=$isRealNameAuth, isVerify=$isVerify, isAdult=$isAdult, identityNameMask='$identityNameMask', identityNumberMask='$identityNumberMask')"
        }
    }

    /**
     * Only the two tokens pass through maskToken; code, openId and every other field print exactly
     * as stored.
     */
    override fun toString(): String {
        return "UserInfo(code='$code', clientAccessToken='${maskToken(clientAccessToken)}', clientRefreshToken='${maskToken(clientRefreshToken)}', openId='$openId', realNameInfo=$realNameInfo, nickname='$nickname', avatarUrl='$avatarUrl', extraInfo='$extraInfo', hostAid=$hostAid, scene='$scene', appLogExtra='$appLogExtra', isAutoLogin=$isAutoLogin, authHostName='$authHostName', authAid=$authAid, isFirstLogin=$isFirstLogin, isFirstLoginFromMinigame=$isFirstLoginFromMinigame, noticeAfterLogin='$noticeAfterLogin', toastAfterLoginSuccess='$toastAfterLoginSuccess')"
    }

    companion object {
        fun maskToken(token: String): String {
            // Tokens of three characters or fewer, including the empty string, come back unmasked.
            if (token.length <= 3) return token
            // Keeps the first and last three characters, so abcdefgh becomes abc***fgh.
            val prefix = token.substring(0, 3)
            val suffix = token.substring(token.length - 3)
            return "$prefix***$suffix"
        }
    }
}
