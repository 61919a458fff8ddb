/*
 * Points the base hooker at the activity task manager: the IActivityTaskManager interface and the
 * IActivityTaskManagerSingleton field on ActivityTaskManager, both loaded by name under the plugin
 * identifier. On platforms that have this service, activity starts are routed through it rather
 * than through IActivityManager. Failures are logged and turned into null.
 */
package com.bytedance.minigame.transfer.sdk.hook

import com.bytedance.minigame.transfer.sdk.util.FieldUtil
import com.bytedance.minigame.transfer.sdk.util.Logger2
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.reflect.Field

class ActivityTaskManagerHookerUpper29 : BaseActivityManagerHooker() {

    /**
     * Only ClassNotFoundException is caught; other errors propagate.
     */
    override fun getActivityManagerClass(): Class<*>? {
        return try {
            ZeusTransformUtils.forName("android.app.IActivityTaskManager", "com.bytedance.minigame.transfer.plugin")
        } catch (e: ClassNotFoundException) {
            Logger2.warnWithError(
                "Anti_BaseActivityManagerHooker",
                "ActivityManagerATMHookerUpper29, forName android.app.IActivityTaskManager failed", e
            )
            null
        }
    }

    override fun getSingletonField(): Field? {
        return try {
            // A platform without ActivityTaskManager fails here and yields null.
            val activityTaskManagerClass = ZeusTransformUtils.forName("android.app.ActivityTaskManager", "com.bytedance.minigame.transfer.plugin")
            return FieldUtil.getField(activityTaskManagerClass, "IActivityTaskManagerSingleton")
        } catch (e: Throwable) {
            Logger2.warnWithError(
                "Anti_BaseActivityManagerHooker",
                "ActivityManagerATMHookerUpper29, get IActivityTaskManagerSingleton failed", e
            )
            null
        }
    }

}
