/*
 * Adds no members of its own; implementations get their lifecycle callbacks from
 * LifecycleListener.
 */
package com.bytedance.minigame.transfer.sdk.security.api

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

interface AntiProtectFeature: LifecycleListener{

}
