/*
 * Provides the same two lookups as the 26–28 variant. The difference is that
 * android.app.ActivityManager is loaded by name through ZeusTransformUtils with the plugin
 * identifier before IActivityManagerSingleton is read from it. Each failure is logged under the
 * shared base tag and turned into null.
 */
package com.bytedance.minigame.transfer.sdk.hook

import com.bytedance.minigame.transfer.sdk.util.FieldUtil
import com.bytedance.minigame.transfer.sdk.util.Logger2
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.reflect.Field

class ActivityManagerHookerUpper29 : BaseActivityManagerHooker() {

    /**
     * Only ClassNotFoundException is caught; other errors propagate to the caller.
     */
    override fun getActivityManagerClass(): Class<*>? {
        return try {
            ZeusTransformUtils.forName("android.app.IActivityManager", "com.bytedance.minigame.transfer.plugin")
        } catch (e: ClassNotFoundException) {
            Logger2.warnWithError(
                "Anti_BaseActivityManagerHooker",
                "ActivityManagerAMHookerUpper29, forName android.app.IActivityManager failed", e
            )
            null
        }
    }

    override fun getSingletonField(): Field? {
        return try {
            // Both the by-name class load and the field lookup sit inside the try, so either
            // failing returns null.
            val activityManagerClass = ZeusTransformUtils.forName("android.app.ActivityManager", "com.bytedance.minigame.transfer.plugin")
            return FieldUtil.getField(activityManagerClass, "IActivityManagerSingleton")
        } catch (e: Throwable) {
            Logger2.warnWithError(
                "Anti_BaseActivityManagerHooker",
                "ActivityManagerAMHookerUpper29, get IActivityManagerSingleton failed", e
            )
            null
        }
    }

}
