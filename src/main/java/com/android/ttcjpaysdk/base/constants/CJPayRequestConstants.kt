/*
 * Holds string keys for request and risk events, plus the fully qualified class name that
 * CJPayMetaSecHelper loads to decide whether MetaSec is present.
 */
package com.android.ttcjpaysdk.base.constants

class CJPayRequestConstants {
    companion object {
        const val RISK_USER_VERIFY_RESULT = "caijing_risk_user_verify_result"
        const val RISK_BIND_UNIONPAY_REQUEST = "caijing_risk_bind_unionpay_request"
        const val RISK_UNIONPAY_BIND_CARD_REQUEST = "caijing_risk_unionpay_bind_card_request"
        /**
         * Changing this name changes which class the availability check loads; if loading it
         * throws, MetaSec reporting is turned off.
         */
        const val META_SEC_MANAGER_CLASS_NAME = "com.bytedance.mobsec.metasec.ml.MSManagerUtils"

        const val INITIALIZATION_REQUEST = "caijing_initialization"

        const val CASHDESK_REQUEST = "caijing_cashdesk_request"

        const val PAY_REQUEST = "caijing_pay_request"
        const val WITHDRAW_REQUEST = "caijing_withdraw_request"
        const val TWO_ELEMENTS_VALIDATION_REQUEST = "caijing_two_elements_validation"
        const val TWO_ELEMENTS_FAST_SIGN_REQUEST = "caijing_two_elements_fast_sign"

        const val RISK_SIGN_SMS_CHECK_REQUEST = "caijing_risk_sign_sms_check_request"
        const val RISK_FAST_SIGN_REQUEST = "caijing_risk_fast_sign_request"
        const val RISK_SET_PAY_PWD_REQUEST = "caijing_risk_set_pay_pwd_request"
        const val FORGET_PAY_PWD_REQUEST = "caijing_forget_pay_pwd_request"
    }
}
