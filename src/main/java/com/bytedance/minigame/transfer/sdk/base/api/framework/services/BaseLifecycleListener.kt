/*
 * Gives lifecycle listeners a dispatcher that routes the string names on_load, on_start_begin and
 * on_start_finish to overridable hooks. Each name runs at most once per instance. A hook's
 * exception is caught and logged through SdkLogger instead of reaching the caller.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.services

import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseLifecycleListener : LifecycleListener {
    /**
     * Records every method name seen, including unknown ones. Entries are never removed, so a
     * repeated name is ignored for the life of the instance.
     */
    private val hasDispatchedLifecycle = CopyOnWriteArrayList<String>()

    override fun onLifecycle(context: Context, method: String) {
        val wrappedContext = ZeusTransformUtils.wrapperContextForParams(
            context, Context::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as Context

        // addIfAbsent checks and adds in one atomic step, so two threads sending the same name
        // dispatch it once. The name is stored before the hook runs, so a hook that throws is not
        // retried.
        if (!hasDispatchedLifecycle.addIfAbsent(method)) {
            return
        }
        runCatching {
            // Names other than the three constants match no branch and do nothing.
            when (method) {
                LIFECYCLE_ON_LOAD -> onLoad(wrappedContext)
                LIFECYCLE_ON_START_BEGIN -> onStartBegin(wrappedContext)
                LIFECYCLE_ON_START_FINISH -> onStartFinish(wrappedContext)
            }
        }.onFailure {
            SdkLogger.e("onLifecycle", "dispatch lifecycle $method failed", it)
        }
    }

    /**
     * Returns a new empty list on each call. Subclasses override it to name other listener
     * classes.
     */
    override fun thisRunBeforeOthers() = arrayListOf<Class<out LifecycleListener>>()

    override fun thisRunAfterOthers() = arrayListOf<Class<out LifecycleListener>>()

    open fun onLoad(context: Context) {
        ZeusTransformUtils.wrapperContextForParams(
            context, Context::class.java, "com.bytedance.minigame.transfer.plugin"
        )
    }

    open fun onStartBegin(context: Context) {
        ZeusTransformUtils.wrapperContextForParams(
            context, Context::class.java, "com.bytedance.minigame.transfer.plugin"
        )
    }

    open fun onStartFinish(context: Context) {
        ZeusTransformUtils.wrapperContextForParams(
            context, Context::class.java, "com.bytedance.minigame.transfer.plugin"
        )
    }

    companion object {
        const val LIFECYCLE_ON_LOAD = "on_load"
        const val LIFECYCLE_ON_START_BEGIN = "on_start_begin"
        const val LIFECYCLE_ON_START_FINISH = "on_start_finish"
    }
}
