/*
 * Callback a module answers through: a non-null text result plus optional bytes.
 */
package com.android.ttcjpaysdk.base.service2

/** A module's answer: its result as text, with any bytes it made. */
interface ICJPayServiceRetCallBack {
    fun onResult(result: String, data: ByteArray?)
}
