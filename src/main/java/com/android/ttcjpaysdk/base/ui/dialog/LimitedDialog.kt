/*
 * Modal dialog with a close icon, a title, a highlighted description and a confirm button, filled
 * from JSON fields. The constructor inflates the layout and wires clicks. bindData then fills the
 * texts, and setListener2 or the listener property sets who hears about clicks. Either click first
 * dismisses the dialog and then tells the listener. Both bindData and setListener2 return the
 * dialog so the calls can be chained.
 */
package com.android.ttcjpaysdk.base.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.android.ttcjpaysdk.base.json.dismissDialogSafely
import com.android.ttcjpaysdk.base.json.setDebouncedClick
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.ui.helper.CJPayTextSpanHelper
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.bytedance.minigame.transfer.plugin.R
import org.json.JSONObject

class LimitedDialog(context: Context, themeResId: Int = R.style.CJ_Pay_Dialog_With_Layer) : BaseAnimDialog(context, themeResId) {

    /**
     * The init block runs before the listener property's initializer, so init() must only capture
     * listener lazily inside click lambdas and never assign it.
     */
    init {
        init()
    }

    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var btnConfirm: CJPayCustomButton

    var listener: OnLimitedClickListener? = null

    fun setListener2(listener: OnLimitedClickListener?): LimitedDialog {
        this.listener = listener
        return this
    }

    /**
     * A null data object leaves every view as the layout defined it. Missing keys come back from
     * optString as empty strings, so those views are blanked.
     */
    fun bindData(data: JSONObject?): LimitedDialog {
        data?.also {
            val contentText = it.optString("page_desc")
            val highLightText = it.optString("high_light_desc")
            // The highlighted substring of the description is colored with the given color
            // resource.
            tvContent.text = CJPayTextSpanHelper.createColorSpan(
                context,
                contentText,
                highLightText,
                R.color.cj_pay_color_black_161823
            )
            btnConfirm.text = it.optString("button_desc")
            tvTitle.text = it.optString("page_title")
        }
        return this
    }

    private fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.cj_pay_combine_pay_limited_dialog, null)
        setContentView(view)
        setCancelable(false)
        ivClose = view.findViewById(R.id.cj_pay_dialog_close)
        tvTitle = view.findViewById(R.id.cj_pay_dialog_title)
        tvContent = view.findViewById(R.id.cj_pay_dialog_content)
        btnConfirm = view.findViewById(R.id.cj_pay_dialog_confirm_btn)

        // The fixed 280dp card width is converted to pixels for this device. Height follows the
        // content.
        view.layoutParams?.width = CJPayBasicUtils.dipToPx(context, 280f)
        view.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // lineCount is only meaningful after layout, so the check is posted. Text longer than four
        // lines is switched to left alignment.
        view.post {
            if (tvContent.lineCount > 4) {
                tvContent.gravity = Gravity.LEFT
            }
        }

        bindClickListeners()
    }

    private fun bindClickListeners() {
        ivClose.setDebouncedClick {
            dismissDialogSafely()
            listener?.onCloseClick()
        }
        btnConfirm.setDebouncedClick {
            dismissDialogSafely()
            // The current button text, normally the bound button_desc, is passed so the listener
            // can tell which action was confirmed.
            listener?.onConfirmClick(btnConfirm.text.toString())
        }
    }

    interface OnLimitedClickListener{
        fun onCloseClick()
        fun onConfirmClick(btnName: String)
    }
}
