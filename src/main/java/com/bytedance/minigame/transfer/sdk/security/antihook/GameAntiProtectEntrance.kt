/*
 * Runs Flipped's hidden-API routine and then starts the hook setup. Each step catches its own
 * Throwable and logs it at debug level. A failure in the first step therefore still lets the
 * second run, and neither failure reaches the caller.
 */
package com.bytedance.minigame.transfer.sdk.security.antihook

import android.content.Context
import com.bytedance.mira.plugin.hook.flipped.Flipped
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger

object GameAntiProtectEntrance {
    private const val TAG = "Anti_GameAntiProtectEntrance"
    fun init(context: Context) {
        try {
            Flipped.invokeHiddenApiRestrictions()
        }catch (e: Throwable) {
            SdkLogger
                .d(
                    TAG,
                    "invokeHiddenApiRestrictions failed: ${e.message}"
                )
        }
        try {
            AntiHookHelper.tryHook()
        } catch (e: Throwable) {
            SdkLogger
                .d(
                    TAG,
                    "init anti protect failed: ${e.message}"
                )
        }

    }



}
