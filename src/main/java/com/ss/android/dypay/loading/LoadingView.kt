/*
 * Shows a loading dialog holding a message, a logo and three dots that light up in turn. The
 * constructor inflates the layout once and wraps it in a ScaledDialog. showLoading shows that
 * dialog and starts a looping dot animation. hideLoading ends the animation and dismisses the
 * dialog. Both calls act only while the weakly held context is an Activity that is not finishing.
 */
package com.ss.android.dypay.loading

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import java.lang.ref.WeakReference

class LoadingView(context: Context) {
    /**
     * Held weakly so this object does not keep the context alive. Once the reference is cleared,
     * showLoading returns false and hideLoading skips the dismissal.
     */
    private var contextRef: WeakReference<Context?> = WeakReference(context)
    /**
     * The dots are kept in layout order, so a list index equals the animated value that lights
     * that dot.
     */
    private val indicatorViews: ArrayList<ImageView> = ArrayList<ImageView>()
    private var dotsContainer: FrameLayout? = null
    private var logoView: ImageView? = null
    private var messageView: TextView? = null
    private var loadingContainer: LinearLayout? = null
    private var dialog: ScaledDialog? = null
    private var animator: ValueAnimator? = null

    init {
        // If the context is already gone, nothing is inflated and every view field stays null, so
        // later calls do nothing visible.
        contextRef.get()?.let {
            val view = LayoutInflater.from(it).inflate(R.layout.dypay_loading_view_layout, null)
            indicatorViews.run {
                add(view.findViewById<ImageView>(R.id.dy_brand_loading_dot_iv1)!!)
                add(view.findViewById<ImageView>(R.id.dy_brand_loading_dot_iv2)!!)
                add(view.findViewById<ImageView>(R.id.dy_brand_loading_dot_iv3)!!)
            }
            loadingContainer = view.findViewById(R.id.ll_dy_brand_loading)
            messageView = view.findViewById(R.id.dy_brand_loading_message)
            logoView = view.findViewById(R.id.dy_brand_loading_iv_logo)
            dotsContainer = view.findViewById(R.id.dy_brand_loading_dots)
            dialog = ScaledDialog.Builder(it, R.style.Dy_Pay_Dialog_Without_Layer)
                    .setContentView(view)
                    .create()
        }
    }

    fun showLoading(): Boolean {
        // Returning false tells the caller nothing was shown, for example on a second call while
        // the dialog is already open.
        if (contextRef.get() != null
                && this.contextRef.get() is Activity
                // Activity 正常的
                && !(this.contextRef.get() as Activity).isFinishing
                // dialog 非空且非显示状态
                && dialog != null
                && dialog?.isShowing == false) {
            dialog?.show()
            loadingContainer?.visibility = View.VISIBLE
            // Each show creates a new animator and stores it in the field so that hideLoading can
            // end it.
            startDotAnimation()
            return true
        }
        return false
    }

    fun hideLoading() {
        // The animator is ended before the Activity check, so the dots stop even when the dialog
        // cannot be dismissed.
        animator?.end()
        if (contextRef.get() != null && contextRef.get() is Activity
                && !(contextRef.get() as Activity).isFinishing) {
            // Exceptions from dismiss are caught and printed, so hiding never throws to the
            // caller.
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun setMessage(text: String?) {
        // Null or empty text falls back to the string resource. If the context is gone, the
        // message becomes null.
        messageView?.text = if (text.isNullOrEmpty()) {
            contextRef.get()?.let { it.resources?.getString(R.string.dypay_goto_dypay) }
        } else {
            text
        }
    }

    /**
     * This is null when no dialog was built.
     */
    val isLoadingShowing: Boolean? get() = dialog?.isShowing

    private fun startDotAnimation() {
        // IntEvaluator truncates, so in a 750 ms cycle the value is 0 until about 250 ms, then 1,
        // then 2, and 3 only at the cycle's end. For example, at 400 ms the fraction is about
        // 0.53, and 0.53 × 3 = 1.6 truncates to 1, which lights the second dot.
        animator = ValueAnimator.ofInt(0, 3)
        animator?.run {
            duration = 750
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
                indicatorViews.iterator().forEach { imageView ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imageView.background = contextRef.get()?.resources?.getDrawable(R.drawable.dypay_loading_dot)

                        animation.animatedValue.let {
                            // No dot has index 3, so that frame leaves all three dots plain.
                            if ((it as Int) in 0..2) {
                                indicatorViews[animation.animatedValue as Int]
                                        .background = contextRef.get()?.resources?.getDrawable(R.drawable.dypay_loading_dot_white)
                            }
                        }
                    } else {
                        // Below API 16, setBackground is unavailable, so the older
                        // setBackgroundDrawable is used with the same drawables.
                        imageView.setBackgroundDrawable(contextRef.get()?.resources?.getDrawable(R.drawable.dypay_loading_dot))
                        animation.animatedValue.let {
                            if ((it as Int) in 0..2) {
                                indicatorViews[animation.animatedValue as Int]
                                        .setBackgroundDrawable(contextRef.get()?.resources?.getDrawable(R.drawable.dypay_loading_dot_white))
                            }
                        }
                    }
                }
            })
            start()
        }
    }
}
