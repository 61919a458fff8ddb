/*
 * Decides whether a retain prompt may be shown for a trade, then builds and shows it, reporting
 * the user's choices through the caller's KeepDialogConfig.actionListener. showDialog runs
 * canShowDialog, records the trade through shouldShowRetain and hands off to createAndShow.
 * createAndShow turns RetainInfo into RetainDialogParams with buildParams, then picks a
 * KeepDialog, the trade's method-change action or a CommonDialog by type. It then saves a retain
 * record and shows the dialog. Per-trade state lives in KeepDialogRetainManager, keyed by the MD5
 * of tradeNo, so it is shared across calls. openRecommendPay is a separate path that opens a Lynx
 * page built from settings and maps its results onto two callbacks.
 */
package com.android.ttcjpaysdk.base.ui.keep

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.PayHostInfo
import com.android.ttcjpaysdk.base.config.InfoJsonConverter
import com.android.ttcjpaysdk.base.encrypt.CJPayEncrypt
import com.android.ttcjpaysdk.base.json.dismissDialogSafely
import com.android.ttcjpaysdk.base.json.showDialogSafely
import com.android.ttcjpaysdk.base.settings.SettingsManager
import com.android.ttcjpaysdk.base.theme.PaymentThemeManager
import com.android.ttcjpaysdk.base.ui.data.KeepDialogItemData
import com.android.ttcjpaysdk.base.ui.data.KeepDialogRetainManager
import com.android.ttcjpaysdk.base.ui.data.RecommendPayTypeRetainInfo
import com.android.ttcjpaysdk.base.ui.data.RetainInfo
import com.android.ttcjpaysdk.base.ui.dialog.CommonDialog
import com.android.ttcjpaysdk.base.ui.dialog.KeepDialog
import com.android.ttcjpaysdk.base.utils.SchemeRouter
import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay
import com.bytedance.minigame.transfer.plugin.R
import org.json.JSONObject

object RetainDialogHelper {

    // ==================== Public API: Combined Entry Point ====================

    /**
     * Combined entry point: checks eligibility and shows the dialog in one call.
     *
     * @param context Activity context
     * @param config Caller-provided configuration (callback, data, flags)
     * @return true if dialog was shown, false if not eligible
     */
    fun showDialog(context: Context, config: KeepDialogConfig): Boolean {
        // canShowDialog only reads the per-trade record; this second call with markShown = true
        // writes it, so a later showDialog for the same tradeNo is refused. It runs only for
        // pay-type-supported types, which are the only types canShowDialog limits per trade.
        if (!canShowDialog(context, config)) return false
        if (config.isPayTypeSupported(config.getDialogType())) shouldShowRetain(config.tradeNo, true)

        (context as? Activity)?.let { it ->
            createAndShow(it, config.getDialogType(), config)
        }
        // Returns true for type 4 too, even though createAndShow builds no dialog object for that
        // type.
        return true
    }

    /**
     * Eligibility check only (no dialog creation, no callback invocation).
     */
    fun canShowDialog(context: Context, config: KeepDialogConfig): Boolean {
        // An Activity is required later for string and color resources and for showing the dialog.
        val activity = context as? Activity ?: return false

        val type = config.getDialogType()
        // A type of -1 is refused before any retain info or trade record is read.
        if (type == -1) return false

        // Types other than 0 and 4 need retain info that allows the retain window
        if (type != 0 && type != 4) {
            val info = config.dialogInfo
            if (info == null || !info.show_retain_window) return false
        }

        // The stored per-trade record is consulted only for pay-type-supported types; other types
        // pass this step without any lookup.
        if (config.isPayTypeSupported(type) && !shouldShowRetain(config.tradeNo)) return false

        return true
    }

    // ==================== Internal: Dialog Creation ====================

    /**
     * Create and show the retain dialog based on the given type.
     * Handles: build params, create dialog, set listeners, track event, save record, show.
     */
    fun createAndShow(activity: Activity, type: Int, config: KeepDialogConfig) {
        val info = config.dialogInfo
        val tradeInfo = config.tradeInfo
        val theme = config.getThemeResId()
        // createAndShow is public, so a caller that invokes it directly skips both the eligibility
        // check and the mark-shown step done in showDialog.
        val params = buildParams(activity, type, info, config)

        // A positive config width overrides params.width, which otherwise stays -1. Only the
        // CommonDialog branch reads params.width, and only when it is positive.
        config.width.takeIf { it > 0 }?.let { width -> params.width = width }

        // Stays null for type 4, so that type skips both onRetain and the show call below.
        var dialog: Dialog? = null

        when (type) {
            1, 2, 3 -> {
                // Call KeepDialog (with listener)
                val keepDialog = KeepDialog(activity, theme)
                    .setTitle(params.title)
                    .setButtonText(params.btnTxt)
                    .setAnotherVerifyText(params.anotherVerify)
                    .setAltLayout(info?.isNewVoucherType() ?: false)
                    .setContent(params.content)
                dialog = keepDialog
                // The listener captures params and info, so every callback reports the texts and
                // voucher data that were actually shown.
                keepDialog.setListener(object : KeepDialog.KeepDialogListener {
                    override fun onClose() {
                        keepDialog.dismissDialogSafely()
                        config.actionListener.onCancel(
                            params.hasVoucher, type,
                            buildEventJson(
                                params.isDoubleButtonVisible,
                                false,
                                params.hasVoucher,
                                info,
                                type,
                                params.btnTxt,
                                params.anotherVerify,
                                "",
                                params.title))
                    }

                    override fun onConfirm() {
                        keepDialog.dismissDialogSafely()
                        // With exchanged buttons (see buildParams), the main button carries the
                        // other-verify text. Its click therefore goes to onEvent rather than
                        // onConfirm, and button_verify records that text.
                        if (params.isExchangeDoubleBtn) {
                            config.actionListener.onEvent(
                                type,
                                buildEventJson(
                                    params.isDoubleButtonVisible,
                                    true,
                                    params.hasVoucher,
                                    info,
                                    type,
                                    params.btnTxt,
                                    params.anotherVerify,
                                    params.anotherVerify,
                                    params.title)
                            )
                        } else {
                            config.actionListener.onConfirm(
                                params.hasVoucher, type,
                                buildEventJson(
                                    params.isDoubleButtonVisible,
                                    true,
                                    params.hasVoucher,
                                    info,
                                    type,
                                    params.btnTxt,
                                    params.anotherVerify,
                                    "",
                                    params.title))
                        }
                    }

                    override fun onVerifyTypeClick() {
                        keepDialog.dismissDialogSafely()
                        // Mirrors onConfirm. With exchanged buttons, the secondary button carries
                        // the original retain text and so maps to onConfirm; otherwise it maps to
                        // onEvent.
                        if (params.isExchangeDoubleBtn) {
                            config.actionListener.onConfirm(
                                params.hasVoucher, type,
                                buildEventJson(
                                    params.isDoubleButtonVisible,
                                    true,
                                    params.hasVoucher,
                                    info,
                                    type,
                                    params.btnTxt,
                                    params.anotherVerify,
                                    "",
                                    params.title))
                        } else {
                            config.actionListener.onEvent(
                                type,
                                buildEventJson(
                                    params.isDoubleButtonVisible,
                                    true,
                                    params.hasVoucher,
                                    info,
                                    type,
                                    params.btnTxt,
                                    params.anotherVerify,
                                    params.anotherVerify,
                                    params.title)
                            )
                        }
                    }
                })
            }
            4 -> {
                // Type 4 only runs the trade's method-change action when one is set; nothing is
                // shown here, and onRetain is never reported.
                val openMethodChange = tradeInfo?.openMethodChangeDialog
                if (openMethodChange != null) {
                    openMethodChange()
                }
            }
            else -> {
                // Common dialog with a cancel and a keep button
                val builder = CommonDialog.CommonDialogBuilder(activity, theme).setTitle(params.title)
                params.width.takeIf { it > 0 }?.let { width -> builder.setWidth(width) }
                // The click listeners read the outer dialog variable, which is assigned only after
                // build() returns. Clicks can only arrive after the dialog is shown, so by then
                // the variable refers to this dialog.
                dialog = builder
                    .setCancelText(activity.resources.getString(R.string.cj_pay_keep_window_cancel))
                    .setConfirmText(activity.resources.getString(R.string.cj_pay_keep_window_keep))
                    .setConfirmBold(true)
                    .setConfirmColor(ContextCompat.getColor(activity, R.color.cj_pay_color_black_161823))
                    .setCancelColor(ContextCompat.getColor(activity, R.color.cj_pay_color_gray_161823_opacity_50))
                    .setCancelClickListener(View.OnClickListener {
                        dialog?.let { it.dismissDialogSafely() }
                        config.actionListener.onCancel(
                            params.hasVoucher, type,
                            buildEventJson(
                                params.isDoubleButtonVisible,
                                false,
                                params.hasVoucher,
                                info,
                                type,
                                params.btnTxt,
                                params.anotherVerify,
                                "",
                                params.title))
                    })
                    .setConfirmClickListener(View.OnClickListener {
                        dialog?.let { it.dismissDialogSafely() }
                        config.actionListener.onConfirm(
                            params.hasVoucher, type,
                            buildEventJson(
                                params.isDoubleButtonVisible,
                                true,
                                params.hasVoucher,
                                info,
                                type,
                                params.btnTxt,
                                params.anotherVerify,
                                "",
                                params.title))
                    })
                    .build()
            }
        }

        // The record is saved for every type, including type 4, where no dialog exists.
        saveRetainRecord(config.tradeNo, type)

        // The onRetain exposure event is sent before showing, and only when a dialog object was
        // created.
        if (dialog != null && !dialog.isShowing) {
            config.actionListener.onRetain(
                params.hasVoucher, type,
                buildVoucherEventJson(
                    params.isDoubleButtonVisible,
                    params.hasVoucher,
                    info,
                    type,
                    params.btnTxt,
                    params.anotherVerify,
                    params.title))
            dialog.showDialogSafely(activity)
        }
    }

    // ==================== Internal: Shared helpers ====================

    class RetainDialogParams(
        val title: String = "",
        val content: Any = "",
        val btnTxt: String = "",
        val anotherVerify: String = "",
        val hasVoucher: Boolean = true,
        val isDoubleButtonVisible: Boolean = true,
        val isExchangeDoubleBtn: Boolean = false,
        var width: Int = -1,
    )

    private fun buildParams(activity: Activity, type: Int, info: RetainInfo?, config: KeepDialogConfig): RetainDialogParams {
        /**
         * Without RetainInfo, every type falls back to the title-only default params.
         */
        if (info == null) return buildDefaultParams(config, activity)

        when (type) {
            1, 2, 3 -> {
                var buttonText = info.retain_button_text
                var anotherVerify = info.choice_pwd_check_way_title
                // The second verify button needs both a cancelable config and
                // show_choice_pwd_check_way, and swapping texts additionally needs showTips. For
                // example, cancelable with the flag set but showTips false gives two buttons with
                // unswapped texts.
                val isDoubleButtonVisible = config.isCancelable() && info.show_choice_pwd_check_way
                val isExchangeDoubleBtn = isDoubleButtonVisible && config.showTips

                // Swap the two button texts when the buttons are exchanged
                if (isExchangeDoubleBtn) {
                    buttonText = info.choice_pwd_check_way_title
                    anotherVerify = info.retain_button_text
                }

                // The face verification recommendation brings its own button texts
                if (type == 3) {
                    val faceInfo = info.recommend_face_verify_info
                    buttonText = faceInfo.top_retain_button_text
                    anotherVerify = faceInfo.bottom_retain_button_text
                }

                // In Lynx style, the server title is ignored except for type 3. Otherwise a blank
                // title falls back to the voucher title resource.
                val title = if (config.isLynxStyle()) {
                    if (type == 3) info.recommend_face_verify_info.title else activity.getString(R.string.cj_pay_keep_window_title_voucher)
                } else {
                    info.title.takeIf { it.isNotBlank() } ?: activity.getString(R.string.cj_pay_keep_window_title_voucher)
                }
                // Only the main button text gets a resource fallback when empty; anotherVerify may
                // stay empty.
                val finalButtonText = buttonText.ifEmpty { activity.getString(R.string.cj_pay_keep_window_keep) }
                // Type 3 reuses type 2's bonus texts. content is a list when the info is new style
                // and the config allows content, otherwise a plain string.
                val typeList = mapOf(1 to info.retain_msg_text_list, 2 to info.retain_msg_bonus_list, 3 to info.retain_msg_bonus_list)
                val typeStr = mapOf(1 to info.retain_msg_text, 2 to info.retain_msg_bonus, 3 to info.retain_msg_bonus)
                val content = if (info.isNewStyle() && config.isShowRetainContent()) {
                    typeList[type] ?: ""
                } else {
                    typeStr[type] ?: ""
                }
                // hasVoucher is always true on this path, so is_discount reports 1 for types 1 to
                // 3.
                return RetainDialogParams(title, content, finalButtonText, anotherVerify, true, isDoubleButtonVisible, isExchangeDoubleBtn)
            }
            else -> {
                return buildDefaultParams(config, activity)
            }
        }
    }

    /**
     * hasVoucher follows isShowCloseButton here, so the discount title and the reported
     * is_discount always agree.
     */
    private fun buildDefaultParams(config: KeepDialogConfig, activity: Activity): RetainDialogParams {
        val title = if (config.isShowCloseButton()) {
            activity.getString(R.string.cj_pay_keep_window_title_discount)
        } else {
            activity.getString(R.string.cj_pay_keep_window_title_no_discount)
        }
        return RetainDialogParams(title, "", "", "", config.isShowCloseButton(), true, false)
    }

    // ==================== Internal: Utilities ====================

    fun shouldShowRetain(tradeNo: String, markShown: Boolean = false): Boolean {
        // An empty digest never shows. The method returns true only when the manager still allows
        // this hashed trade; when markShown is true, it also records the trade as shown.
        val md5TradeNo = CJPayEncrypt.md5(tradeNo)
        if (md5TradeNo.isNotEmpty() && KeepDialogRetainManager.shouldShowForTradeNo(md5TradeNo)) {
            if (markShown) {
                KeepDialogRetainManager.saveShowedTradeNo(md5TradeNo)
            }
            return true
        }
        return false
    }

    private fun saveRetainRecord(tradeNo: String, type: Int) {
        // The type indexes defaultRetainTypes, and any type outside the list's bounds stores an
        // empty model string. The page is always retainPages[1].
        val retainModel = if (type >= 0 && type < KeepDialogRetainManager.defaultRetainTypes.size) {
            KeepDialogRetainManager.defaultRetainTypes[type]
        } else {
            ""
        }
        KeepDialogRetainManager.saveRetainInfo(CJPayEncrypt.md5(tradeNo), KeepDialogRetainManager.retainPages[1], retainModel)
    }

    /**
     * Carries the same fields as buildEventJson without button_name and button_verify, and is used
     * only for the onRetain exposure. An exception from put stops filling the object but still
     * returns what was added so far.
     */
    private fun buildVoucherEventJson(showVerify: Boolean, isDiscount: Boolean, info: RetainInfo?, type: Int, mainVerifyType: String, otherVerifyType: String, title: String): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("title", title)
            val voucherStyle = info?.style ?: ""
            jsonObject.put("voucher_style", voucherStyle)
            jsonObject.put("is_discount", if (isDiscount) 1 else 0)
            if (info != null) {
                if (info.isNewStyle()) {
                    val voucherJsonObject = buildVoucherNumJson(info, type)
                    // When buildVoucherNumJson found no list (for example type 3), optInt yields 0
                    // and optString yields an empty string.
                    jsonObject.put("num", voucherJsonObject.optInt("num"))
                    jsonObject.put("now", voucherJsonObject.optString("now"))
                    jsonObject.put("next", voucherJsonObject.optString("next"))
                } else {
                    val activityLabel = getActivityLabel(info, type)
                    jsonObject.put("activity_label", activityLabel)
                }
            }
            if (showVerify) {
                jsonObject.put("main_verify", mainVerifyType)
                jsonObject.put("other_verify", otherVerifyType)
            }
        } catch (_: Exception) {
        }
        return jsonObject
    }

    private fun buildEventJson(showVerify: Boolean, isButtonClick: Boolean, isDiscount: Boolean, info: RetainInfo?, type: Int, mainVerifyType: String, otherVerifyType: String, buttonVerifyType: String, title: String): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("title", title)
            val voucherStyle = info?.style ?: ""
            jsonObject.put("voucher_style", voucherStyle)
            // button_name is 1 on the confirm and verify-click paths and 0 on close or cancel.
            jsonObject.put("button_name", if (isButtonClick) 1 else 0)
            jsonObject.put("is_discount", if (isDiscount) 1 else 0)
            if (info != null) {
                if (info.isNewStyle()) {
                    // 新版券字段
                    val voucherJsonObject = buildVoucherNumJson(info, type)
                    jsonObject.put("num", voucherJsonObject.optInt("num"))
                    jsonObject.put("now", voucherJsonObject.optString("now"))
                    jsonObject.put("next", voucherJsonObject.optString("next"))
                } else {
                    // 旧版字段
                    val activityLabel = getActivityLabel(info, type)
                    jsonObject.put("activity_label", activityLabel)
                }
            }
            // Verify texts are included only when the double-button layout is visible, so
            // single-button events have no verify keys.
            if (showVerify) {
                jsonObject.put("main_verify", mainVerifyType)
                jsonObject.put("other_verify", otherVerifyType)
                jsonObject.put("button_verify", buttonVerifyType)
            }
        } catch (_: Exception) {
        }
        return jsonObject
    }

    /**
     * Only types 1 and 2 select a list; any other type returns an empty object. For example, items
     * (voucher_type 1, "5", "off") and (2, "10", "more") give num 2, now "5_off" and next
     * "10_more". A later item of the same voucher_type overwrites an earlier one.
     */
    private fun buildVoucherNumJson(retainInfo: RetainInfo, type: Int): JSONObject {
        val jsonObject = JSONObject()
        try {
            var list: ArrayList<KeepDialogItemData>? = null
            when (type) {
                1 -> {
                    list = retainInfo.retain_msg_text_list
                }
                2 -> {
                    list = retainInfo.retain_msg_bonus_list
                }
            }

            list?.let {
                jsonObject.put("num", it.size)
                for (item in it) {
                    when (item.voucher_type) {
                        1 -> {
                            jsonObject.put("now", "${item.left_msg}_${item.right_msg}")
                        }
                        2 -> {
                            jsonObject.put("next", "${item.left_msg}_${item.right_msg}")
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
        return jsonObject
    }

    /**
     * Only types 1 and 2 produce a label; every other type gets an empty string.
     */
    private fun getActivityLabel(retainInfo: RetainInfo, type: Int): String {
        var activityLabel = ""
        when (type) {
            1 -> {
                activityLabel = getLabel(retainInfo.retain_msg_text)
            }
            2 -> {
                activityLabel = getLabel(retainInfo.retain_msg_bonus)
            }
        }
        return activityLabel
    }

    private fun getLabel(msg: String): String {
        var label = ""
        // Takes the text between the first and last '$'. For example, "Get $5 off$ now" gives "5
        // off". A single '$' gives an empty string because start equals end.
        val startSymbol = msg.indexOf('$')
        val endSymbol = msg.lastIndexOf('$')
        if (startSymbol != -1 && startSymbol < endSymbol) {
            label = msg.substring(startSymbol + 1, endSymbol)
        }
        return label
    }

    // ==================== Internal: Recommend Pay ====================

    private fun buildRecommendUrl(info: RecommendPayTypeRetainInfo, payHostInfo: PayHostInfo): String {
        // The retain_popup setting is the base URL, and every value below is appended as a query
        // parameter, which Uri.Builder encodes.
        val config = SettingsManager.getInstance().config.retain_popup
        val theme = PaymentThemeManager.getInstance().themeType
        // Only the "light" theme gets a white status bar; every other theme value gets black.
        val statusBarColor = if (theme != "light") "black" else "white"
        // The whole recommend info is serialized into a single JSON-string query parameter.
        val recommendInfoJson = InfoJsonConverter.toJson(info).toString()

        val uriBuilder = Uri.parse(config).buildUpon()
            .appendQueryParameter("theme", theme)
            .appendQueryParameter("status_bar_color", statusBarColor)
            .appendQueryParameter("recommend_pay_type_retain_info", recommendInfoJson)
            .appendQueryParameter("merchant_id", payHostInfo.merchantId)
            .appendQueryParameter("app_id", payHostInfo.appId)

        // trace_id and scene are copied from the global tracking params only when they are present
        // and non-empty.
        val traceId = CJPayCallBackCenter.getInstance()?.trackParams?.optString("trace_id", "")
        if (!traceId.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("trace_id", traceId)
        }
        val scene = CJPayCallBackCenter.getInstance()?.trackParams?.optString("scene", "")
        if (!scene.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("scene", scene)
        }

        return uriBuilder.toString()
    }

    fun openRecommendPay(context: Context?, payHostInfo: PayHostInfo?, recommendInfo: RecommendPayTypeRetainInfo?, onExit: () -> Unit, onChangePaymentMethod: (String) -> Unit) {
        // If any of the three arguments is null, nothing opens and neither callback runs.
        if (context != null && recommendInfo != null && payHostInfo != null) {
            val url = buildRecommendUrl(recommendInfo, payHostInfo)
            // The card id is read before the page opens and is handed to onChangePaymentMethod
            // when the upper button is clicked.
            val bankCardId = recommendInfo.bank_card_id.takeIf { it.isNotEmpty() } ?: ""
            SchemeRouter.instance.payByLynxSchema(context as Activity, url, payHostInfo, object : IGeneralPay.IGeneralPayCallback {
                override fun onResult(errorCode: Int, action: String?, jsonData: String?) {
                    // Only errorCode 0 is handled, and any action other than the two listed is
                    // ignored.
                    if (errorCode == 0) {
                        when (action) {
                            "top_left_close_click" -> {
                                onExit()
                            }
                            "upper_button_click" -> {
                                onChangePaymentMethod(bankCardId)
                            }
                        }
                    }
                }
            })
        }
    }

    // ==================== Public: Utilities ====================

    fun isCreditPayDiff(payType: String?, originPayType: String?): Boolean {
        // This is true when exactly one side is "credit_pay". For example, ("credit_pay",
        // "balance") gives true, two "credit_pay" values give false, and a null or empty side
        // gives false.
        if (payType.isNullOrEmpty() || originPayType.isNullOrEmpty()) return false
        return (payType == "credit_pay" && originPayType != "credit_pay") ||
        (originPayType == "credit_pay" && payType != "credit_pay")
    }
}
