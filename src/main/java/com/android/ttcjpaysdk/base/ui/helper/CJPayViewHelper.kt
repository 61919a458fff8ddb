/*
 * Styles Android views: ellipsized labels, icons loaded asynchronously with an overlay mask, and
 * TextView buttons whose GradientDrawable background is recolored. Icon loading tags both views
 * with the URL before requesting the image. IconLoadCallback compares that tag when the result
 * arrives, so a view that has been rebound to another URL ignores a stale load. The button helpers
 * change colors, stroke and corners only when the background already is a GradientDrawable and
 * leave other backgrounds as they are.
 */
package com.android.ttcjpaysdk.base.ui.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.ttcjpaysdk.base.imagecache.ImageLoader
import com.android.ttcjpaysdk.base.json.dpToPx
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.bytedance.minigame.transfer.plugin.R

class CJPayViewHelper() {

    companion object {

        fun setEllipsizedText(context: Context?, view: TextView, text: String?) {
            // Null or empty text hides the view with GONE, so it takes no layout space.
            if (!TextUtils.isEmpty(text)) {
                // 设置最大宽度为120dp
                view.maxWidth = dpToPx(120f, context)
                // 设置文本超出最大宽度后显示为中间省略号
                view.ellipsize = TextUtils.TruncateAt.MIDDLE
                // Middle ellipsis applies only in single-line mode. A label wider than 120dp shows
                // its start and end with an ellipsis between them.
                view.isSingleLine = true
                view.visibility = View.VISIBLE
                view.text = text
            } else {
                view.visibility = View.GONE
            }
        }

        fun loadIconWithMask(
            iconView: ImageView,
            iconMaskView: ImageView,
            iconUrl: String?,
            needHideMask: Boolean
        ) {
            if (!TextUtils.isEmpty(iconUrl)) {
                // The URL is stored as the tag on both views so IconLoadCallback can tell whether
                // they still show this icon when the load finishes.
                iconView.tag = iconUrl
                iconMaskView.tag = iconUrl
                loadIconImage(iconUrl, iconView, iconMaskView, needHideMask)
            } else {
                // Clearing the tags makes any earlier load still in flight fail the tag check, so
                // it leaves these views alone.
                iconView.tag = null
                iconMaskView.tag = null

                iconView.setImageBitmap(null)
                iconMaskView.visibility = View.GONE
            }
        }

        fun loadIconImage(
            iconUrl: String?,
            view: ImageView,
            maskView: ImageView,
            needHideMask: Boolean
        ) {
            // The old bitmap is cleared and a placeholder is shown until the loader calls back.
            // The mask is not changed until a successful load.
            view.setImageBitmap(null)
            // 默认loading图
            view.setImageResource(R.drawable.cj_pay_bg_payment_icon_unable)
            // 加载icon图
            ImageLoader.getInstance().loadWithListener(
                iconUrl,
                IconLoadCallback(iconUrl, view, maskView, needHideMask)
            )
        }

        private fun applyDefaultButtonStyle(
            button: TextView?,
            context: Context?,
        ) {
            button?.let {
                // All sizes are converted from dp: 2dp corners, 4dp side padding and a 16dp
                // height.
                val cornerRadius = CJPayBasicUtils.dipToPx(context, 2f)
                val gradientDrawable = it.background as? GradientDrawable
                it.gravity = Gravity.CENTER_VERTICAL
                val dp4 = CJPayBasicUtils.dipToPx(context, 4f)
                it.setPadding(dp4, 0, dp4, 0)
                it.layoutParams.height = CJPayBasicUtils.dipToPx(context, 16f)
                // The white fill, pink text and 0.5dp translucent pink stroke are set only inside
                // this block, so a button without a GradientDrawable background also keeps its
                // text color.
                gradientDrawable?.let { drawable ->
                    drawable.setColor(Color.parseColor("#ffffff"))
                    try {
                        it.setTextColor(Color.parseColor("#FE2C55"))
                        drawable.setStroke(
                            CJPayBasicUtils.dipToPx(context, 0.5f),
                            Color.parseColor("#80FE2C55")
                        )
                        drawable.cornerRadius = cornerRadius.toFloat()
                    } catch (e: Exception) {
                        it.setTextColor(Color.parseColor("#FE2C55"))
                        drawable.setStroke(
                            CJPayBasicUtils.dipToPx(context, 0.5f),
                            Color.parseColor("#80FE2C55")
                        )
                        drawable.cornerRadius = cornerRadius.toFloat()
                    }
                }
            }
        }

        /**
         * @param textColor 文本颜色
         * @param strokeColor 边框颜色
         * @param bgColor 背景颜色
         * @param cornerRadius 圆角半径（dp）
         */
        fun applyButtonColors(
            button: TextView?,
            context: Context?,
            textColor: String,
            strokeColor: String,
            bgColor: String,
            cornerRadius: Float
        ) {
            button?.let {
                context?.let { ctx ->
                    val gradientDrawable = it.background as? GradientDrawable
                    // Color.parseColor throws IllegalArgumentException for a malformed string, and
                    // nothing here catches it, so each color must be a valid #RRGGBB or #AARRGGBB
                    // value.
                    it.setTextColor(Color.parseColor(textColor))
                    gradientDrawable?.let { drawable ->
                        drawable.setStroke(
                            CJPayBasicUtils.dipToPx(ctx, 0.5f),
                            Color.parseColor(strokeColor)
                        )
                        drawable.setColor(Color.parseColor(bgColor))
                        // cornerRadius is given in dp and converted to pixels, so 2f gives 2dp of
                        // rounding.
                        drawable.cornerRadius = CJPayBasicUtils.dipToPx(ctx, cornerRadius).toFloat()
                    }
                }
            }
        }

        fun applyButtonState(button: TextView?, context: Context?, isConfirmButton: Boolean, cornerRadius: Int) {
            // Confirm buttons get the white, pink-outlined style. All other buttons get
            // translucent gray text, stroke and fill with 2dp corners.
            if (isConfirmButton) {
                applyDefaultButtonStyle(button, context)
            } else {
                applyButtonColors(
                    button = button,
                    context = context,
                    textColor = "#57404040",
                    strokeColor = "#57c8cad0",
                    bgColor = "#57c8cad0",
                    cornerRadius = 2f
                )
            }
        }

        fun applyPinkButtonStyle(
            button: TextView?,
            context: Context?,
            cornerRadius: Int,
            height: Float = 16f
        ) {
            if (button != null && context != null) {
                // Corner rounding uses this fixed 2dp value.
                val marginLength = CJPayBasicUtils.dipToPx(context, 2f)
                val drawable = button.background as? GradientDrawable
                val layoutParams = button.layoutParams
                val dp4 = CJPayBasicUtils.dipToPx(context, 4f)
                button.setPadding(dp4, 0, dp4, 0)
                button.gravity = Gravity.CENTER_VERTICAL
                // height is given in dp and defaults to 16dp, the same height
                // applyDefaultButtonStyle uses.
                layoutParams.height = CJPayBasicUtils.dipToPx(context, height)

                drawable?.let { bg ->
                    bg.setColor(Color.parseColor("#ffffff"))
                    try {
                        button.setTextColor(Color.parseColor("#FE2C55"))
                        bg.setStroke(
                            CJPayBasicUtils.dipToPx(context, 0.5f),
                            Color.parseColor("#FE2C55")
                        )
                        bg.cornerRadius = marginLength.toFloat()
                    } catch (e: Exception) {
                        button.setTextColor(Color.parseColor("#FE2C55"))
                        bg.setStroke(
                            CJPayBasicUtils.dipToPx(context, 0.5f),
                            Color.parseColor("#FE2C55")
                        )
                        bg.cornerRadius = marginLength.toFloat()
                    }
                }
            }
        }
    }


    /**
     * Keeps the URL it was created for and applies a result only while the views' tags still equal
     * it. For example, a view bound to URL A and then to URL B ignores A's late result because its
     * tag is now B.
     */
    private class IconLoadCallback(
        private val currentUrl: String?,
        private val iconView: ImageView,
        private val iconMaskView: ImageView,
        private val needHideMask: Boolean
    ) : ImageLoader.ImageLoadListener {
        override fun onSuccess(bitmap: Bitmap?) {
            // 仅当 tag 仍为当前 url 时才更新视图
            if (currentUrl == iconView.tag) {
                iconView.setImageBitmap(bitmap)
                iconView.visibility = View.VISIBLE
                // The mask changes only if its own tag also still matches. needHideMask then
                // decides whether the mask is hidden or shown over the icon.
                if (currentUrl == iconMaskView.tag) {
                    if (needHideMask) {
                        iconMaskView.visibility = View.GONE
                    } else {
                        iconMaskView.visibility = View.VISIBLE
                    }
                }
            }
        }

        /**
         * On failure the icon is hidden and cleared, and the mask keeps the visibility it already
         * had.
         */
        override fun onFailure(bitmap: Bitmap?) {
            if (currentUrl == iconView.tag) {
                iconView.visibility = View.GONE
                iconView.setImageBitmap(null)
            }
        }
    }
}
