package com.bytedance.minigame.transfer.sdk.hook

import android.content.Intent
import com.bytedance.minigame.transfer.sdk.security.antihook.AntiCPConfig
import com.bytedance.minigame.transfer.sdk.security.antihook.AntiHookHelper
import com.bytedance.minigame.transfer.sdk.alipay.order.AntiPayCheatHelper
import com.bytedance.minigame.transfer.sdk.anti.apk.ApkInstallAntiHelper
import com.bytedance.minigame.transfer.sdk.anti.AntiAuthorizeHelper
import com.bytedance.minigame.transfer.sdk.util.Logger2
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 需要处理二个点，一个是启动Activity的时候，二个是Service的时候
 */
class ActivityManagerHandler(private val mActivityManager: Any) : InvocationHandler {
    companion object {
        private const val TAG = "Anti_IActivityManagerHandler"

        private const val START_ACTIVITY_FOR_RESULT = "startActivityForResult"
        private const val START_ACTIVITY = "startActivity"
        private const val BIND_SERVICE = "bindService"
        private const val BIND_SERVICE_INSTANCE = "bindServiceInstance"
        private const val BIND_ISOLATED_SERVICE = "bindIsolatedService"
    }

    /**
     * The flags are read once, at construction. Later config changes do not reach an existing
     * handler.
     */
    private var enableActivityHook = AntiCPConfig.getConfig().payCheatAntiEnable
    private var enableServiceHook =  AntiCPConfig.getConfig().apkInstallAntiEnable
    private var enableProviderHook = AntiCPConfig.getConfig().dyOpenSdkAntiEnable

    override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        if (args != null) {
            // 1、处理Activity启动的时候
            if (START_ACTIVITY == method?.name || START_ACTIVITY_FOR_RESULT == method?.name) {
                // 处理Intent对象
                var preIntent: Intent? = null
                // Only the first Intent argument is used. If there is none, each helper receives
                // null.
                for (arg in args) {
                    if (arg is Intent) {
                        preIntent = arg
                        break
                    }
                }
                Logger2.logMessage(TAG, "invoked ${method?.name}, args=${args.contentToString()}", true)

                // The three checks are independent. Each enabled helper sees the same Intent, in
                // this order.
                if (enableActivityHook) {
                    AntiPayCheatHelper.handle(AntiHookHelper.getApplicationContext(), preIntent)
                }
                if (enableServiceHook) {
                    ApkInstallAntiHelper.handle(AntiHookHelper.getApplicationContext(), preIntent)
                }
                if (enableProviderHook) {
                    AntiAuthorizeHelper.handle(AntiHookHelper.getApplicationContext(), preIntent)
                }
            }

            // Service binding is gated by the pay-cheat flag, not the service flag.
            if ((BIND_SERVICE == method?.name || BIND_ISOLATED_SERVICE == method?.name || BIND_SERVICE_INSTANCE == method?.name) && enableActivityHook) {
                // 处理Intent对象
                var preIntent: Intent? = null
                // The default is index 4 when no argument's class name contains
                // "ServiceConnection". With several matches, the last one wins, and likewise the
                // last Intent.
                var serviceConnectionIndex = 4
                for (index in args.indices) {
                    val arg = args[index]
                    if (arg != null) {
                        if (arg is Intent) {
                            preIntent = arg
                        }
                        val name = arg.javaClass.name
                        if (name.contains("ServiceConnection")) {
                            serviceConnectionIndex = index
                        }
                    }
                }

                Logger2.logMessage(TAG, "invoked ${method?.name}, args=${args.contentToString()}", true)

                // This keeps the default index from running past a shorter argument list.
                if (serviceConnectionIndex < args.size) {
                    val pendingConnection = args[serviceConnectionIndex]
                    // A null result keeps the original connection.
                    AntiPayCheatHelper.intercept(preIntent, pendingConnection)?.also { interceptConnection ->
                        args[serviceConnectionIndex] = interceptConnection
                    }
                }
            }
        }

        return try {
            if (args != null) method?.invoke(mActivityManager, *args) else method?.invoke(mActivityManager)
        } catch (e: InvocationTargetException) {
            // The caller gets what the system threw, as it would without the proxy.
            throw e.targetException
        }
    }
}
