/*
 * Lazily creates one shared CashierPreloader, which warms up the integrated and front counter
 * services found through CJPayServiceManager and skips any that are not registered.
 */
package com.android.ttcjpaysdk.cashdesk

import com.android.ttcjpaysdk.base.service2.CJPayServiceManager
import com.android.ttcjpaysdk.base.service2.ICJPayFrontCounterService
import com.android.ttcjpaysdk.base.service2.ICJPayIntegratedCounterService

/**
 * 收银台 SDK 预加载入口。
 */
class CashierPreloader private constructor() {

    companion object {
        @JvmStatic
        val singleInstance: CashierPreloader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CashierPreloader()
        }

        @JvmStatic
        fun getInstance(): CashierPreloader {
            return singleInstance
        }
    }

    /**
     * 预加载聚合收银台与前置收银台服务，异常均忽略。
     */
    fun preLoad() {
        try {
            val preloader: ICJPayIntegratedCounterService? =
                CJPayServiceManager.getInstance().getIService(ICJPayIntegratedCounterService::class.java)
            if (preloader != null) {
                preloader.preLoad()
            }
        } catch (e: Throwable) {}
        // A separate try lets the front service still preload if the integrated service fails.
        // Catching Throwable also swallows errors.
        try {
            CJPayServiceManager.getInstance().getIService(ICJPayFrontCounterService::class.java)?.preLoad()
        } catch (e: Throwable) {}
    }
}
