/*
 * Adds the shared bridge handlers to the JsbBridge service at most once per process. The first
 * call to registerPlugins flips the flag and registers five new handler instances:
 * GlobalJsbModule, PublishEventJsb, XJsbNetwork, ReportAppLogJsb and StorageJsb. Later calls
 * return without doing anything.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.jsb

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbBridge
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 注册全局公共 JSB，只执行一次
 */
object GlobalJsbRegistrar {
    /**
     * Once this is set it is never cleared, so registration cannot be repeated while the object
     * lives.
     */
    private val registered = AtomicBoolean(false)

    fun registerPlugins() {
        // compareAndSet lets exactly one caller through, even when several threads call at the
        // same time. The flag is set before the service lookup. A first call made while no
        // JsbBridge service is available therefore registers nothing, and later calls do not try
        // again.
        if (registered.compareAndSet(false, true)) {
            // Each handler is added as its own new instance, in the order written. The module
            // defined alongside this object comes first.
            ZeusTransformUtils.preCheckCast(ServiceLocator.optionalService(JsbBridge::class.java), JsbBridge::class.java, "com.bytedance.minigame.transfer.plugin")?.also { jsbBridge ->
                jsbBridge.addGlobalTypeHandler(ZeusTransformUtils.preCheckCast(
                    GlobalJsbModule(),
                    JsbTypes::class.java, "com.bytedance.minigame.transfer.plugin"
                ))
                jsbBridge.addGlobalTypeHandler(ZeusTransformUtils.preCheckCast(
                    PublishEventJsb(),
                    JsbTypes::class.java, "com.bytedance.minigame.transfer.plugin"
                ))
                jsbBridge.addGlobalTypeHandler(ZeusTransformUtils.preCheckCast(
                    XJsbNetwork(),
                    JsbTypes::class.java, "com.bytedance.minigame.transfer.plugin"
                ))
                jsbBridge.addGlobalTypeHandler(ZeusTransformUtils.preCheckCast(
                    ReportAppLogJsb(),
                    JsbTypes::class.java, "com.bytedance.minigame.transfer.plugin"
                ))
                jsbBridge.addGlobalTypeHandler(ZeusTransformUtils.preCheckCast(
                    StorageJsb(),
                    JsbTypes::class.java, "com.bytedance.minigame.transfer.plugin"
                ))
            }
        }
    }
}
