package com.android.ttcjpaysdk.base.service2

/**
 * The integrated counter module, as CashierPreloader warms it up.
 */
interface ICJPayIntegratedCounterService : ICJPayService {
    fun preLoad()
}
