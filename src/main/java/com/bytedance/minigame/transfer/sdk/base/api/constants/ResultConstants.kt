/*
 * Stamps a success or failure outcome onto a JSON parameter object and turns booleans into 1/0
 * flags, as an int or as a string. All members sit in a companion, so callers use them straight
 * off the class.
 */
package com.bytedance.minigame.transfer.sdk.base.api.constants

import org.json.JSONObject

open class ResultConstants {
    companion object BUILDER {

        // 基础结果字段
        const val KEY_RESULT = "result"
        const val KEY_RESULT_TYPE = "result_type"
        const val KEY_ERROR_CODE = "error_code"
        const val KEY_ERROR_MSG = "error_msg"

        // 结果值常量
        const val VALUE_RESULT_SUCCESS = "success"
        const val VALUE_RESULT_FAIL = "fail"

        // 协议相关字段
        const val KEY_IS_PROTOCOL_AGREE = "is_protocol_agree"
        const val FLAG_FALSE = 0
        const val FLAG_TRUE = 1
        const val FLAG_FALSE_STR = "0"
        const val FLAG_TRUE_STR = "1"

        const val START_TYPE = "start_type"
        const val CLICK_TYPE = "click_type"
        const val TOAST_TYPE = "toast_type"

        // ========== 工具方法 ==========
        fun addResultInfo(
            params: JSONObject, isSuccess: Boolean, errorCode: Int, errorMsg: String
        ): JSONObject {
            // Both KEY_RESULT and KEY_RESULT_TYPE receive this same string; for example,
            // isSuccess=false writes "fail" to each.
            val result = if (isSuccess) VALUE_RESULT_SUCCESS else VALUE_RESULT_FAIL

            // 标准结果字段
            params.put(KEY_RESULT, result)
            params.put(KEY_RESULT_TYPE, result)
            params.put(KEY_ERROR_CODE, errorCode)
            params.put(KEY_ERROR_MSG, errorMsg)
            // The passed object is changed in place and returned, so any existing result keys are
            // overwritten.
            return params
        }

        /**
         * true gives 1 and false gives 0.
         */
        fun toIntFlag(flag: Boolean) = if (flag) FLAG_TRUE else FLAG_FALSE

        fun toStringFlag(flag: Boolean) = if (flag) FLAG_TRUE_STR else FLAG_FALSE_STR
    }
}
