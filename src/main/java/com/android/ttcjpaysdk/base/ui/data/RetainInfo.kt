/*
 * Retain dialog model. The constructor takes only the record fields (trade, type, source), while
 * the display fields are body properties with defaults that are set by assignment after
 * construction. The style checks compare style exactly against three constants.
 */
package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.config.Marker
import java.io.Serializable

/**
 * The order's retain info: what the retain dialog shows (texts, voucher lists, button texts) and,
 * as the record kept after a dialog shows, which trade and page it showed for.
 */
class RetainInfo(
    @JvmField var trade_no: String = "",
    @JvmField var retain_type: String = "",
    @JvmField var retain_from: String = ""
) : Marker, Serializable {
    @JvmField var show_retain_window: Boolean = false
    @JvmField var title: String = ""
    @JvmField var style: String = ""
    @JvmField var retain_msg_text: String = ""
    @JvmField var retain_msg_bonus: String = ""
    @JvmField var retain_msg_text_list: ArrayList<KeepDialogItemData>? = null
    @JvmField var retain_msg_bonus_list: ArrayList<KeepDialogItemData>? = null
    @JvmField var retain_button_text: String = ""
    @JvmField var choice_pwd_check_way_title: String = ""
    @JvmField var show_choice_pwd_check_way: Boolean = false
    /**
     * Never null by type, so the face-verify check below reads its title directly.
     */
    @JvmField var recommend_face_verify_info: RecommendFaceVerifyInfo = RecommendFaceVerifyInfo()

    /** The new styles show the voucher lists instead of the one-line texts. */
    fun isNewStyle(): Boolean = style == STYLE_NEW || isNewStyleWithContent() || isNewVoucherType()

    fun isNewStyleWithContent(): Boolean = style == STYLE_NEW_WITH_CONTENT

    /**
     * For example, style "new_voucher" makes this true and, through it, isNewStyle; the match is
     * exact and case-sensitive, so "New_voucher" matches no style.
     */
    fun isNewVoucherType(): Boolean = style == STYLE_NEW_VOUCHER

    /**
     * True as soon as the recommended face-verify title is non-empty, whatever the style.
     */
    fun isFaceVerifyKeepDialog(): Boolean = recommend_face_verify_info.title.isNotEmpty()

    companion object {
        const val STYLE_NEW = "new"
        const val STYLE_NEW_WITH_CONTENT = "new_with_content"
        const val STYLE_NEW_VOUCHER = "new_voucher"
    }
}
