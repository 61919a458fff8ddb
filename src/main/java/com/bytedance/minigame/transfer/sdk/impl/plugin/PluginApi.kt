/*
 * Marker type: plugins are lifecycle listeners with nothing added.
 */
package com.bytedance.minigame.transfer.sdk.impl.plugin

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

interface PluginApi: LifecycleListener {
}
