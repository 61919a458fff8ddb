/*
 * Turns a listener class into its fully qualified Class.name. The name is passed through
 * ZeusTransformUtils.preCheckCast and cast to CharSequence.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.services

import com.volcengine.zeus.transform.ZeusTransformUtils

internal object ClassNameMapper : (Class<out LifecycleListener>) -> CharSequence {
    override fun invoke(listenerClass: Class<out LifecycleListener>): CharSequence {
        val name = listenerClass.name
        return ZeusTransformUtils.preCheckCast(
            name, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as CharSequence
    }
}
