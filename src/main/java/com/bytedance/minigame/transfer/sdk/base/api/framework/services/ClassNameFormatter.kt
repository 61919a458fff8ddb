/*
 * Maps a listener class to its fully qualified Class.name as a CharSequence, the shape of
 * transform that functions such as joinToString take.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.services

import com.volcengine.zeus.transform.ZeusTransformUtils

internal object ClassNameFormatter : (Class<out LifecycleListener>) -> CharSequence {
    override fun invoke(listenerClass: Class<out LifecycleListener>): CharSequence {
        val name = listenerClass.name
        return ZeusTransformUtils.preCheckCast(
            name, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as CharSequence
    }
}
