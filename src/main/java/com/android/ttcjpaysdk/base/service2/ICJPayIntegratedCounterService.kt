/*
 * Contract for preloading the integrated counter and reading its current process info, which is
 * non-null by type.
 */
package com.android.ttcjpaysdk.base.service2

import com.android.ttcjpaysdk.base.service.bean.CJPayProcessInfoBean

/**
 * The integrated counter module, as CashierPreloader warms it up.
 */
interface ICJPayIntegratedCounterService : ICJPayService {
    fun preLoad()

    fun getProcessInfo(): CJPayProcessInfoBean
}
