/*
 * Supplies the lookups for platforms where ActivityManager keeps the IActivityManagerSingleton
 * static field. The IActivityManager interface is loaded by name, while the field is read from the
 * ActivityManager class referenced directly. Failures are logged under the shared base tag and
 * return null.
 */
package com.bytedance.minigame.transfer.sdk.hook

import android.app.ActivityManager
import com.bytedance.minigame.transfer.sdk.util.FieldUtil
import com.bytedance.minigame.transfer.sdk.util.Logger2
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.reflect.Field

class ActivityManagerHookerUpper26To28 : BaseActivityManagerHooker() {

    /**
     * Only ClassNotFoundException is caught; other errors propagate.
     */
    override fun getActivityManagerClass(): Class<*>? {
        return try {
            ZeusTransformUtils.forName("android.app.IActivityManager", "com.bytedance.minigame.transfer.plugin")
        } catch (e: ClassNotFoundException) {
            Logger2.warnWithError(
                "Anti_BaseActivityManagerHooker",
                "ActivityManagerHooker26To28, forName android.app.IActivityManager failed", e
            )
            null
        }
    }

    override fun getSingletonField(): Field? {
        return try {
            // The class comes from a direct reference rather than a by-name load, so only the
            // field lookup can fail here.
            return FieldUtil.getField(ActivityManager::class.java, "IActivityManagerSingleton")
        } catch (e: Throwable) {
            Logger2.warnWithError(
                "Anti_BaseActivityManagerHooker",
                "ActivityManagerHooker26To28, get IActivityManagerSingleton failed", e
            )
            null
        }
    }

}
