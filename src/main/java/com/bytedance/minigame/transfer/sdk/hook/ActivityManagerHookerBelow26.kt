/*
 * Supplies the two lookups the base hooker needs on older platforms: the IActivityManager
 * interface loaded by name, and the static gDefault field of ActivityManagerNative, which holds
 * the activity manager singleton there. Both lookups log a warning and return null on failure
 * instead of throwing.
 */
package com.bytedance.minigame.transfer.sdk.hook

import com.bytedance.minigame.transfer.sdk.util.FieldUtil
import com.bytedance.minigame.transfer.sdk.util.Logger2
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.reflect.Field

class ActivityManagerHookerBelow26 : BaseActivityManagerHooker() {

    /**
     * Only ClassNotFoundException is caught, so other errors from the lookup reach the caller.
     */
    override fun getActivityManagerClass(): Class<*>? {
        return try {
            ZeusTransformUtils.forName("android.app.IActivityManager", "com.bytedance.minigame.transfer.plugin")
        } catch (e: ClassNotFoundException) {
            Logger2.warnWithError(
                "Anti_BaseActivityManagerHooker",
                "ActivityManagerHookerBelow26, forName android.app.IActivityManager failed", e
            )
            null
        }
    }

    /**
     * Any Throwable, including a missing class or a missing field, yields null.
     */
    override fun getSingletonField(): Field? {
        return try {
            val activityManagerNativeClass = ZeusTransformUtils.forName("android.app.ActivityManagerNative", "com.bytedance.minigame.transfer.plugin")
            return FieldUtil.getField(activityManagerNativeClass, "gDefault")
        } catch (e: Throwable) {
            Logger2.warnWithError("Anti_BaseActivityManagerHooker", "ActivityManagerHookerBelow26, get gDefault failed", e)
            null
        }
    }

}
