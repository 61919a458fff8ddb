/*
 * Server model for the degrade setting: a nullable list of per-app, per-merchant entries whose
 * flags choose H5 pages; a flag missing from the JSON stays false.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.config.Marker
import java.io.Serializable

/**
 * The "cjpay_degrade" setting: one entry a merchant, saying which pages open as H5 pages.
 */
class DegradeSettings(
    @JvmField var degrade_infos: List<DegradeInfo>? = null
) : Marker, Serializable {

    /**
     * Also Serializable, because the outer class's list can only be serialised if its entries are.
     */
    class DegradeInfo(
        @JvmField var cjpay_app_id: String? = null,
        @JvmField var cjpay_merchant_id: String? = null,
        @JvmField var bdpay_app_id: String? = null,
        @JvmField var bdpay_merchant_id: String? = null,
        @JvmField var is_pay_use_h5: Boolean = false,
        @JvmField var is_bdpay_use_h5: Boolean = false,
        @JvmField var is_card_list_use_h5: Boolean = false,
        @JvmField var is_balance_withdraw_use_h5: Boolean = false,
        @JvmField var is_balance_recharge_use_h5: Boolean = false
    ) : Marker, Serializable
}
