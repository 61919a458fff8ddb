package com.ss.android.dypay.api

object DyPayConstant {
    const val RESULT_CODE_SUCCESS = 0
    const val RESULT_CODE_CANCEL = 1
    const val RESULT_CODE_FAILED = 2
    const val KEY_TOKEN = "token"
    const val KEY_VERSION = "version"
    const val KEY_RESULT_CODE = "resultCode"
    const val KEY_RESULT_MSG = "errorMsg"
    const val KEY_EXTRA_PARAMS = "extraParams"

    //========DY PAY 转场动画 key===================
    ///dysdk activity 转场时动画的fade in 动画
    const val DY_PAY_SDK_ACTIVITY_FADE_IN_ANIMATION_KEY =
        "dy_pay_sdk_activity_fade_in_animation_key"

    ///dysdk activity 转场时动画的fade out 动画
    const val DY_PAY_SDK_ACTIVITY_FADE_OUT_ANIMATION_KEY =
        "dy_pay_sdk_activity_fade_out_animation_key"

    ///dysdk activity 转场时动画的add in 动画, 仅作为key
    const val DY_PAY_SDK_ACTIVITY_ADD_IN_ANIMATION_KEY =
        "dy_pay_sdk_activity_add_in_animation_key"

    ///dysdk activity 转场时动画的remove out 动画, 仅作为key
    const val DY_PAY_SDK_ACTIVITY_REMOVE_OUT_ANIMATION_KEY =
        "dy_pay_sdk_activity_remove_out_animation_key"

    /**
     * Codes are stored as strings, so a failure carries resultCode "2" and errorMsg defaults to
     * "".
     */
    fun getErrorResult(errorMsg: String = ""): Map<String, String> {
        return mapOf(
            KEY_RESULT_CODE to RESULT_CODE_FAILED.toString(),
            KEY_RESULT_MSG to errorMsg
        )
    }
}
