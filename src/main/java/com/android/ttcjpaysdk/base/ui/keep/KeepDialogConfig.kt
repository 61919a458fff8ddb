/*
 * Holds the inputs for a retention dialog and derives from them which kind to show. getDialogType
 * checks the change-pay-method case first and then the retain info, choosing between the new-style
 * list fields and the older single fields. The open hooks below let subclasses turn off content,
 * bonuses or Lynx handling and so steer that choice.
 */
package com.android.ttcjpaysdk.base.ui.keep

import com.android.ttcjpaysdk.base.ui.data.KeepDialogTypeInLynx
import com.android.ttcjpaysdk.base.ui.data.RetainInfo
import com.android.ttcjpaysdk.base.ui.data.TradeInfo
import com.bytedance.minigame.transfer.plugin.R

/**
 * 挽留弹窗配置
 */
open class KeepDialogConfig(

    // 标识当前下单信息
    var tradeNo: String = "",

    // 挽留弹窗ui配置
    var dialogInfo: RetainInfo? = null,

    // 红包
    var showBonus: Boolean = false,

    var showTips: Boolean = false,

    // 挽留弹窗事件回调
    var actionListener: KeepDialogListener = KeepDialogEmptyListener(),

    // 当前下单参数
    var tradeInfo: TradeInfo? = null

) {
    var width: Int = 0
        set(value) {
            // Values of zero or below are ignored, so 0 keeps meaning not set; for example, width
            // = -5 leaves the previous value.
            if (value > 0) field = value
        }

    companion object {

        // 未知
        const val TYPE_UNKNOWN = -1

        // 无挽留
        const val TYPE_NONE = 0

        // 纯文字
        const val TYPE_TEXT = 1

        // 文本+红包
        const val TYPE_BONUS = 2

        // 人脸验证
        const val TYPE_FACE_VERIFY = 3

        // 更换支付方式
        const val TYPE_CHANGE_PAY_METHOD = 4

        /**
         * Only TYPE_TEXT and TYPE_BONUS count; none, face verify and change pay method return
         * false.
         */
        fun isKeepTypeValid(type: Int): Boolean {
            return listOf(
                TYPE_TEXT,
                TYPE_BONUS
            ).contains(type)
        }
    }

    /**
     * Example: with dialogInfo set, new style on, showBonus false and a non-empty
     * retain_msg_text_list, the result is TYPE_TEXT. A bonus needs showBonus, isShowBonusEnabled
     * and a non-empty bonus field together.
     */
    open fun getDialogType(): Int {
        return if (isChangePayMethod) {
            TYPE_CHANGE_PAY_METHOD
        } else if (dialogInfo == null) {
            TYPE_NONE
        } else if (dialogInfo?.isFaceVerifyKeepDialog() == true &&
            dialogInfo?.isNewStyleWithContent() == true &&
            isShowRetainContent() && isLynxStyle()) {
            // Reachable only when a subclass makes isLynxStyle return true.
            TYPE_FACE_VERIFY
        } else if (dialogInfo?.isNewStyle() == true && isShowRetainContent()) {
            if (isShowBonusEnabled() && showBonus && dialogInfo?.retain_msg_bonus_list.isNullOrEmpty().not()) {
                TYPE_BONUS
            } else if (dialogInfo?.retain_msg_text_list.isNullOrEmpty()) {
                TYPE_NONE
            } else {
                TYPE_TEXT
            }
        } else if (isShowBonusEnabled() && showBonus && dialogInfo?.retain_msg_bonus.orEmpty().isNotEmpty()) {
            TYPE_BONUS
        } else if (dialogInfo?.retain_msg_text.orEmpty().isEmpty()) {
            TYPE_NONE
        } else {
            TYPE_TEXT
        }
    }

    private val isChangePayMethod: Boolean
        get() = !isLynxStyle() && KeepDialogTypeInLynx.findByType(tradeInfo?.unput_pwd_retain_info?.type) == KeepDialogTypeInLynx.CHANGE_PAY_METHOD

    open fun getThemeResId(): Int = R.style.CJ_Pay_Dialog_With_Layer

    open fun isShowCloseButton(): Boolean = false

    open fun isPayTypeSupported(payType: Int): Boolean = true

    open fun isShowRetainContent(): Boolean = true

    open fun isShowBonusEnabled(): Boolean = true

    open fun isCancelable(): Boolean = true

    open fun isLynxStyle(): Boolean = false
}
