/*
 * Base for a loading indicator tied to an Activity: subclasses implement show, dismiss, move and
 * state checks. showLoading is the delayed variant with a zero delay. onDestroy dismisses any
 * indicator still showing. handler is bound to the main looper, so work posted through it runs on
 * the UI thread.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.activity2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.volcengine.zeus.transform.ZeusTransformUtils

abstract class LoadingOverlay(activity: Activity) : ActivityHost(
    ZeusTransformUtils.wrapperContextForParams(
        activity,
        Activity::class.java,
        "com.bytedance.minigame.transfer.plugin"
    ) as Activity
) {

    val handler = Handler(Looper.getMainLooper())

    abstract fun showLoadingDelay(
        anchor: View? = null,
        delayInMillis: Long = DEFAULT_DELAY_MS,
        tips: String = "",
        offsetX: Int = 0,
        offsetY: Int = 0
    )

    fun showLoading(anchor: View? = null, tips: String = "", offsetX: Int = 0, offsetY: Int = 0) {
        showLoadingDelay(anchor, 0, tips, offsetX, offsetY)
    }

    abstract fun dismissLoading()

    abstract fun moveTo(offsetX: Int = 0, offsetY: Int = 0)

    abstract fun isLoading(): Boolean

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
    }

    companion object {
        /**
         * Default wait in milliseconds for showLoadingDelay when the caller gives none.
         */
        private const val DEFAULT_DELAY_MS = 120L
    }
}
