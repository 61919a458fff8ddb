/*
 * Pairs a spend timestamp with a count, as plain data only.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

data class LimitRecord(
    val spendTimestamp: Long,
    val count: Int
)
