/*
 * Keeps one NavController for a fragment container in the host FragmentActivity.
 * registerNavController stores the container id and gets or creates the controller from the
 * activity's supportFragmentManager. getNavController returns it only once a non-zero id is
 * stored. unregisterNavController detaches it, and onDestroy calls that automatically. Container
 * id 0 means nothing is registered, and every call that sees it returns early.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.activity2

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.NavController
import com.volcengine.zeus.transform.ZeusTransformUtils

class NavControllerHolder(activity: FragmentActivity) : ActivityHost(
    ZeusTransformUtils.preCheckCast(
        ZeusTransformUtils.wrapperContextForParams(
            activity,
            FragmentActivity::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as FragmentActivity,
        Activity::class.java,
        "com.bytedance.minigame.transfer.plugin"
    ) as Activity
) {

    private var navController: NavController? = null
    /**
     * Zero marks the unregistered state. Only a successful register sets it, and unregister leaves
     * it and navController untouched, so getNavController still returns the stored controller
     * after detach.
     */
    private var containerId: Int = 0

    companion object {
        private const val TAG = "ActivityExtensionNavController"
    }

    fun registerNavController(containerId: Int): NavController? {
        // If the wrapped activity is not a FragmentActivity, this logs and returns null before any
        // cast, and earlier registration state is kept.
        if (!ZeusTransformUtils.instanceOf(
                ZeusTransformUtils.getActivity(this, "com.bytedance.minigame.transfer.plugin"),
                FragmentActivity::class.java
            )
        ) {
            SdkLogger.d(TAG, "registerNavController activity must be FragmentActivity")
            return null
        }
        // Id 0 is rejected without logging, and any previous registration stays in place.
        if (containerId == 0) {
            return null
        }
        this.containerId = containerId
        // Registering again overwrites both the stored id and the controller with the new
        // container's values.
        this.navController =
            NavController.getOrCreate(
                containerId,
                (ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.getActivity(this, "com.bytedance.minigame.transfer.plugin"),
                    FragmentActivity::class.java,
                    "com.bytedance.minigame.transfer.plugin"
                ) as FragmentActivity).supportFragmentManager
            )
        return navController
    }

    fun unregisterNavController() {
        if (!ZeusTransformUtils.instanceOf(
                ZeusTransformUtils.getActivity(this, "com.bytedance.minigame.transfer.plugin"),
                FragmentActivity::class.java
            )
        ) {
            SdkLogger.d(TAG, "unregisterNavController activity must be FragmentActivity")
            return
        }
        if (containerId == 0) {
            return
        }
        NavController.detach(
            containerId,
            (ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.getActivity(this, "com.bytedance.minigame.transfer.plugin"),
                FragmentActivity::class.java,
                "com.bytedance.minigame.transfer.plugin"
            ) as FragmentActivity).supportFragmentManager
        )
    }

    fun getNavController(): NavController? {
        if (containerId == 0) {
            SdkLogger.d(TAG, "getNavController before register!! return null!!")
            return null
        }
        return navController
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterNavController()
    }
}
