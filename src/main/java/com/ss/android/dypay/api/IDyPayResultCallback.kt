/*
 * The whole outcome arrives as one string map, so codes are compared as strings.
 */
package com.ss.android.dypay.api

/**
 * Result of a Douyin Pay hand-off: resultCode ("0" paid, "1" cancelled, "2" failed), errorMsg and
 * extraParams, as DyPayConstant names them.
 */
interface IDyPayResultCallback {
    fun onResult(result: Map<String, String>)
}
