/*
 * Holds deprecated integer and string constants, grouped as type, mode, level and state values, a
 * country code, and string keys for pay parameters.
 */
package com.android.ttcjpaysdk.base

@Deprecated("This class is deprecated! Please replace it with CJPayConstant")
class LegacyConstants {
    companion object {
        const val TYPE_ZERO = 0
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val MODE_ZERO = 0
        const val MODE_ONE = 1
        const val MODE_TWO = 2
        const val COUNTRY_CODE = "cn"

        /**
         * String key constants named for the pay request, login token, pay result and server type
         * parameters.
         */
        const val KEY_PAY_REQUEST_PARAMS = "TTCJPayKeyPayRequestParams"
        const val KEY_LOGIN_TOKEN_PARAMS = "TTCJPayKeyLoginTokenParams"
        const val LEVEL_ZERO = 0
        const val KEY_PAY_RESULT_PARAMS = "TTCJPayKeyPayResultParams"
        const val KEY_SERVER_TYPE_PARAMS = "TTCJPayKeyServerTypeParams"

        const val STATE_ZERO = 0
        const val STATE_ONE = 1
        const val STATE_THREE = 3
    }
}
