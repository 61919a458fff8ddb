/*
 * Registers, once per process, the implementation behind each service interface the SDK looks up
 * through ServiceLocator, plus one bridge method name for the cert SDK. registerPlugins builds
 * every implementation eagerly and hands it to ServiceLocator.instance under its interface class.
 * Later callers, such as PaymentEventReporter, then find these objects with
 * getPlugin(EventTracker::class.java) and similar lookups. The AtomicBoolean makes repeat or
 * concurrent calls return without registering anything, so lookups made before the first call do
 * not see these implementations.
 */
package com.bytedance.minigame.transfer.sdk.impl.init

import com.bytedance.minigame.transfer.sdk.account.impl.AccountServiceImpl
import com.bytedance.minigame.transfer.sdk.account.user.AccountService
import com.bytedance.minigame.transfer.sdk.auth.api.AuthHandler
import com.bytedance.minigame.transfer.sdk.auth.impl.AuthDispatcher
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.info.EventInfoProvider
import com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkBridge
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkStateMonitor
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.impl.applog.AppLogService
import com.bytedance.minigame.transfer.sdk.base.impl.apkinfo.ApkInfoService
import com.bytedance.minigame.transfer.sdk.base.impl.network.NetworkMonitor
import com.bytedance.minigame.transfer.sdk.base.impl.network.NetworkPlugin
import com.bytedance.minigame.transfer.sdk.base.impl.network.RetrofitClientManager
import com.bytedance.minigame.transfer.sdk.base.impl.settings.SettingsService
import com.bytedance.minigame.transfer.sdk.cert.api.CertLauncher
import com.bytedance.minigame.transfer.sdk.cert.impl.FaceLiveCertImpl
import com.bytedance.minigame.transfer.sdk.event.impl.CoreParamsService
import com.bytedance.minigame.transfer.sdk.event.impl.LifecycleEventDispatcher
import com.bytedance.minigame.transfer.sdk.event.listener.AccountEventListener
import com.bytedance.minigame.transfer.sdk.event.listener.TransferEventListener
import com.bytedance.minigame.transfer.sdk.impl.plugin.PluginApi
import com.bytedance.minigame.transfer.sdk.impl.plugin.PluginSettingsLoader
import com.bytedance.minigame.transfer.sdk.pay.api.PayApi
import com.bytedance.minigame.transfer.sdk.pay.impl.PayPluginImpl
import com.bytedance.minigame.transfer.sdk.permission.PermissionManager
import com.bytedance.minigame.transfer.sdk.permission.helper.PermissionManager as PermissionManagerImpl
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolHandler
import com.bytedance.minigame.transfer.sdk.privacy.ui.PrivacyProtocolRenderer
import com.bytedance.minigame.transfer.sdk.security.api.AntiProtectFeature
import com.bytedance.minigame.transfer.sdk.security.impl.SecureService
import com.bytedance.minigame.transfer.sdk.upload.UploadLauncher
import com.bytedance.minigame.transfer.sdk.upload.impl.UploadServiceImpl
import com.bytedance.minigame.transfer.sdk.update.impl.AppUpdateInnerService
import com.bytedance.minigame.transfer.sdk.update.model.AppUpdateApi
import com.bytedance.minigame.transfer.sdk.webview.api.container.WebViewManager
import com.bytedance.minigame.transfer.sdk.webview.api.intercept.InterceptorRegistry
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbBridge
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbBridgeImpl
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.WebViewServiceImpl
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.interceptor.WebRequestInterceptorChain
import com.bytedance.sdk.xbridge.cn.protocol.ClassNameResolver
import com.bytedance.sdk.xbridge.cn.protocol.DefaultMethodFinder
import com.ss.android.cert.manager.bridge.CertOpenByteCertMethod

import java.util.concurrent.atomic.AtomicBoolean

/**
 * As a Kotlin object, it holds a single hasLoaded flag shared by every caller in the process.
 */
object PluginRegistrar {
    
    // Guards against registering the services more than once
    private val hasLoaded = AtomicBoolean(false)
    
    /**
     * Must run before code that expects these services through ServiceLocator; calling it again
     * has no effect.
     */
    fun registerPlugins() {
        // compareAndSet flips false to true atomically, so only the first caller enters the block.
        // A second thread arriving concurrently sees true and returns at once, possibly before the
        // first has finished registering. If any constructor or register call throws, the flag
        // stays true and a later call does not retry the remaining registrations.
        if (hasLoaded.compareAndSet(false, true)) {
            // Each line pairs an interface class key with a fresh instance, so every
            // implementation here is constructed, in this order, even if it is never looked up.
            ServiceLocator.instance.register(PluginApi::class.java, PluginSettingsLoader())
            ServiceLocator.instance.register(TransferEventListener::class.java, CoreParamsService())
            ServiceLocator.instance.register(EventInfoProvider::class.java, ApkInfoService())
            ServiceLocator.instance.register(EventTracker::class.java, AppLogService())
            ServiceLocator.instance.register(NetworkStateMonitor::class.java, NetworkMonitor())
            ServiceLocator.instance.register(NetworkBridge::class.java, NetworkPlugin())
            ServiceLocator.instance.register(NetworkManager::class.java, RetrofitClientManager())
            ServiceLocator.instance.register(SettingsManager::class.java, SettingsService())
            ServiceLocator.instance.register(AccountService::class.java, AccountServiceImpl())
            ServiceLocator.instance.register(AuthHandler::class.java, AuthDispatcher())
            // The helper PermissionManager is imported under the alias PermissionManagerImpl
            // because the interface used as the key has the same simple name.
            ServiceLocator.instance.register(
                PermissionManager::class.java,
                PermissionManagerImpl(),
            )
            // The face-liveness cert launcher is registered next to the bridge method name below,
            // so both cert entry points are set inside the same one-time block.
            ServiceLocator.instance.register(CertLauncher::class.java, FaceLiveCertImpl())
            // The cert SDK's page method, which the XBridge protocol's default finder makes by name.
            ClassNameResolver.register(DefaultMethodFinder.BRIDGE_NAME, "cert.openByteCert", CertOpenByteCertMethod::class.java.name)
            ServiceLocator.instance.register(PrivacyProtocolHandler::class.java, PrivacyProtocolRenderer())
            ServiceLocator.instance.register(JsbBridge::class.java, JsbBridgeImpl())
            ServiceLocator.instance.register(WebViewManager::class.java, WebViewServiceImpl())
            ServiceLocator.instance.register(InterceptorRegistry::class.java, WebRequestInterceptorChain())
            // Because PayApi extends LifecycleListener, the PayPluginImpl object registered here
            // also carries the lifecycle callbacks.
            ServiceLocator.instance.register(PayApi::class.java, PayPluginImpl())
            ServiceLocator.instance.register(AccountEventListener::class.java, LifecycleEventDispatcher())
            ServiceLocator.instance.register(UploadLauncher::class.java, UploadServiceImpl())
            ServiceLocator.instance.register(AntiProtectFeature::class.java, SecureService())
            // Anything added inside the if block is covered by the once-only guard, while code
            // placed outside it would run on every call.
            ServiceLocator.instance.register(AppUpdateApi::class.java, AppUpdateInnerService())
        }
    }
}
