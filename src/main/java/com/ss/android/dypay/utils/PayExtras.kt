/*
 * Holds one hand-off's parameters plus a random session id and creation time fixed when the object
 * is built. create makes a fresh one each time, save keeps it in a single companion slot that
 * getCurrentExtras reads, and toBundle flattens it for the cashier.
 */
package com.ss.android.dypay.utils

import android.os.Bundle
import java.util.UUID

/**
 * The session of the current hand-off: who pays whom, from where, and since when. Saved by
 * DyPayLauncher, read by EventTracker and handed to the Douyin cashier as intent extras.
 */
class PayExtras private constructor(
    val cjSource: String,
    val appId: String,
    val merchantId: String,
    val extraParams: Map<String, String>?
) {
    val clientSessionId: String = UUID.randomUUID().toString()
    val clientBaseTime: Long = System.currentTimeMillis()

    fun toBundle(): Bundle {
        // A null extraParams is sent as the JSON of an empty map, and extra_params always travels
        // as a string.
        return BundleUtil.toBundle(
            mapOf(
                "cj_source" to cjSource,
                "app_id" to appId,
                "merchant_id" to merchantId,
                "client_session_id" to clientSessionId,
                "client_base_time" to clientBaseTime,
                "extra_params" to JsonUtil.mapToJson(extraParams ?: emptyMap<String, String>()).toString()
            )
        )
    }

    companion object {
        private var current: PayExtras? = null

        fun create(cjSource: String, appId: String, merchantId: String, extraParams: Map<String, String>?) =
            PayExtras(cjSource, appId, merchantId, extraParams)

        fun save(extras: PayExtras?) {
            // save(null) clears the slot, after which getCurrentExtras returns null.
            current = extras
        }

        fun getCurrentExtras(): PayExtras? = current
    }
}
