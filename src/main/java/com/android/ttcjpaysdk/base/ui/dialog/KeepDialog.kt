/*
 * Builds a fixed-width, non-cancelable prompt dialog from an inflated layout with a close icon, a
 * title, a content area, one confirm button and an optional alternate-verification link. Each
 * click goes through setDebouncedClick to an optional KeepDialogListener. The constructor inflates
 * and wires the views through init, so the chained setters can be called right after construction,
 * and each setter returns the dialog. setContent chooses between a single text, where text between
 * dollar signs is colored, and a list of rows built from KeepDialogItemData. The altLayout flag is
 * read while the rows are built, so setAltLayout must come before setContent to take effect.
 */
package com.android.ttcjpaysdk.base.ui.dialog

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.PayHostInfo
import com.android.ttcjpaysdk.base.json.setDebouncedClick
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.ui.data.KeepDialogItemData
import com.android.ttcjpaysdk.base.ui.helper.TypefaceUtils
import com.android.ttcjpaysdk.base.ui.widget.StrokeColorSpan
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.bytedance.minigame.transfer.plugin.R
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * The incoming context is wrapped before it reaches BaseAnimDialog. When no theme is passed, the
 * default value and the JvmOverloads constructors use CJ_Pay_Dialog_With_Layer.
 */
class KeepDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.CJ_Pay_Dialog_With_Layer) : BaseAnimDialog(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context, themeResId) {
    private lateinit var closeImage: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var contentListLayout: LinearLayout
    private lateinit var anotherVerifyType: TextView//另一种验证方式
    private lateinit var  singleBtn: CJPayCustomButton//单个按钮

    /**
     * Nullable: with no listener set, the three click handlers do nothing. The shown handlers only
     * forward the click and never dismiss the dialog, so the listener has to dismiss it.
     */
    private var listener: KeepDialogListener? = null

    /**
     * Chooses the second item layout and the extra row handling in setContentList. It is only read
     * while the list is being built.
     */
    private var altLayout: Boolean = false

    init {
        // Runs during construction, so every lateinit view is assigned before any setter can reach
        // it.
        init();
    }

    interface KeepDialogListener {
        fun onConfirm();
        fun onVerifyTypeClick();
        fun onClose();
    }

    fun getListener(): KeepDialogListener? {
        return this.listener
    }

    fun setListener(listener: KeepDialogListener?) {
        this.listener = listener;
    }


    private fun init() {
        val view: View = ZeusTransformUtils.inflate(
            LayoutInflater.from(
                ZeusTransformUtils.wrapperContext(
                    context,
                    "com.bytedance.minigame.transfer.plugin"
                ) as Context
            ),
            R.layout.cj_pay_view_keep_dialog_layout,
            null,
            "com.bytedance.minigame.transfer.plugin"
        )
        setContentView(view)
        // The back key cannot cancel the dialog, so the close icon, which calls onClose, is the
        // exit this code provides.
        setCancelable(false)

        closeImage = view.findViewById(R.id.keep_dialog_close_image)
        titleTextView = view.findViewById(R.id.keep_dialog_title)
        contentTextView = view.findViewById(R.id.keep_dialog_text)
        contentListLayout = view.findViewById(R.id.content_list_layout)
        singleBtn = view.findViewById(R.id.keep_dialog_btn)
        anotherVerifyType = view.findViewById(R.id.keep_dialog_another_verify_type)

        closeImage.setDebouncedClick {
            listener?.onClose()
        }

        singleBtn.setDebouncedClick {
            listener?.onConfirm()
        }

        anotherVerifyType.setDebouncedClick {
            listener?.onVerifyTypeClick()
        }

        // Changes the layout params the view holds after setContentView: the width is fixed at
        // 280dp and the height follows the content.
        view.layoutParams.width =
            CJPayBasicUtils.dipToPx(
                ZeusTransformUtils.wrapperContext(
                    context,
                    "com.bytedance.minigame.transfer.plugin"
                ) as Context, 280F
            );
        view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    fun setTitle(title: String): KeepDialog {
        titleTextView.text = title
        return this
    }

    fun setButtonText(buttonDesc: String): KeepDialog {
        singleBtn.text = buttonDesc
        return this
    }

    /**
     * A non-empty text shows the link and sets the button's bottom margin to 13dp. An empty text
     * hides the link and leaves the margin as it is. The cast requires the button's layout params
     * to be RelativeLayout params.
     */
    fun setAnotherVerifyText(verifyDesc: String): KeepDialog {//顺便处理底部的空间
        if (verifyDesc.isNotEmpty()) {
            anotherVerifyType.text = verifyDesc
            anotherVerifyType.visibility = View.VISIBLE;
            val layoutparam: RelativeLayout.LayoutParams = singleBtn.layoutParams as RelativeLayout.LayoutParams
            layoutparam.bottomMargin = CJPayBasicUtils.dipToPx(
                ZeusTransformUtils.wrapperContext(
                    anotherVerifyType.context,
                    "com.bytedance.minigame.transfer.plugin"
                ) as Context, 13F
            )
        } else {
            anotherVerifyType.visibility = View.GONE;
        }
        return this
    }

    /**
     * Call this before setContent. Changing it later does not rebuild the rows that were already
     * added.
     */
    fun setAltLayout(altLayout: Boolean): KeepDialog {
        this.altLayout = altLayout;
        return this
    }

    /**
     * Dispatches on the runtime type. A String goes to setContentText, and an ArrayList goes to
     * setContentList, with its elements assumed to be KeepDialogItemData. Any other value leaves
     * the content unchanged.
     */
    fun setContent(content: Any): KeepDialog {
        if (content is String) {
            setContentText(content)
        } else if (content is ArrayList<*>) {
            setContentList(content as ArrayList<KeepDialogItemData>)
        }
        return this
    }

    private fun setContentText(s: String): KeepDialog {
        // An empty string hides the text view. The list is hidden in every case, so only one
        // content form is shown.
        contentTextView.visibility = if (s == "") View.GONE else View.VISIBLE
        contentListLayout.visibility = View.GONE
        val fontDesc = s
        // Only the first and the last dollar sign bound the colored range.
        val orangeTextStart = fontDesc.indexOf('$')
        val orangeTextEnd = fontDesc.lastIndexOf('$')
        // Example: "pay $5$ now" gives start 4 and end 6. After the signs are removed the text is
        // "pay 5 now", and the span covers index 4 up to 5, which is "5". A single sign makes
        // start equal end, so the text is shown as is, sign included.
        if (orangeTextStart != -1 && orangeTextEnd != orangeTextStart) { // 两个“$”之间的文字显示为橙色
            val parsedFontDesc = fontDesc.filter {
                it != '$'
            }
            val spannableString = SpannableString(parsedFontDesc)
            // Without an app context no span is set, so the text appears uncolored but still has
            // its dollar signs removed.
            PayHostInfo.appContext?.let { context ->
                spannableString.setSpan(
                    StrokeColorSpan(
                        0F,
                        ZeusTransformUtils.getResources(
                            context,
                            "com.bytedance.minigame.transfer.plugin"
                        ).getColor(R.color.cj_pay_color_orange_FF6E26)
                    ),
                    orangeTextStart,
                    orangeTextEnd - 1,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            contentTextView.text = spannableString
        } else {
            contentTextView.text = fontDesc
        }
        return this
    }

    private fun setContentList(list: ArrayList<KeepDialogItemData>?): KeepDialog {
        contentListLayout.visibility = View.VISIBLE
        contentTextView.visibility = View.GONE
        // Removes rows left from an earlier call, so a repeated setContent replaces the rows
        // instead of appending to them.
        contentListLayout.removeAllViews()
        val context =
            ZeusTransformUtils.wrapperContext(
                context,
                "com.bytedance.minigame.transfer.plugin"
            ) as Context
        // Every row is 64dp high with 20dp margins on the left and right.
        val itemHeight = CJPayBasicUtils.dipToPx(context, 64.0f)
        val horizontalMargin = CJPayBasicUtils.dipToPx(context, 20.0f)
        // A null list leaves the list area visible but empty.
        list?.forEachIndexed { i, itemData ->
            val item : View;
            if (altLayout) {
                item =
                    ZeusTransformUtils.inflate(
                        LayoutInflater.from(
                            ZeusTransformUtils.wrapperContext(
                                getContext(),
                                "com.bytedance.minigame.transfer.plugin"
                            ) as Context
                        ),
                        R.layout.cj_pay_item_keep_dialog_layout_2,
                        null,
                        "com.bytedance.minigame.transfer.plugin"
                    )
            } else {
                item =
                    ZeusTransformUtils.inflate(
                        LayoutInflater.from(
                            ZeusTransformUtils.wrapperContext(
                                getContext(),
                                "com.bytedance.minigame.transfer.plugin"
                            ) as Context
                        ),
                        R.layout.cj_pay_item_keep_dialog_layout,
                        null,
                        "com.bytedance.minigame.transfer.plugin"
                    )
            }

            // The first row gets a 10dp top margin and later rows get 8dp. The bottom margin is 0,
            // so the gap between rows comes only from the top margins.
            val verticalMargin =
                if (i == 0) CJPayBasicUtils.dipToPx(context, 10.0f) else CJPayBasicUtils.dipToPx(context, 8.0f)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight
            )
            params.setMargins(
                horizontalMargin,
                verticalMargin,
                horizontalMargin,
                0
            )
            // 设置视图布局参数
            item.layoutParams = params
            val keepDialogItemLeftTopTextView: TextView =
                item.findViewById<View>(R.id.cj_pay_keep_dialog_item_left_top_text) as TextView
            val topLeftMsg: String? = itemData.top_left_msg

            // The top-left label is only made visible when it has text. Otherwise it keeps
            // whatever visibility the item layout declares.
            if (!TextUtils.isEmpty(topLeftMsg)) {
                keepDialogItemLeftTopTextView.visibility = View.VISIBLE
                keepDialogItemLeftTopTextView.text = topLeftMsg
            }

            val keepDialogItemLeftUnitTextView: TextView =
                item.findViewById<View>(R.id.cj_pay_keep_dialog_item_left_unit) as TextView
            val keepDialogItemLeftAmountTextView: TextView =
                item.findViewById<View>(R.id.cj_pay_keep_dialog_item_left_amount) as TextView
            val keepDialogItemLeftTextView: TextView =
                item.findViewById<View>(R.id.cj_pay_keep_dialog_item_left_text) as TextView

            TypefaceUtils.applyNoiseReductionFont(
                ZeusTransformUtils.wrapperContext(
                    getContext(),
                    "com.bytedance.minigame.transfer.plugin"
                ) as Context, keepDialogItemLeftUnitTextView
            )
            TypefaceUtils.applyNoiseReductionFont(
                ZeusTransformUtils.wrapperContext(
                    getContext(),
                    "com.bytedance.minigame.transfer.plugin"
                ) as Context, keepDialogItemLeftAmountTextView
            )

            // A left_msg_type of 2 shows left_msg as plain text. Any other value shows it as an
            // amount next to the unit view.
            if (itemData.left_msg_type == 2) {
                keepDialogItemLeftTextView.text = itemData.left_msg
                keepDialogItemLeftTextView.visibility = View.VISIBLE
                keepDialogItemLeftUnitTextView.visibility = View.GONE
                keepDialogItemLeftAmountTextView.visibility = View.GONE
            } else {
                keepDialogItemLeftAmountTextView.text = itemData.left_msg
                keepDialogItemLeftUnitTextView.visibility = View.VISIBLE
                keepDialogItemLeftAmountTextView.visibility = View.VISIBLE
                keepDialogItemLeftTextView.visibility = View.GONE
            }
            val keepDialogItemRightTextView: TextView =
                item.findViewById<View>(R.id.cj_pay_keep_dialog_item_right_text) as TextView
            keepDialogItemRightTextView.text = itemData.right_msg
            // The row is added before the alt-layout changes below. Those changes still show
            // because they only change the properties of views already in the row.
            contentListLayout.addView(item)
            // The alt layout overrides the branch above and always hides the unit. For type 2,
            // left_msg moves into the amount view. For other types the amount view keeps left_msg,
            // and the text view shows the cj_pay_chinese_text_yuan string.
            if (altLayout) {
                val keepDialogItemLeftMidTextView: TextView =
                    item.findViewById<View>(R.id.cj_pay_keep_dialog_item_left_mid_text) as TextView
                keepDialogItemLeftUnitTextView.visibility = View.GONE
                if (itemData.left_msg_type == 2) {
                    keepDialogItemLeftAmountTextView.visibility = View.VISIBLE
                    keepDialogItemLeftAmountTextView.text = itemData.left_msg
                    keepDialogItemLeftTextView.visibility = View.GONE
                } else {
                    keepDialogItemLeftTextView.visibility = View.VISIBLE
                    keepDialogItemLeftTextView.text =
                        ZeusTransformUtils.getResources(
                            ZeusTransformUtils.wrapperContext(
                                keepDialogItemLeftTextView.context,
                                "com.bytedance.minigame.transfer.plugin"
                            ) as Context, "com.bytedance.minigame.transfer.plugin"
                        ).getString(
                            R.string.cj_pay_chinese_text_yuan
                        )
                }

                // When isMsgShowAtLeft is true, the top-left message moves into the middle view
                // and the top view is hidden, even if the message is empty.
                if (itemData.isMsgShowAtLeft()) {
                    keepDialogItemLeftMidTextView.visibility = View.VISIBLE
                    keepDialogItemLeftMidTextView.text = topLeftMsg;
                    keepDialogItemLeftTopTextView.visibility = View.GONE
                }
            }
        }
        return this
    }
}
