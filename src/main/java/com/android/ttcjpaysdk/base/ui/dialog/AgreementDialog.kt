/*
 * Shows an agreement prompt that cannot be cancelled, fills its body through a binder the caller
 * supplies, and sends the agree and disagree buttons to a listener. create stores the binder and
 * listener. onCreate then inflates the layout, renders the text and wires the clicks, in that
 * order, because the later steps need the views found first. The dialog never dismisses itself, so
 * the listener decides what happens after a choice.
 */
package com.android.ttcjpaysdk.base.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.android.ttcjpaysdk.base.json.setDebouncedClick
import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.bytedance.minigame.transfer.plugin.R

class AgreementDialog(context: Context, themeResId: Int = R.style.CJ_Pay_Dialog_With_Layer) :
    BaseAnimDialog(context, themeResId) {

    interface AgreementActionListener {
        fun onAgree(dialog: AgreementDialog)
        fun onDisagree(dialog: AgreementDialog)
    }

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var checkBox: CJPayCircleCheckBox? = null
    private var contentLabel: TextView? = null
    private var agreeButton: CJPayCustomButton? = null
    private var disagreeButton: TextView? = null

    private var actionListener: AgreementActionListener? = null

    private var titleText: String = ""
    private var agreeText: String = ""
    private var disagreeText: String = ""
    // 用户协议文本
    private var agreementBinder: ((TextView, ((String) -> Unit)) -> Unit)? = null


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        renderText()
        bindClicks()
    }

    private fun bindViews() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.cj_pay_agreement_dialog_layout, null)
        setContentView(contentView)
        titleView = contentView.findViewById(R.id.title)
        this.contentView = contentView.findViewById(R.id.cj_pay_agreement_content)
        checkBox = contentView.findViewById(R.id.cj_pay_agreement_checkbox)
        contentLabel = contentView.findViewById(R.id.cj_pay_agreement_content)
        agreeButton = contentView.findViewById(R.id.agree_and_continue)
        disagreeButton = contentView.findViewById(R.id.disagree)
        // Width is fixed at 280 dp converted to device pixels, and height follows the content.
        contentView.layoutParams.width = CJPayBasicUtils.dipToPx(context, 280F)
        contentView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun renderText() {
        titleView?.text = titleText
        // Empty override text falls back to the built-in string resource; the disagree label
        // follows the same rule.
        agreeButton?.text = if (!TextUtils.isEmpty(agreeText)) agreeText else context.getString(R.string.cj_pay_agreement_dialog_agree1)
        disagreeButton?.text = if (!TextUtils.isEmpty(disagreeText)) disagreeText else context.getString(R.string.cj_pay_agreement_dialog_disagree)
        this.agreementBinder?.let { binder ->
            contentView?.let { textView ->
                binder(textView) { title ->
                    setTitle(title)
                }
                // Wraps the binder's text, keeping any spans it set, and appends the protection
                // line; without a binder the content stays as the layout defines it.
                val result = SpannableStringBuilder(textView.text).append(context.getString(R.string.cj_pay_dy_protect_you))
                textView.text = result
            }
        }
    }

    private fun bindClicks() {
        // Back press and outside touch cannot close the dialog, so the two buttons are the user's
        // only way to respond.
        this.setCancelable(false)
        agreeButton?.setDebouncedClick {
            actionListener?.onAgree(this)
        }
        disagreeButton?.setDebouncedClick {
            actionListener?.onDisagree(this)
        }
    }

    /**
     * Sets the dialog's own title view, not the window title, and has no effect before onCreate
     * because titleView is still null; returns the dialog for chaining.
     */
    fun setTitle(title: String): AgreementDialog {
        titleView?.text = title
        return this
    }


    companion object {
        fun create(context: Context,
                   themeResId: Int = R.style.CJ_Pay_Dialog_With_Layer,
                   setAgreementView: (TextView, ((String) -> Unit)) -> Unit,
                   action: AgreementActionListener): AgreementDialog {
            // Binder and listener are set here, before show triggers onCreate, so renderText and
            // bindClicks find them in place.
            val dialog = AgreementDialog(context, themeResId)
            dialog.agreementBinder = setAgreementView
            dialog.actionListener = action
            return dialog
        }
    }
}
