/*
 * Maps a keep dialog type string to an enum constant.
 */
package com.android.ttcjpaysdk.base.ui.data

enum class KeepDialogTypeInLynx(var type: String) {
    CHANGE_PAY_METHOD("retain_type_other_pay_type");  //切换支付方式

    companion object {
        /**
         * Returns null for null or for any unmatched string.
         */
        fun findByType(type: String?): KeepDialogTypeInLynx? {
            return KeepDialogTypeInLynx.values().find {
                it.type == type
            }
        }
    }
}
