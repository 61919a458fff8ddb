/*
 * Keeps a logged-in user's health check running by polling the server on the main thread. start()
 * clears all stop scenes and posts a primary check after 1 s. Each check asks the server and then
 * posts a secondary check 150 s later. Any entry in the stop-scene set pauses polling. Removing
 * the last entry posts a secondary check 1 s later. Server responses can report events, log the
 * user out, add stop scenes or show blocking dialogs. Every post first clears the handler's whole
 * queue, so no more than one check is ever pending.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.health

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter
import com.bytedance.minigame.transfer.sdk.account.impl.AccountEventReporter2
import com.bytedance.minigame.transfer.sdk.account.impl.health.repository.HealthData
import com.bytedance.minigame.transfer.sdk.account.impl.health.repository.HealthRepository
import com.bytedance.minigame.transfer.sdk.account.user.AccountService
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.AppLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkStateMonitor
import com.bytedance.minigame.transfer.sdk.base.api.network.response.ApiResponse
import com.bytedance.minigame.transfer.sdk.base.api.ui.dialog.DialogPopup
import com.bytedance.minigame.transfer.sdk.base.api.ui.toast.ToastHelper3
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Singleton whose init block registers its lifecycle and network listeners the first time the
 * object is accessed.
 */
object HealthMonitor {

    private const val INITIAL_DELAY_SEC = 1L
    /**
     * Gap in seconds between one finished request and the next scheduled check.
     */
    const val RETRY_INTERVAL_SEC = 150L

    /**
     * Passed to HealthRepository.requestUpdateTime; only the first check after start() uses the
     * primary type.
     */
    private const val TYPE_PRIMARY = 1
    private const val TYPE_SECONDARY = 2

    private const val SCENE_BACKGROUND = "stop_scene_background"
    private const val SCENE_ACCESS_TOKEN_INVALID = "stop_scene_access_token_invalid"
    private const val SCENE_HEARTBEAT_CANCEL = "stop_scene_heartbeat_cancel"
    private const val SCENE_BLOCK_DIALOG_ANTI = "stop_scene_block_dialog_anti"
    private const val SCENE_BLOCK_DIALOG_NETWORK = "stop_scene_block_dialog_network"

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds reasons to pause polling; while it is non-empty, scheduleDelayed and reportHealth do
     * nothing.
     */
    private val stopScenes = CopyOnWriteArraySet<String>()
    /**
     * Counts consecutive failed requests; it is reset to 0 by any successful HTTP response.
     */
    private var networkRetryCount = 0

    /**
     * Non-null while the network error dialog is up; showNetworkErrorDialog checks it to avoid
     * opening a second copy.
     */
    private var networkDialog: Dialog? = null

    /**
     * Going to the background pauses polling. Returning to the foreground removes that scene and,
     * if nothing else blocks, polls after 1 s.
     */
    init {
        AppLifecycle.registerAppLifecycleListener(object : AppLifecycle.IAppLifecycleListener {
            override fun onAppEnterForeground() {
                updateStopScene(false, SCENE_BACKGROUND)
            }

            override fun onAppEnterBackground() {
                updateStopScene(true, SCENE_BACKGROUND)
            }
        })
        // The monitor service may be missing, in which case no network callback is registered.
        ServiceLocator.getService(NetworkStateMonitor::class.java)?.addListener(SdkContext.appContext, object : NetworkStateMonitor.NetworkAvailabilityCallback {
            override fun isAvailable(isAvailable: Boolean) {
                onNetworkChanged(isAvailable)
            }
        })
    }

    /**
     * A lost connection is ignored here; the dialog only appears after a failed request.
     */
    private fun onNetworkChanged(isConnected: Boolean) {
        if (isConnected) {
            dismissNetworkDialog()
        }
    }

    /**
     * 开始健康监控
     */
    fun start() {
        // Clearing first also drops scenes such as an invalid token, so a new start always resumes
        // polling.
        clearStopScenes()
        scheduleDelayed(INITIAL_DELAY_SEC, TYPE_PRIMARY)
    }

    // region Dispatcher Logic

    private fun scheduleDelayed(delaySec: Long, type: Int) {
        // A negative delay or any stop scene drops the request without posting anything.
        if (delaySec < 0 || hasStopScene()) {
            return
        }

        handler.removeCallbacksAndMessages(null)
        // Converts seconds to milliseconds; for example, a delay of 150 becomes 150000 ms.
        handler.postDelayed({ runScheduled(type) }, delaySec * 1000L)
    }

    private fun runScheduled(type: Int) {
        reportHealth(type)
    }

    /**
     * runCatching swallows exceptions from the request setup, so the next 150 s check is still
     * scheduled. A response that arrives later can add a stop scene, which cancels that pending
     * check.
     */
    private fun reportHealth(type: Int) {
        // 1. 检查停止条件
        if (hasStopScene()) return

        // 2. 检查账号登陆状态
        val accountService = ServiceLocator.getService(AccountService::class.java)
        // A logged-out user ends the chain with no reschedule. Polling resumes only through
        // start() or a stop-scene change.
        if (accountService?.getUserInfo()?.isLogin != true) return

        // 3. 请求健康状态
        runCatching { fetchHealthStatus(type) }

        // 4. 调度下一次轮询 (150S 后)
        scheduleDelayed(RETRY_INTERVAL_SEC, TYPE_SECONDARY)
    }

    @Synchronized
    private fun hasStopScene(): Boolean = stopScenes.isNotEmpty()

    /**
     * Any change, adding or removing, first cancels the pending check. A new one is posted only
     * when the set ends up empty.
     */
    @Synchronized
    private fun updateStopScene(stop: Boolean, scene: String) {
        if (stop) {
            stopScenes.add(scene)
        } else {
            stopScenes.remove(scene)
        }

        handler.removeCallbacksAndMessages(null)

        // 场景变动后触发 secondary (1s 延迟)
        if (!hasStopScene()) {
            scheduleDelayed(1, TYPE_SECONDARY)
        }
    }

    /**
     * Does not schedule anything itself; start() posts the first check right after this.
     */
    @Synchronized
    private fun clearStopScenes() {
        handler.removeCallbacksAndMessages(null)
        stopScenes.clear()
    }

    // endregion

    // region Health Logic

    private fun fetchHealthStatus(type: Int) {
        // The request event is reported before enqueueing; the result is reported in
        // handleHealthResponse.
        AccountEventReporter2.reportUpdateTimeRequest()
        HealthRepository.requestUpdateTime(type).enqueue { response ->
            handleHealthResponse(response)
        }
    }

    // 无返回数据时的默认错误信息
    private object NullBodyMessage : () -> String {
        /**
         * Fallback supplier given to SafeJsonUtils.getNonBlankOr when the body carries no message.
         */
        override fun invoke(): String {
            return "body is null"
        }
    }

    /**
     * Handles three cases in turn: an HTTP failure, a business error or missing data, and the
     * server's operation code.
     */
    private fun handleHealthResponse(response: ApiResponse<HealthData>) {
        if (!response.isSuccessful()) {
            AccountEventReporter2.reportUpdateTimeResult(
                0,
                false,
                response.httpCode,
                response.errorMessage
            )
            val accountService = ServiceLocator.getService(AccountService::class.java)

            // 成年用户不弹网络提示
            if (accountService?.getUserInfo()?.realNameInfo?.isAdult == true) {
                return
            }

            // On the first and second failures, connectivity decides what happens next. On the
            // third and later failures, the dialog is shown whatever the connection state.
            networkRetryCount++
            if (networkRetryCount < 3) {
                val monitor = ServiceLocator.getService(NetworkStateMonitor::class.java)
                // If the monitor service is missing, the comparison is false and the code takes
                // the quick-retry branch.
                if (monitor?.isConnected(SdkContext.appContext) == false) {
                    showNetworkErrorDialog()
                } else {
                    // Adding and then removing the same scene replaces the pending 150 s check
                    // with one 1 s away, provided no other scene is present.
                    updateStopScene(true, SCENE_BLOCK_DIALOG_NETWORK)
                    updateStopScene(false, SCENE_BLOCK_DIALOG_NETWORK)
                }
            } else {
                showNetworkErrorDialog()
            }
            return
        }

        networkRetryCount = 0

        val body = response.body
        val data = body?.data
        // A non-zero code or missing data is treated like an invalid token: the user is logged out
        // and polling stops.
        if (body?.code != 0 || data == null) {
            // If the body is null, the HTTP code is reported instead.
            val code = body?.code ?: response.httpCode
            // body 或 message 为空时，回退到响应的错误信息
            val message = body?.message
                ?: SafeJsonUtils.getNonBlankOr(response.errorMessage, NullBodyMessage)
            AccountEventReporter2.reportUpdateTimeResult(
                0,
                false,
                code,
                message
            )
            val accountService = ServiceLocator.getService(AccountService::class.java)
            accountService?.logout(SdkContext.appContext, "access_token_invalid")
            updateStopScene(true, SCENE_ACCESS_TOKEN_INVALID)
            return
        }

        AccountEventReporter2.reportUpdateTimeResult(data.operation, true)

        // -1 stops the heartbeat, 2 to 4 trigger anti-addiction handling and 5 logs out. 0, 1, 6
        // and any other value change nothing.
        when (data.operation) {
            -1L -> updateStopScene(true, SCENE_HEARTBEAT_CANCEL)
            0L, 1L -> {}
            2L, 3L, 4L -> {
                AccountEventReporter.CertGuardTracker.reportAdultDeal()
                ServiceLocator.getService(AccountService::class.java)
                    ?.logout(SdkContext.appContext, "anti_addiction", true)
                // The scene is added even if no panel is shown, so polling stays stopped until
                // start().
                updateStopScene(true, SCENE_BLOCK_DIALOG_ANTI)

                if (data.showAntiPanel) {
                    // Blank server text falls back to the bundled string resources.
                    val title = data.antiPanelTitle.ifBlank {
                        ResourceHelper.getString(R.string.minigame_account_string_health_anti_panel_title) }
                    val content = data.antiPanelContent.ifBlank {
                        ResourceHelper.getString(R.string.minigame_account_string_health_anti_panel_content) }
                    showAntiAddictionDialog(title, content)
                }
            }
            5L -> {
                val accountService = ServiceLocator.getService(AccountService::class.java)
                accountService?.logout(SdkContext.appContext, "access_token_invalid", true)
                updateStopScene(true, SCENE_ACCESS_TOKEN_INVALID)
            }
            6L -> {}
            else -> {}
        }
    }
    // endregion

    // region UI Logic

    private fun showAntiAddictionDialog(title: String, content: String) {
        if(title.isBlank() || content.isBlank()) {
            return
        }
        // With no active activity, no dialog appears, but logout and the stop scene have already
        // happened.
        val activity = ActivityLifecycle.topActiveActivity ?: return

        runCatching {
            val dialog = DialogPopup(activity)
            dialog.setManualDismiss(true)
            dialog.setPopupType(DialogPopup.PopupType.CONFIRM)
            dialog.setContent(DialogPopup.Content(
                title,
                content,
                ResourceHelper.getString(R.string.minigame_account_string_health_anti_panel_confirm)
            ))
            dialog.setCancelOptions(false, false)

            dialog.setClickListener(ExitAppListener())
            dialog.show()
        }
    }

    /**
     * The confirm button dismisses the dialog and then exits the app after a delay.
     */
    private class ExitAppListener : DialogPopup.ClickListener() {
        override fun onPositiveClick(dialog: DialogPopup, view: View) {
            dialog.dismiss()
            ActivityLifecycle.exitAppDelay()
        }
    }

    private fun showNetworkErrorDialog() {
        // Only one network dialog can exist at a time.
        if (networkDialog != null) {
            return
        }

        val activity = ActivityLifecycle.topActiveActivity ?: return

        runCatching {
            val dialog = DialogPopup(activity)
            dialog.setManualDismiss(true)
            dialog.setPopupType(DialogPopup.PopupType.ALERT)
            dialog.setContent(DialogPopup.Content(
                ResourceHelper.getString(R.string.minigame_account_string_health_network_error_title),
                ResourceHelper.getString(R.string.minigame_account_string_health_network_error_content),
                ResourceHelper.getString(R.string.minigame_account_string_health_network_error_confirm),
                ResourceHelper.getString(R.string.minigame_account_string_health_network_error_cancel)
            ))
            dialog.setCancelOptions(false, false)

            dialog.setClickListener(NetworkErrorListener(dialog))
            // The dialog is stored before show so that later calls see it. Adding the scene after
            // showing it pauses polling while the dialog is open.
            networkDialog = dialog
            networkDialog?.show()
            updateStopScene(true, SCENE_BLOCK_DIALOG_NETWORK)
        }
    }

    /**
     * The scene is removed only if a dialog existed; that removal lets polling resume after 1 s.
     */
    private fun dismissNetworkDialog() {
        runCatching {
            networkDialog?.let {
                it.dismiss()
                updateStopScene(false, SCENE_BLOCK_DIALOG_NETWORK)
            }
            networkDialog = null
        }
    }

    private class NetworkErrorListener(private val popup: DialogPopup) : DialogPopup.ClickListener() {
        override fun onPositiveClick(dialog: DialogPopup, view: View) {
            val monitor = ServiceLocator.getService(NetworkStateMonitor::class.java)
            // A missing monitor counts as connected, so the dialog closes. Only a confirmed lack
            // of connection keeps it open.
            if (monitor?.isConnected(SdkContext.appContext) != false) {
                dismissNetworkDialog()
            } else {
                // The hint is attached to the dialog window's decor view, so it shows over the
                // dialog.
                val contentView = popup.window?.decorView as? ViewGroup
                contentView?.let {
                    ToastHelper3.showText(it, GlobalConfig.getInstance().getNetworkErrorHint())
                }
            }
        }

        /**
         * Cancelling closes the dialog and exits the app after a delay.
         */
        override fun onNegativeClick(dialog: DialogPopup, view: View) {
            dialog.dismiss()
            ActivityLifecycle.exitAppDelay()
        }
    }

    // endregion
}
