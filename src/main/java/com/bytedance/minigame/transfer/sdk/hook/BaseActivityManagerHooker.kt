package com.bytedance.minigame.transfer.sdk.hook

import com.bytedance.minigame.transfer.sdk.util.FieldUtil
import com.bytedance.minigame.transfer.sdk.util.Logger2
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/**
 * 进行IActivityManager的hook
 */
abstract class BaseActivityManagerHooker {
    companion object {
        const val TAG = "Anti_BaseActivityManagerHooker"
    }

    /**
     * The field must be static and hold an android.util.Singleton, since it is read with
     * get(null).
     */
    abstract fun getSingletonField(): Field?

    abstract fun getActivityManagerClass(): Class<*>?

    private fun getSingletonInstance(): Any? {
        // A missing or inaccessible field yields null, and hook() then changes nothing.
        return getSingletonField()?.let {
            try {
                it.get(null)
            } catch (e: IllegalAccessException) {
                null
            }
        }
    }

    /**
     * This swaps the singleton's mInstance for a proxy that forwards to the current instance. Any
     * failure is logged, and the current instance stays in place.
     */
    fun hook() {
        try {
            val iActivityManagerSingleton = getSingletonInstance() ?: run {
                Logger2.warn(TAG, "hook @${this.javaClass.simpleName}, ignore for iActivityManagerSingleton is null")
                return
            }
            val singletonClass = ZeusTransformUtils.forName("android.util.Singleton", "com.bytedance.minigame.transfer.plugin")
            val getMethod = singletonClass.getDeclaredMethod("get")
            getMethod.isAccessible = true

            // Calling get() makes the lazy singleton create its instance first, so there is a real
            // object to wrap before mInstance is overwritten.
            val originInstance = getMethod.invoke(iActivityManagerSingleton) ?: run {
                Logger2.warn(TAG, "hook @${this.javaClass.simpleName}, ignore for originInstance from Singleton.get() is null")
                return
            }
            // 创建动态代理
            val activityManagerClazz = getActivityManagerClass() ?: run {
                Logger2.warn(TAG, "hook @${this.javaClass.simpleName}, ignore for activityManagerClazz is null")
                return
            }
            val proxyInstance = Proxy.newProxyInstance(
                Thread.currentThread().contextClassLoader,
                arrayOf(activityManagerClazz),
                ZeusTransformUtils.preCheckCast(ActivityManagerHandler(originInstance), InvocationHandler::class.java, "com.bytedance.minigame.transfer.plugin") as InvocationHandler
            )

            // This writes the field directly because Singleton offers no setter.
            FieldUtil.setFieldValue(singletonClass, iActivityManagerSingleton, "mInstance", proxyInstance)

            Logger2.logMessage(TAG, "hook @${this.javaClass.simpleName} success")
        } catch (t: Throwable) {
            Logger2.warnWithError(TAG, "hook @${this.javaClass.simpleName} failed", t)
        }
    }
}
