/*
 * Holds compile-time constants for the SDK: protocol page URLs, fixed SDK identifiers, grouped
 * integer codes, and a lookup that turns a code key into a six-character region string. Every
 * member is a const or a pure function of consts, so nothing here keeps runtime state. CodeMapper
 * reads the CodeKeys values and its own private region strings, and falls back to one default
 * region for any key it does not list.
 */
package com.bytedance.minigame.transfer.sdk.base.api

/**
 * SDK 常量
 */
object SdkConstants {

  /**
   * URL 相关常量
   */
  object UrlConstants {
    /** 授权服务协议 */
    const val AUTH_SERVICE_PROTOCOL_URL =
      "https://cdn26.example/obj/micro_game_face_info/auth-service-protocol.html"

    /** 用户服务协议 */
    const val USER_SERVICE_PROTOCOL_URL =
      "https://cdn3.example/obj/micro_game_face_info/platofrm-user-service-protocol.html"

    /** 用户隐私政策 */
    const val PLATFORM_PRIVACY_POLICY_URL =
      "https://cdn26.example/obj/micro_game_face_info/platofrm-privacy-policy.html"

    /** 儿童隐私政策 */
    const val CHILDREN_PRIVACY_POLICY_URL =
      "https://cdn9.example/obj/micro_game_face_info/children-privacy-protection-policy.html"

    const val FACE_INFO_PROTOCOL_URL =
      "https://cdn3.example/obj/micro_game_face_info/58afed27-240a-445e-977f-a46b9c596202.html"
  }

  /**
   * SDK 基础信息
   */
  const val SDK_ID: Int = 930346          // 固定 SDK ID
  const val SDK_NAME: String = "minigame_transfer_sdk"  // 固定 SDK 名称
  const val APP_MODULE: String = "minigame_app"          // 固定 App 模块名
  const val BUILD_NUMBER: Int = 3251             // 固定构建号

  object StatusCodes {
    const val CODE_MINUS_1 = -1
    const val CODE_MINUS_2 = -2
    const val CODE_3 = 3
    const val CODE_4 = 4
    const val CODE_MINUS_15098 = -15098
    const val CODE_MINUS_15099 = -15099
    const val CODE_MINUS_15002 = -15002
    const val CODE_MINUS_15101 = -15101
    const val CODE_MINUS_15006 = -15006
    const val CODE_21113 = 21113
    const val CODE_MINUS_20002 = -20002
    const val CODE_MINUS_16000 = -16000
  }

  /**
   * PayCodes shares values with other groups: 101000 also appears in LoginCodes, 103000 in
   * AuthCodes and 100000 in CommonCodes, so a raw number alone does not show which group it came
   * from.
   */
  object PayCodes {
    const val CODE_100000 = 100000
    const val CODE_101000 = 101000
    const val CODE_103000 = 103000
    const val PAY = 102000
  }

  object LoginCodes {
    const val CODE_101000 = 101000
  }

  object AuthCodes {
    const val CODE_103002 = 103002
    const val CODE_103000 = 103000
    const val CODE_103001 = 103001
  }

  object CommonCodes {
    const val CODE_100001 = 100001
    const val CODE_100999 = 100999
    const val CODE_100000 = 100000
    const val CODE_100002 = 100002
    const val CODE_100003 = 100003
  }

  /**
   * 代码常量键（用于区域映射）
   */
  object CodeKeys {
    /**
     * Only mapCodeToRegion reads these keys; they are the sole inputs it matches before falling
     * back to the default.
     */
    const val CODE_1128 = 1128
    const val CODE_2329 = 2329
    const val CODE_8663 = 8663
    const val CODE_615883 = 615883
    const val CODE_568863 = 568863
    const val CODE_1349 = 1349
    const val CODE_13 = 13
    const val CODE_35 = 35
    const val CODE_1967 = 1967
    const val CODE_3040 = 3040
    const val CODE_8662 = 8662
  }

  /**
   * 代码到区域代码的映射
   */
  object CodeMapper {

    /**
     * 返回代码对应的区域代码，未知代码返回默认值
     */
    fun mapCodeToRegion(code: Int): String {
      // Matching is by exact value, for example 2329 gives "101054" and 8662 gives "261054";
      // 615883, 568863, 1128, 1349 and any unlisted code all give the same "021054".
      return when (code) {
        CodeKeys.CODE_2329 -> REGION_101054
        CodeKeys.CODE_615883, CodeKeys.CODE_568863 -> REGION_021054
        CodeKeys.CODE_1128, CodeKeys.CODE_1349 -> REGION_021054
        CodeKeys.CODE_13 -> REGION_011054
        CodeKeys.CODE_35 -> REGION_061054
        CodeKeys.CODE_1967 -> REGION_181054
        CodeKeys.CODE_3040 -> REGION_141054
        CodeKeys.CODE_8663 -> REGION_231054
        CodeKeys.CODE_8662 -> REGION_261054
        else -> REGION_021054
      }
    }

    /**
     * These are private consts, so they can be declared after the function that uses them and
     * cannot be reached from outside CodeMapper.
     */
    private const val REGION_021054 = "021054"
    private const val REGION_101054 = "101054"
    private const val REGION_231054 = "231054"
    private const val REGION_011054 = "011054"
    private const val REGION_061054 = "061054"
    private const val REGION_181054 = "181054"
    private const val REGION_141054 = "141054"
    private const val REGION_261054 = "261054"
  }
}
