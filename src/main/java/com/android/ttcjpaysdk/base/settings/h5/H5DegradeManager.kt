/*
 * Decides per merchant whether a payment flow should degrade to H5, based on the cjpay_degrade
 * settings string. resolveDegrade parses that JSON array on every call and caches the parsed
 * result in degradeConfig. It then scans the entries in the branch chosen by the key passed as
 * data and fills a fresh MerchantDegradeSettings from the first qualifying entry. A missing
 * setting, a parse error, an unknown key or no match all return that object untouched.
 */
package com.android.ttcjpaysdk.base.settings.h5

import com.android.ttcjpaysdk.base.config.InfoJsonConverter
import com.android.ttcjpaysdk.base.settings.SettingsManager
import com.android.ttcjpaysdk.base.settings.model.DegradeSettings
import com.android.ttcjpaysdk.base.settings.model.MerchantDegradeSettings
import org.json.JSONArray
import org.json.JSONObject

object H5DegradeManager {

    /**
     * resolveDegrade compares its data argument against these values to choose which entry fields
     * are matched and copied.
     */
    val payUseH5Key = "is_pay_use_h5"
    val bdpayUseH5Key = "is_bdpay_use_h5"
    val balanceWithdrawUseH5Key = "is_balance_withdraw_use_h5"
    val cardListUseH5Key = "is_card_list_use_h5"
    val balanceRechargeUseH5Key = "is_balance_recharge_use_h5"

    /**
     * Each resolveDegrade call overwrites this whenever the setting string exists and the
     * conversion does not throw.
     */
    var degradeConfig: DegradeSettings? = null

    // Returns the first matching merchant entry for the given degrade key
    fun resolveDegrade(merchantId: String?, appId: String?, data: String?): MerchantDegradeSettings {
        val merchantDegradeSettings = MerchantDegradeSettings()
        val degradeInfos = SettingsManager.getInstance().getString("cjpay_degrade")
        if (degradeInfos != null) {
            try {
                val json = JSONObject()
                // The raw array is wrapped under degrade_infos so it can be converted into
                // DegradeSettings as a single object.
                json.put("degrade_infos", JSONArray(degradeInfos))
                degradeConfig = InfoJsonConverter.fromJson(json, DegradeSettings::class.java)
                if (degradeConfig != null) {
                    when (data) {
                        payUseH5Key -> {
                            // forEach is inline, so the return inside exits resolveDegrade itself,
                            // and the first matching entry wins.
                            degradeConfig?.degrade_infos?.forEach {
                                // The pay key matches on cjpay_merchant_id; the other four keys
                                // match on bdpay_merchant_id.
                                if (merchantId == it.cjpay_merchant_id) {
                                    merchantDegradeSettings.merchantId = it.cjpay_merchant_id
                                    merchantDegradeSettings.appId = it.cjpay_app_id
                                    merchantDegradeSettings.isNeedDegrade = it.is_pay_use_h5
                                    return merchantDegradeSettings
                                }
                            }
                        }
                        cardListUseH5Key -> {
                            degradeConfig?.degrade_infos?.forEach {
                                if (merchantId == it.bdpay_merchant_id) {
                                    // Unlike the other branches, this one keeps the caller's
                                    // merchantId and appId rather than the entry's ids.
                                    merchantDegradeSettings.merchantId = merchantId
                                    merchantDegradeSettings.appId = appId
                                    merchantDegradeSettings.isNeedDegrade = it.is_card_list_use_h5
                                    return merchantDegradeSettings
                                }
                            }
                        }
                        balanceWithdrawUseH5Key -> {
                            degradeConfig?.degrade_infos?.forEach {
                                // Withdraw and recharge also require their flag to be true, so
                                // entries with the flag off are skipped. If two entries share
                                // bdpay id b1 and only the second enables withdraw, the second is
                                // returned, while the card list branch would return the first.
                                if (merchantId == it.bdpay_merchant_id && it.is_balance_withdraw_use_h5) {
                                    merchantDegradeSettings.merchantId = it.cjpay_merchant_id
                                    merchantDegradeSettings.appId = it.cjpay_app_id
                                    merchantDegradeSettings.isNeedDegrade = it.is_balance_withdraw_use_h5
                                    return merchantDegradeSettings
                                }
                            }
                        }
                        balanceRechargeUseH5Key -> {
                            degradeConfig?.degrade_infos?.forEach {
                                if (merchantId == it.bdpay_merchant_id && it.is_balance_recharge_use_h5) {
                                    merchantDegradeSettings.merchantId = it.cjpay_merchant_id
                                    merchantDegradeSettings.appId = it.cjpay_app_id
                                    merchantDegradeSettings.isNeedDegrade = it.is_balance_recharge_use_h5
                                    return merchantDegradeSettings
                                }
                            }
                        }
                        bdpayUseH5Key -> {
                            degradeConfig?.degrade_infos?.forEach {
                                if (merchantId == it.bdpay_merchant_id) {
                                    merchantDegradeSettings.merchantId = it.bdpay_merchant_id
                                    merchantDegradeSettings.appId = it.bdpay_app_id
                                    merchantDegradeSettings.isNeedDegrade = it.is_bdpay_use_h5
                                    return merchantDegradeSettings
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            } catch (e: Exception) {
                // Parse failures are only logged, and the method then returns the default object
                // as if nothing matched.
                e.printStackTrace()
            }
        }
        return merchantDegradeSettings
    }
}
