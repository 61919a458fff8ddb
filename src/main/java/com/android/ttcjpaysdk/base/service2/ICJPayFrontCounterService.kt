/*
 * Contract through which the front counter module is preloaded before use.
 */
package com.android.ttcjpaysdk.base.service2

/**
 * The front counter module, as CashierPreloader warms it up.
 */
interface ICJPayFrontCounterService : ICJPayService {
    fun preLoad()
}
