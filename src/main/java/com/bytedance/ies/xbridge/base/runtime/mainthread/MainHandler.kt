/*
 * Hands out one Handler bound to the main Looper, created on the first getHandler() call and
 * reused for every later call.
 */
package com.bytedance.ies.xbridge.base.runtime.mainthread

import android.os.Handler
import android.os.Looper

object MainHandler {

    private object MainHandlerProvider : () -> Handler {
        override fun invoke(): Handler {
            return createHandler()
        }

        fun createHandler(): Handler = Handler(Looper.getMainLooper())
    }

    /**
     * Kotlin's lazy() is synchronized by default, so concurrent first calls still build only one
     * Handler.
     */
    private val handlerLazy: Lazy<Handler> = lazy(MainHandlerProvider)

    @JvmStatic
    fun prepare() {
    }

    @JvmStatic
    fun getHandler(): Handler {
        return handlerLazy.value
    }
}
