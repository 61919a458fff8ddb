/*
 * Non-cancelable tips dialog that shows a title and one row per content entry, with a single
 * button that dismisses it. The constructor inflates the layout, strokes the title and button
 * text, and sizes the card to 272 units on a 375-wide baseline, scaled to the screen. bindTips
 * then builds the rows from a ContentInfo. The button dismisses the dialog before notifying the
 * listener set through setListener.
 */
package com.android.ttcjpaysdk.base.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.json.dismissDialogSafely
import com.android.ttcjpaysdk.base.json.setDebouncedClick
import com.android.ttcjpaysdk.base.ui.data.ContentInfo
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.android.ttcjpaysdk.base.utils.TextStrokeUtils
import com.bytedance.minigame.transfer.plugin.R

class TipsDialog(context: Context, themeResId: Int = R.style.CJ_Pay_Dialog_With_Layer) : BaseAnimDialog(context, themeResId) {

    init {
        init()
    }

    private lateinit var titleTextView: TextView
    private lateinit var contentLayout: LinearLayout
    private lateinit var singleBtn: TextView
    private var listener: OnTipsClickListener? = null

    fun setListener(listener: OnTipsClickListener): TipsDialog{
        this.listener = listener
        return this
    }

    fun bindTips(tips: ContentInfo?): TipsDialog {
        // When there is no tips object, no title or no content entries, the dialog keeps its
        // previous contents rather than showing a partial card.
        if (tips == null || TextUtils.isEmpty(tips.title) || tips.content_list.isEmpty()) {
            return this
        }
        titleTextView.text = tips.title
        // Rows are cleared first so binding again replaces the list instead of appending to it.
        contentLayout.removeAllViews()
        tips.content_list.forEach {
            val itemRootView = LayoutInflater.from(context).inflate(R.layout.cj_pay_item_tips_dialog_layout, null)
            val titleView = itemRootView.findViewById<TextView>(R.id.cj_pay_tips_item_title)
            val contentView = itemRootView.findViewById<TextView>(R.id.cj_pay_tips_item_content)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Each row gets an 8dp top gap from the element above it.
            layoutParams.setMargins(0,CJPayBasicUtils.dipToPx(context, 8f), 0, 0)
            itemRootView.layoutParams = layoutParams
            // The sub_title and sub_content views are made visible only when their text is
            // non-empty. Otherwise they keep whatever visibility the item layout gives them.
            if (!TextUtils.isEmpty(it.sub_title)) {
                titleView.visibility = View.VISIBLE
                titleView.text = it.sub_title
                TextStrokeUtils.applyDefaultStroke(titleView)
            }
            if (!TextUtils.isEmpty(it.sub_content)) {
                contentView.visibility = View.VISIBLE
                contentView.text = it.sub_content
            }
            contentLayout.addView(itemRootView)
        }
        return this
    }

    /**
     * Maps a width on a 375-wide design baseline onto the real screen. The scale is
     * px(width)/px(375), which is roughly width/375. For example, 272 on a 1080px-wide screen
     * gives about 0.725 × 1080 ≈ 783px. Zero or negative widths are returned unchanged.
     */
    private fun scaleToScreen(activity: Context, width: Int): Int {
        if (width <= 0) {
            return width
        }
        val screenWidthDp = CJPayBasicUtils.getScreenWidth(activity)
        val scale = CJPayBasicUtils.dipToPx(activity, width.toFloat()).toFloat() / CJPayBasicUtils.dipToPx(activity, 375f)//scale是base375
        return (scale * screenWidthDp).toInt()
    }

    private fun setDialogWidth(context: Context, width: Int, mContentView: View) {
        var newWidth = width
        // Widths outside 0..375 fall back to 272. A width of 0 passes this check but scales to 0,
        // so no layout params are set.
        if(newWidth > 375 || newWidth < 0) newWidth = 272
        newWidth = scaleToScreen(context, newWidth)
        if (newWidth > 0) {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.width = newWidth
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT
            mContentView.layoutParams = params
        }
    }

    private fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.cj_pay_view_tips_dialog_layout, null)
        setContentView(view)
        setCancelable(false)
        titleTextView = view.findViewById(R.id.cj_pay_tips_dialog_title)
        contentLayout = view.findViewById(R.id.cj_pay_tips_dialog_content)
        singleBtn = view.findViewById(R.id.cj_pay_tips_dialog_single_btn_view)
        singleBtn.setDebouncedClick {
            dismissDialogSafely()
            listener?.onSingleBtnClick()
        }
        TextStrokeUtils.applyDefaultStroke(titleTextView)
        TextStrokeUtils.applyDefaultStroke(singleBtn)

        // The width is fixed at 272 here, so the fallback branch in setDialogWidth never triggers
        // from this call.
        setDialogWidth(context, 272, view)
    }


    interface OnTipsClickListener{
        fun onSingleBtnClick()
    }
}
