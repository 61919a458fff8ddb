/*
 * Maps retain type positions to names and keeps retain state in preferences. It stores the latest
 * retain info as JSON under one key. It also stores the trade number a keep dialog was last shown
 * for, which decides whether it shows again.
 */
package com.android.ttcjpaysdk.base.ui.data

import android.text.TextUtils
import com.android.ttcjpaysdk.base.config.InfoJsonConverter
import com.android.ttcjpaysdk.base.utils.PreferenceUtils

object KeepDialogRetainManager {
    val defaultRetainTypes =
        listOf("retain_type_default", "retain_type_text", "retain_type_bonus")
    var retainPages = listOf("home_page", "verify_page")

    /**
     * Out-of-range positions, negatives included, return an empty string; for example, 2 gives
     * "retain_type_bonus".
     */
    fun getRetainType(typePosition: Int): String {
        return if (typePosition in defaultRetainTypes.indices) {
            defaultRetainTypes[typePosition]
        } else {
            ""
        }
    }

    fun saveRetainInfo(tradeNo: String?, retainFrom: String, retainTypeStr: String) {
        // Without a trade number nothing is written; every save uses the same single key.
        if (TextUtils.isEmpty(tradeNo)) {
            return
        }

        InfoJsonConverter.toJson(RetainInfo(tradeNo!!, retainTypeStr, retainFrom)).also {
            PreferenceUtils.putString2(
                "cj_pay_sp_key_keep_dialog_retain_info_sp",
                it?.toString() ?: ""
            )
        }
    }

    /**
     * True only for a non-empty value that differs from the one last stored by saveShowedTradeNo.
     */
    fun shouldShowForTradeNo(hashedTradeNo: String): Boolean {
        return !TextUtils.isEmpty(hashedTradeNo) &&
                !TextUtils.equals(
                    hashedTradeNo,
                    PreferenceUtils.getString3("cj_pay_sp_key_keep_dialog_showed_with_trade_no", "")
                )
    }

    fun saveShowedTradeNo(hashedTradeNo: String) {
        if (!TextUtils.isEmpty(hashedTradeNo)) {
            PreferenceUtils.putString2(
                "cj_pay_sp_key_keep_dialog_showed_with_trade_no",
                hashedTradeNo
            )
        }
    }


}
