/*
 * Registers one new implementation for each of six service interfaces with PluginServiceManager,
 * at most once. An AtomicBoolean gate turns every call after the first into a no-op, including
 * concurrent calls. The registration order below is therefore the only order the manager sees from
 * this loader.
 */
package com.bytedance.minigame.transfer.sdk.impl

import com.bytedance.minigame.transfer.sdk.api.applog.IApiAppLogService
import com.bytedance.minigame.transfer.sdk.api.business.api.IMinigameCommonService
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPaymentService
import com.bytedance.minigame.transfer.sdk.api.business.api.update.IAppUpdateService
import com.bytedance.minigame.transfer.sdk.api.init.IInitService
import com.bytedance.minigame.transfer.sdk.api.service.PluginServiceManager
import com.bytedance.minigame.transfer.sdk.impl.applog.AppLogServiceImpl
import com.bytedance.minigame.transfer.sdk.impl.business.CommonServiceImpl
import com.bytedance.minigame.transfer.sdk.impl.account.AccountServiceImpl
import com.bytedance.minigame.transfer.sdk.impl.payment.PaymentServiceImpl
import com.bytedance.minigame.transfer.sdk.impl.update.AppUpdateServiceImpl
import com.bytedance.minigame.transfer.sdk.impl.init.InitService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

/**
 * 服务注册者
 * 统一加载并注册所有插件服务
 */
object PluginServiceLoader {

    /**
     * The first caller sets this to true before registering, and nothing resets it, so if a
     * registration throws, a later call will not retry.
     */
    private val hasLoaded = AtomicBoolean(false)
    
    /**
     * 加载所有插件服务
     * 确保只执行一次
     */
    @JvmStatic
    fun loadPluginServices() {
        // compareAndSet lets exactly one caller win the false-to-true switch. Every other caller
        // skips the block without waiting, so a racing caller on another thread can return before
        // the services are registered.
        if (hasLoaded.compareAndSet(false, true)) {
            // 注册初始化服务
            PluginServiceManager.registerService(
                IInitService::class.java,
                InitService()
            )

            // 注册app-log服务
            PluginServiceManager.registerService(
                IApiAppLogService::class.java,
                AppLogServiceImpl()
            )

            // 注册业务通用服务
            PluginServiceManager.registerService(
                IMinigameCommonService::class.java,
                CommonServiceImpl()
            )

            // 注册账号服务
            PluginServiceManager.registerService(
                IAccountService::class.java,
                AccountServiceImpl()
            )

            // 注册支付服务
            PluginServiceManager.registerService(
                IPaymentService::class.java,
                PaymentServiceImpl()
            )

            // 注册应用更新服务
            PluginServiceManager.registerService(
                IAppUpdateService::class.java,
                AppUpdateServiceImpl()
            )
        }
    }
}
