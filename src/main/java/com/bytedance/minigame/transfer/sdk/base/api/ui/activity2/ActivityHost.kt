/*
 * Base for helpers that attach to an Activity and receive its lifecycle and window callbacks.
 * Every hook is an empty open method, so a subclass overrides only the ones it needs and a skipped
 * override costs nothing.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.activity2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.volcengine.zeus.transform.ZeusTransformUtils

abstract class ActivityHost(activity: Activity) {

    /**
     * The constructor argument is passed through two ZeusTransformUtils wrapping calls before
     * being stored; subclasses wrap it once more before passing it here.
     */
    val activity: Activity = ZeusTransformUtils.wrapperContext2Activity(
        ZeusTransformUtils.wrapperContextForParams(
            activity,
            Activity::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as Activity,
        "com.bytedance.minigame.transfer.plugin"
    )

    open fun onWindowFocusChanged(hasFocus: Boolean) {}

    open fun onAttachedToWindow() {}

    open fun onDetachedFromWindow() {}

    open fun onCreate(savedInstanceState: Bundle?) {}

    open fun onStart() {}

    open fun onNewIntent(intent: Intent?) {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    open fun onRestart() {}

    open fun onDestroy() {}

}
