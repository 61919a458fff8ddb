/*
 * Lets a popup shown as its own Activity take part in PopupManager's handling. launch wraps the
 * target Activity class in a PopupStarter and passes it to PopupManager.addPopup with a type. When
 * show is called with an id, the starter starts the Activity with that id in the intent extras.
 * Inside the started Activity, this extension reads the id, marks it ready in onStart and blocked
 * in onStop. It dismisses the popup in onDestroy or when a new intent carries a different id. Id 0
 * means no popup, and every PopupManager call is skipped for it.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.activity2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.popup.PopupManager
import com.bytedance.minigame.transfer.sdk.base.api.framework.popup.PopupType
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.ref.WeakReference

class PopupExtension(activity: Activity) : ActivityHost(
    ZeusTransformUtils.wrapperContextForParams(
        activity,
        Activity::class.java,
        "com.bytedance.minigame.transfer.plugin"
    ) as Activity
) {

    /**
     * Popup id read from the launching intent; stays 0 when the intent has no such extra.
     */
    private var popupWindowId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        popupWindowId = extractPopupId(
            ZeusTransformUtils.getActivity(this, "com.bytedance.minigame.transfer.plugin").intent
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val newId = extractPopupId(intent)
        // Intents without an id, or with the current one, are ignored. Otherwise the old popup is
        // dismissed before switching: current 3 and new 5 dismisses 3, then tracks 5.
        if (newId > 0 && newId != popupWindowId) {
            closePopup(popupWindowId)
            popupWindowId = newId
        }
    }

    override fun onStart() {
        super.onStart()
        if (popupWindowId > 0) {
            PopupManager.markReady(popupWindowId)
        }
    }

    override fun onStop() {
        super.onStop()
        if (popupWindowId > 0) {
            PopupManager.markBlocked(popupWindowId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        closePopup(popupWindowId)
    }

    private fun extractPopupId(intent: Intent?): Int {
        // A null intent and a missing extra both give 0.
        return intent?.getIntExtra(EXTRA_POPUP_ID, 0) ?: 0
    }

    private fun closePopup(popupWindowId: Int) {
        if (popupWindowId > 0) {
            PopupManager.dismissPopup(popupWindowId)
        }
    }

    companion object {
        /**
         * Only queues the popup; the Activity is started only if and when PopupManager calls show
         * on the PopupStarter.
         */
        fun <T : Activity> launch(
            type: PopupType,
            context: Context,
            activity: Class<T>,
            args: Bundle?,
            intentFlags: Int
        ) {
            val wrappedContext = ZeusTransformUtils.wrapperContextForParams(
                context,
                Context::class.java,
                "com.bytedance.minigame.transfer.plugin"
            ) as Context
            val popupWindow = PopupStarter(wrappedContext, activity, args, intentFlags)
            PopupManager.addPopup(
                type,
                ZeusTransformUtils.preCheckCast(
                    popupWindow,
                    PopupManager.PopupWindow2::class.java,
                    "com.bytedance.minigame.transfer.plugin"
                ) as PopupManager.PopupWindow2
            )
        }

        private const val EXTRA_POPUP_ID = "activity_popup_extension_popup_window_id"
    }

    /**
     * PopupWindow2 implementation created by launch. It keeps the target class, extras and flags
     * until show builds the intent from them.
     */
    private class PopupStarter(
        context: Context,
        private val targetActivity: Class<out Activity>,
        private val args: Bundle?,
        private val flags: Int
    ) : PopupManager.PopupWindow2 {
        /**
         * The WeakReference does not keep the launching Context alive while the popup waits. If
         * that Context has been collected by the time show runs, the fallback chain below picks
         * another Context.
         */
        private val contextRef = WeakReference(
            ZeusTransformUtils.wrapperContextForParams(
                context,
                Context::class.java,
                "com.bytedance.minigame.transfer.plugin"
            ) as Context
        )

        override fun show(popupWindowId: Int) {
            // Chooses the launch Context in order: the stored Context if it is an Activity that
            // ExtensibleActivity reports active, then ActivityLifecycle's top active Activity,
            // then the SDK application context.
            val myContext = ZeusTransformUtils.preCheckCast(
                contextRef.get(),
                Context::class.java,
                "com.bytedance.minigame.transfer.plugin"
            ) as Context?
            //1. 首选当前Context，并且是仍然活跃的Activity
            val launchCtx: Context? = if (ZeusTransformUtils.instanceOf(myContext, Activity::class.java) &&
                ExtensibleActivity.isActive(
                    ZeusTransformUtils.preCheckCast(
                        myContext,
                        Activity::class.java,
                        "com.bytedance.minigame.transfer.plugin"
                    ) as Activity
                )
            ) {
                ZeusTransformUtils.preCheckCast(
                    myContext,
                    Activity::class.java,
                    "com.bytedance.minigame.transfer.plugin"
                ) as Activity
            } else {
                //2. 否则取全局最顶层的活跃Activity, 仍没有则使用ApplicationContext
                ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(
                        ActivityLifecycle.topActiveActivity,
                        "com.bytedance.minigame.transfer.plugin"
                    ),
                    Activity::class.java,
                    "com.bytedance.minigame.transfer.plugin"
                ) as Activity?
                    ?: ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(
                            SdkContext.appContext,
                            "com.bytedance.minigame.transfer.plugin"
                        ),
                        Application::class.java,
                        "com.bytedance.minigame.transfer.plugin"
                    ) as Application?
            }
            // Any throw while building the intent or starting the Activity is caught, and the
            // popup id is dismissed.
            try {
                val intent = Intent(
                    ZeusTransformUtils.preCheckCast(
                        launchCtx,
                        Context::class.java,
                        "com.bytedance.minigame.transfer.plugin"
                    ) as Context,
                    targetActivity
                )
                args?.let { intent.putExtras(it) }
                // Extras from args are copied first, so the popup id written after them replaces
                // any same-named key in args.
                intent.putExtra(EXTRA_POPUP_ID, popupWindowId)
                // Caller flags are added with a bitwise OR, not set, so flags already on the
                // intent are kept.
                intent.addFlags(flags)
                if (!ZeusTransformUtils.instanceOf(launchCtx, Activity::class.java)) {
                    //Service或者ApplicationContext寻找Activity, 需要FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                ZeusTransformUtils.startActivity(
                    ZeusTransformUtils.preCheckCast(
                        launchCtx,
                        ContextWrapper::class.java,
                        "com.bytedance.minigame.transfer.plugin"
                    ) as ContextWrapper,
                    intent,
                    "com.bytedance.minigame.transfer.plugin"
                )
            } catch (t: Throwable) {
                //启动异常, 移除弹窗
                PopupManager.dismissPopup(popupWindowId)
            }
        }
    }

}
