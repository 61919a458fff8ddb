/*
 * Serializable degrade entry that pairs a merchant ID and an app ID with a degrade flag. The IDs
 * default to null and the flag to false.
 */
package com.android.ttcjpaysdk.base.settings.model

import com.android.ttcjpaysdk.base.config.Marker

import java.io.Serializable

class MerchantDegradeSettings : Marker, Serializable {
    @JvmField var merchantId: String? = null
    @JvmField var appId: String? = null
    @JvmField var isNeedDegrade: Boolean = false
}
