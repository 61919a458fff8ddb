/*
 * Shared holder for the app context, the config and the logger, which setup fills during
 * EventMapManager.init.
 */
package com.bytedance.applog.map.api

import android.content.Context
import com.bytedance.applog.log.Logger2
import java.lang.ref.WeakReference
import unnamed.AppLogMapLogger

object MapRuntime {

    var context: WeakReference<Context>? = null
    internal var config: MapConfig? = null

    var logger: Logger2? = null
      set(value) {
            field = value
      }

    internal fun setup(
            context: Context,
            config: MapConfig
    ) {
        // A weak reference, so this singleton does not keep the Context alive.
        this.context = WeakReference(context)
        this.config = config
        // When logging is disabled, the logger is left as it was, not cleared.
        if (config.logEnabled()) {
            logger = AppLogMapLogger()
        }
    }
}
