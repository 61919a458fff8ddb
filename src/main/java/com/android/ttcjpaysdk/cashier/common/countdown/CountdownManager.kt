/*
 * Runs a countdown that ticks once per second on the platform CountDownTimer and, when enabled,
 * sends the remaining time as mm:ss text to a listener. TickCountDownTimer holds the manager
 * weakly and forwards each tick to updateRemaining and the end to onFinished. At the end, a dialog
 * is shown if there is no pay result or its code is nonzero, and an OpenEvent is posted either
 * way. The listener hears when the dialog appears and when it is confirmed, and onDestroy cancels
 * the timer and dismisses the dialog.
 */
package com.android.ttcjpaysdk.cashier.common.countdown

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.event2.BaseEvent
import com.android.ttcjpaysdk.base.event2.EventBus
import com.android.ttcjpaysdk.base.framework.event.OpenEvent
import com.android.ttcjpaysdk.base.json.dismissDialogSafely
import com.android.ttcjpaysdk.base.json.isActivityAlive
import com.android.ttcjpaysdk.base.ui.dialog.CommonDialog
import com.android.ttcjpaysdk.base.ui.dialog.DialogFactory
import com.bytedance.minigame.transfer.plugin.R
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 *  倒计时管理类
 */

class CountdownManager(context: Context) {

    /**
     * Used for activity-alive checks and resources, and cast to Activity when the finish dialog or
     * block dialog is shown.
     */
    val context = ZeusTransformUtils.wrapperContext(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context, "com.bytedance.minigame.transfer.plugin")
    /**
     * May stay null; every notification is then skipped.
     */
    var callback: CountdownListener? = null
        set(value) {
            field = ZeusTransformUtils.wrapperContextForParams(value, CountdownListener::class.java, "com.bytedance.minigame.transfer.plugin") as CountdownListener?
        }
    /**
     * While set, startCountdown creates no new timer.
     */
    private var countDownTimer: TickCountDownTimer? = null
    /**
     * Built on the first finish and reused on later shows.
     */
    private var dialog: CommonDialog? = null
    private var showTimeText = false
    /**
     * Read only when the dialog is first built, so later changes do not move an existing dialog.
     */
    private var topMargin = 270

    /**
     * timeS is in seconds, so 90 gives a 90000 ms timer ticking every 1000 ms. Zero, negative or
     * repeated calls start nothing, but they still overwrite the text flag and margin.
     */
    fun startCountdown(timeS: Long, showTimeText: Boolean,topMargin:Int = 270) {
        this.showTimeText = showTimeText
        this.topMargin = topMargin
        if (timeS > 0 && countDownTimer == null) {
            countDownTimer = TickCountDownTimer(timeS * 1000, 1000L, this)
            countDownTimer?.start()
        }
    }

    /**
     * Uses GMT so the device time zone adds no offset: 65000 ms gives 01:05, and 3700000 ms wraps
     * to 01:40 because only minutes and seconds are shown. Returns an empty string when no context
     * or resources are available.
     */
    private fun formatRemainingTime(context: Context?,time: Long):String{
        val instance: Context? = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        val format = SimpleDateFormat("mm:ss")
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"))
        return instance?.let { ZeusTransformUtils.getResources(it, "com.bytedance.minigame.transfer.plugin") }?.getString(R.string.cj_pay_remaining_time, format.format(time)) ?: ""
    }

    fun onDestroy() {
        // After cancel, no further onTick or onFinish calls arrive.
        countDownTimer?.cancel()
        dialog?.let { (ZeusTransformUtils.preCheckCast(it, Dialog::class.java, "com.bytedance.minigame.transfer.plugin") as Dialog).dismissDialogSafely() }
        countDownTimer = ZeusTransformUtils.preCheckCast(null, TickCountDownTimer::class.java, "com.bytedance.minigame.transfer.plugin") as TickCountDownTimer?
    }

    /**
     * Called on each tick with the milliseconds left; any error is swallowed so a tick cannot
     * crash the caller.
     */
    private fun updateRemaining(time: Long) {
        try {
            if (!context.isActivityAlive()) return
            if (showTimeText) {
                callback?.onTimeChanged(formatRemainingTime(context,time));
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * Shows 00:00 last, then decides on the dialog; errors from showFinishDialog are also
     * swallowed here.
     */
    private fun onFinished() {
        try {
            if (!context.isActivityAlive()) return
            if (showTimeText){
                callback?.onTimeChanged(formatRemainingTime(context,0));
            }
            // A pay result with code 0 is the only case that skips the dialog.
            if (CJPayCallBackCenter.getInstance().getPayResult() == null) {
                showFinishDialog()
            } else if (CJPayCallBackCenter.getInstance().getPayResult()?.code != 0) {
                showFinishDialog()
            }
            // Posted whether or not the dialog was shown.
            EventBus.post(ZeusTransformUtils.preCheckCast(OpenEvent(), BaseEvent::class.java, "com.bytedance.minigame.transfer.plugin") as BaseEvent)
        } catch (e: Throwable) {

        }
    }

    private fun showFinishDialog() {
        if (!context.isActivityAlive()) return
        // Any registered block dialog is shown in addition to the countdown dialog.
        if (CJPayCallBackCenter.getInstance().getBlockDialog() != null) {
            CJPayCallBackCenter.getInstance().getBlockDialog()?.showBlockDialog(
                ZeusTransformUtils.preCheckCast(context, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity, false, null
            )
        }
        if (dialog == null) {
            dialog = DialogFactory.buildCommonDialog(
                DialogFactory.createCommonBuilder(ZeusTransformUtils.preCheckCast(context, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity)
                    .setTitle(ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getString(R.string.cj_pay_time_countdown_finish_dialog_title))
                    .setRightButtonDesc(ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getString(R.string.cj_pay_i_know))
                    .setConfirmListener(ZeusTransformUtils.preCheckCast(object: View.OnClickListener {
                        // Dismisses first, then tells the listener the dialog was confirmed.
                        override fun onClick(v: View) {
                            dialog?.dismiss()
                            callback?.onDialogConfirmed()
                        }
                    }, View.OnClickListener::class.java,  "com.bytedance.minigame.transfer.plugin") as View.OnClickListener?)
                    .setTopMargin(topMargin)
                    .setHeight(107)
            )
        }
        dialog?.show()
        // Sent on every show, including re-shows of the cached dialog.
        callback?.onDialogShown()
    }

    interface CountdownListener {
        fun onTimeChanged(text: String)
        fun onDialogShown()
        fun onDialogConfirmed()
    }

    class TickCountDownTimer(millisInFuture: Long, countDownInterval: Long,manager: CountdownManager) :
        CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Held weakly so the running timer does not keep the manager alive; ticks after it is
         * collected are dropped.
         */
        private val managerRef: WeakReference<CountdownManager> = WeakReference(manager)
        override fun onTick(millisUntilFinished: Long) {
            (ZeusTransformUtils.preCheckCast(managerRef.get(), CountdownManager::class.java,  "com.bytedance.minigame.transfer.plugin") as CountdownManager?)?.updateRemaining(millisUntilFinished)
        }

        override fun onFinish() {
            (ZeusTransformUtils.preCheckCast(managerRef.get(), CountdownManager::class.java,  "com.bytedance.minigame.transfer.plugin") as CountdownManager?)?.onFinished()
        }
    }

}
