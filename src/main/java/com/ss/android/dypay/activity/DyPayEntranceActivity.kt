/*
 * Hands a pay request to an external cashier app by deep link and passes the outcome to
 * DyPayConfig.resultCallback. launchEntrance starts this activity with payInfo, a loading flag and
 * the launch time. initData adds start_time to payInfo, checks which app is installed, and then
 * either opens the cashier through handleAppStatus or opens the install guide for a result.
 * handleAppStatus may show a loading dialog, then after 40 ms sends an ACTION_VIEW intent that
 * carries payInfo, a parcelled HideLoadingReceiver, cached events and the current extras.
 * onActivityResult hides the loading and turns each outcome into finishWithResult, which calls
 * back and finishes.
 */
package com.ss.android.dypay.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Parcel
import android.os.ResultReceiver
import com.bytedance.minigame.transfer.plugin.R
import com.ss.android.dypay.loading.LoadingView
import com.ss.android.dypay.manager.DyPayConfig
import com.ss.android.dypay.utils.DyPayDownloadUtil
import com.ss.android.dypay.utils.EventTracker
import com.ss.android.dypay.utils.JsonUtil
import com.ss.android.dypay.utils.PayExtras
import org.json.JSONObject
import java.lang.ref.WeakReference

class DyPayEntranceActivity : BasePayActivity() {

    companion object {
        private const val START_TIME = "startTime"
        private const val PAY_INFO = "payInfo"
        private const val SHOW_LOADING = "showLoading"

        private const val LOADING_TIMEOUT = 10_000L
        private const val TICK_INTERVAL = 500L

        const val RESULT_CODE = "resultCode"
        const val ERROR_MSG = "errorMsg"
        const val EXTRA_PARAMS = "extraParams"

        private const val REQUEST_INSTALL_GUIDE = 1000
        private const val REQUEST_PAY = 2000
        private const val LOADING_SCHEME = "ttcjpay://dypay/loading"

        /**
         * Shared by every instance through the companion; it starts empty and decides which scheme
         * getCashierScheme returns.
         */
        private var payType: String? = ""

        fun setPayType(payType: String?) {
            this@Companion.payType = payType
        }

        fun getPayType() = payType

        fun getCashierScheme() = when (getPayType()) {
            "sign_and_pay" -> "ttcjpay://dypay/sign"
            "" -> "ttcjpay://dypay/cashier"
            else -> "dypay://aweme"
        }

        fun startPay(activity: Activity?, payInfo: String) {
            launchEntrance(activity, payInfo, true)
        }

        /**
         * A null activity returns without tracking or launching; the same curTime is tracked and
         * sent as START_TIME so initData can measure the launch delay.
         */
        fun launchEntrance(activity: Activity?, payInfo: String, showLoading: Boolean) {
            activity ?: return
            val curTime = System.currentTimeMillis()
            JSONObject().apply {
                JsonUtil.putSafely(this, "from", "dypaysdk_pay_method")                // 外部触发埋点
                JsonUtil.putSafely(this, "start_time", curTime)
            }.let {
                EventTracker.trackOuterPayEvent(it)
            }

            EventTracker.trackEvent("out_wallet_cashier_client_entrance_in", JSONObject())

            Intent(activity, DyPayEntranceActivity::class.java).apply {
                putExtra(PAY_INFO, payInfo)
                putExtra(SHOW_LOADING, showLoading)
                putExtra(START_TIME, curTime)
            }.also {
                activity.startActivity(it)
                JsonUtil.applyFadeAnimation(activity)
            }
        }

        /**
         * Writes the receiver to a Parcel, rewinds to position 0 and reads it back, recycling the
         * parcel afterwards; this copy is what goes into the outgoing intent.
         */
        fun parcelCopy(actualReceiver: ResultReceiver): ResultReceiver {
            return Parcel.obtain().let { parcel ->
                actualReceiver.writeToParcel(parcel, 0)
                parcel.setDataPosition(0)
                ResultReceiver.CREATOR.createFromParcel(parcel).also {
                    parcel.recycle()
                }
            }
        }
    }

    private var startTime = 0L
    private var payInfo = ""

    private var loadingDialog: LoadingView? = null
    private var loadingTimer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.dypay_activity_entrance_layout

    override fun getTransparentColor() = resources.getColor(R.color.dypay_color_trans).toInt()

    override fun initData() {

        startTime = System.currentTimeMillis()

        // A missing extra becomes an empty string before it is parsed.
        payInfo = intent?.getStringExtra(PAY_INFO) ?: ""

        // payInfo is serialized again with this activity's start time added, so the cashier
        // receives it inside the JSON.
        payInfo = JsonUtil.stringToJson(payInfo).apply {
            JsonUtil.putSafely(this, "start_time", startTime)
        }.toString()

        // 入口被调起的时间
        val launchTime = intent?.getLongExtra(START_TIME, 0L) ?: 0L

        //检查app是否安装
        when (val appStatus = DyPayDownloadUtil.getAppStatus(this)) {
            // Both available statuses go straight to the cashier; every other status opens the
            // install guide, whose answer arrives under REQUEST_INSTALL_GUIDE.
            DyPayDownloadUtil.AppStatus.AWEME_AVAILABLE -> {
                handleAppStatus(appStatus)
            }
            DyPayDownloadUtil.AppStatus.AWEME_LITE_AVAILABLE -> {
                handleAppStatus(appStatus)
            }
            else -> {
                startActivityForResult(
                    Intent(this, DyPayInstallGuideActivity::class.java),
                    REQUEST_INSTALL_GUIDE
                )
                JsonUtil.applyFadeAnimation(this)
            }
        }

        JSONObject().apply {
            JsonUtil.putSafely(this, "from", "dypaysdk_entrance_activity_create")
            // Example: launched at 1000 and created at 1150 gives 150 ms; without the extra,
            // launchTime is 0 and the duration equals startTime itself.
            JsonUtil.putSafely(this, "duration", startTime - launchTime)
        }.let {
            EventTracker.trackOuterPayEvent(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 无论怎么样都需要关闭loading
        hideLoading()
        super.onActivityResult(requestCode, resultCode, data)

        // A cancel from the cashier is tracked here and then also takes the non-OK branch below,
        // which finishes with code "1".
        if (requestCode == REQUEST_PAY && resultCode == RESULT_CANCELED) {
            EventTracker.trackEvent(
                "out_wallet_cashier_pop_cancel", JSONObject()
            )
        }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_INSTALL_GUIDE -> {
                    //installGuide结果返回
                    data?.getIntExtra("result", -1)?.let {
                        when (it) {
                            1 -> {
                                handleAppStatus(DyPayDownloadUtil.AppStatus.AWEME_AVAILABLE)
                            }
                            else -> {
                                finishWithResult(
                                    "1",
                                    getString(R.string.dypay_uninstall_douyin)
                                )
                            }
                        }
                    }
                }
                REQUEST_PAY -> {
                    data ?: return
                    // Defaults used when the cashier omits them: resultCode "2", errorMsg
                    // "unknown", extraParams empty.
                    val resultCode = data.getStringExtra(RESULT_CODE)
                        ?: "2"
                    val errorMsg = data.getStringExtra(ERROR_MSG) ?: "unknown"
                    val extraParams = data.getStringExtra(EXTRA_PARAMS) ?: ""
                    finishWithResult(resultCode, errorMsg, extraParams)
                }
                else -> {
                    /*do nothing*/
                }
            }
        } else {
            // Any non-OK result, whatever the request code, is reported as a canceled payment.
            finishWithResult(
                "1",
                getString(R.string.dypay_cancel_pay)
            )
        }
    }

    /**
     * The loading dialog and the tracking run at once; the cashier intent is built and started 40
     * ms later on this thread's Handler.
     */
    private fun handleAppStatus(appStatus: DyPayDownloadUtil.AppStatus) {
        showInitLoading()

        EventTracker.trackEvent("out_wallet_cashier_out_to_in", JSONObject())

        // 延期开启抖音收银台
        Handler().postDelayed({
            Intent(Intent.ACTION_VIEW).apply {
                // Callers pass only the two available statuses, so the else branch is reached only
                // if that changes.
                data = when (appStatus) {
                    DyPayDownloadUtil.AppStatus.AWEME_AVAILABLE -> {
                        // payInfo goes into the query string as it is, without URL encoding.
                        Uri.parse("${getCashierScheme()}?payInfo=${payInfo}")
                    }
                    DyPayDownloadUtil.AppStatus.AWEME_LITE_AVAILABLE -> {
                        Uri.parse("ttcjpay://dypay/awemelite?payInfo=${payInfo}")
                    }
                    else -> {
                        Uri.parse("${getCashierScheme()}?payInfo=${payInfo}")
                    }
                }
                val hideLoadingReceiver = HideLoadingReceiver().apply {
                    // The receiver holds the activity through a WeakReference, so it does not keep
                    // the activity reachable.
                    activityRef = WeakReference(this@DyPayEntranceActivity)
                }
                putExtra("hide_loading_callback", parcelCopy(hideLoadingReceiver))
                val bundle = Bundle()
                // Cached events go under "eventList"; the PayExtras bundle is merged afterwards
                // and overwrites any keys with the same name.
                bundle.putString("eventList", EventTracker.getEventCacheJson())
                putExtras(bundle)
                PayExtras.getCurrentExtras()?.let {
                    putExtras(it.toBundle())
                }
            }.also {
                // The cashier's answer comes back in onActivityResult under REQUEST_PAY.
                startActivityForResult(it, REQUEST_PAY)
                JsonUtil.applyFadeAnimation(this@DyPayEntranceActivity)
                JSONObject().apply {
                    JsonUtil.putSafely(
                        this,
                        "from",
                        "dypaysdk_entrance_activity_start_pay"
                    )
                }.let {
                    EventTracker.trackOuterPayEvent(it)
                }
            }
        }, 40)
    }

    /**
     * The map keys match RESULT_CODE, ERROR_MSG and EXTRA_PARAMS; with no callback set, the
     * activity only finishes.
     */
    private fun finishWithResult(resultCode: String, errorMsg: String, extraParams: String = "") {
        DyPayConfig.resultCallback?.onResult(
            mapOf(
                "resultCode" to resultCode,
                "errorMsg" to errorMsg,
                "extraParams" to extraParams
            )
        )
        finish()
        JsonUtil.applyFadeAnimation(this)
    }

    private fun showLoadingDialog(context: Context, msg: String?): Boolean {
        // Inside apply, hideLoading resolves to LoadingView's own method, so an old dialog that is
        // still showing is hidden before a new one replaces it.
        loadingDialog?.takeIf {
            it.isLoadingShowing == true
        }?.apply {
            hideLoading()
        }
        loadingDialog = null
        loadingDialog = LoadingView(context).apply {
            msg?.let {
                setMessage(it)
            }
        }
        // Returns whatever showLoading reports, or false if no view was created.
        return loadingDialog?.showLoading() ?: false
    }

    /**
     * Acts only while the dialog is showing; it then drops the view and cancels the timeout timer,
     * so a later call does nothing.
     */
    fun hideLoading() {
        loadingDialog?.takeIf {
            it.isLoadingShowing == true
        }?.run {
            // Inside run this is the LoadingView's hideLoading, not a recursive call to this
            // method.
            hideLoading()
            this@DyPayEntranceActivity.loadingDialog = null
            loadingTimer?.cancel()
        }
    }

    private fun showInitLoading() {
        val showLoadingStartTime = System.currentTimeMillis()
        // Defaults to true; startPay always passes true, and only launchEntrance callers can turn
        // loading off.
        val needLoading = intent?.getBooleanExtra(SHOW_LOADING, true) ?: true
        if (needLoading && hasLoadingActivity()) {
            // The 10 s timer hides the loading if no result or receiver has done so; the 500 ms
            // ticks are ignored.
            loadingTimer = object : CountDownTimer(LOADING_TIMEOUT, TICK_INTERVAL) {

                override fun onFinish() {
                    hideLoading()
                }

                override fun onTick(millisUntilFinished: Long) {
                }
            }.also {
                it.start()
            }
            showLoadingDialog(this@DyPayEntranceActivity, resources?.getString(R.string.dypay_goto_dy))
        }
        JSONObject().apply {
            JsonUtil.putSafely(
                this,
                "from",
                "dypaysdk_entrance_activity_init_loading"
            )
            // The duration covers only the timer and dialog setup, not the later cashier launch.
            JsonUtil.putSafely(
                this,
                "duration",
                System.currentTimeMillis() - showLoadingStartTime
            )
        }.let {
            EventTracker.trackOuterPayEvent(it)
        }
    }

    private fun hasLoadingActivity(): Boolean {
        // Loading is shown only when some installed activity resolves the loading scheme.
        Intent(Intent.ACTION_VIEW).apply {
            this.data = Uri.parse(LOADING_SCHEME)
        }.let {
            return it.resolveActivity(packageManager) != null
        }
    }

    override fun onDestroy() {
        // The shared config is released before the superclass teardown.
        DyPayConfig.release()
        super.onDestroy()
    }
}
