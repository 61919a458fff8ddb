/*
 * Drives a loading dialog built from one inflated layout that shows either a text spinner or a
 * brand logo with three animated dots. The constructor inflates the layout, caches its child
 * views, wraps them in a CommonDialog and positions the window. The show methods then switch which
 * of the two areas is visible. hideLoading stops the dot animator and the spinner before
 * dismissing. The context is held only weakly, and dot loading and dismissal happen only while it
 * is an Activity that is not finishing.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.ttcjpaysdk.base.json.dpToPx
import com.android.ttcjpaysdk.base.ui.dialog.CommonDialog
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.bytedance.minigame.transfer.plugin.R

import java.lang.ref.WeakReference

class BrandLoadingController(context: Context) {
    private var animator: ValueAnimator? = null
    private val dotViews = mutableListOf<ImageView>()
    /**
     * Every later use re-reads this reference, and each call through it tolerates a null context.
     */
    private var contextRef: WeakReference<Context> = WeakReference(context)
    private var messageView: TextView? = null
    private var brandLayout: LinearLayout? = null
    private var loadingView: CJPayTextLoadingView? = null
    private var logoView: ImageView? = null
    private var dotsContainer: FrameLayout? = null
    private var infoView: TextView? = null
    private var dialog: CommonDialog? = null

    init {
        contextRef.get()?.let { context ->
            val view = LayoutInflater.from(context).inflate(R.layout.cj_pay_dy_brand_loading_view_layout, null)
            dotViews.add(view.findViewById(R.id.dy_brand_loading_dot_iv1))
            dotViews.add(view.findViewById(R.id.dy_brand_loading_dot_iv2))
            dotViews.add(view.findViewById(R.id.dy_brand_loading_dot_iv3))
            messageView = view.findViewById(R.id.dy_brand_loading_message)
            brandLayout = view.findViewById(R.id.cj_pay_douyin_brand_loading)
            loadingView = view.findViewById(R.id.cj_pay_loading_view)
            logoView = view.findViewById(R.id.dy_brand_loading_iv_logo)
            dotsContainer = view.findViewById(R.id.dy_brand_loading_dots)
            infoView = view.findViewById(R.id.dy_brand_loading_info)

            dialog = CommonDialog.CommonDialogBuilder(context, R.style.CJ_Pay_Dialog_Dy_Without_Bg, false)
                .setContentView(view)
                .build()
            // Center the loading view vertically in the area below the status bar
            dialog?.window?.attributes?.let { lp ->
                val screenHeight = CJPayBasicUtils.getScreenHeight(context)
                val loadingViewHeight = dpToPx(122F, context)
                // Example: a 2000 px screen, with 122 dp at 3x density giving 366 px and a 72 px
                // status bar, yields (2000 - 366 - 72) / 2 = 781 px as the top offset.
                val verticalDif = (screenHeight - loadingViewHeight - CJPayBasicUtils.getStatusBarHeight(context)) / 2
                // On screens too short for a positive gap, the window keeps its default gravity
                // and offset.
                if (verticalDif > 0) {
                    lp.y = verticalDif
                    lp.gravity = Gravity.TOP
                }
            }
            // Passing zero clears the window animations, so the dialog appears and disappears
            // without a transition.
            dialog?.window?.setWindowAnimations(0)
        }
    }

    /**
     * Unlike showDotLoading, this shows the dialog without checking the Activity state or whether
     * it is already showing.
     */
    fun showTextLoading() {
        dialog?.show()
        brandLayout?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        loadingView?.show()
    }

    fun showDotLoading(): Boolean {
        if (contextRef.get() !is Activity) {
            return false
        }
        if ((contextRef.get() as Activity).isFinishing) {
            return false
        }
        // A null dialog is not equal to false, so it takes the else branch and returns false, just
        // like a dialog that is already showing. True means this call opened the dialog and
        // started the dots.
        if (dialog?.isShowing == false) {
            dialog?.show()
            brandLayout?.visibility = View.VISIBLE
            loadingView?.visibility = View.GONE
            startDotAnimation()
        } else {
            return false
        }
        return true
    }

    fun hideLoading() {
        // The animator and spinner are stopped before the Activity checks, so they halt even when
        // the dialog is not dismissed.
        animator?.end()
        loadingView?.hide()
        if (contextRef.get() !is Activity) {
            return
        }
        // Dismissal is skipped while the Activity is finishing. Any exception from dismiss is
        // caught and only printed.
        if (!(contextRef.get() as Activity).isFinishing) {
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setMessage(message: String?) {
        // A null or empty message falls back to the default string resource.
        messageView?.text = message?.takeIf {
            it.isNotEmpty()
        } ?: contextRef.get()?.resources?.getString(R.string.cj_pay_dy_pay)
    }

    fun setLogoResource(resId: Int) {
        logoView?.setImageResource(resId)
    }

    fun setLogoBitmap(bitmap: Bitmap) {
        logoView?.setImageBitmap(bitmap)
    }

    fun isDialogShowing(): Boolean? {
        return dialog?.isShowing
    }

    // Highlights one of the three dots in turn
    private fun startDotAnimation() {
        // Animating from 0 to 3 over 750 ms gives about 250 ms per value. The value 3 appears only
        // at the end of a cycle, where the range check leaves all three dots plain instead of
        // indexing past them.
        animator = ValueAnimator.ofInt(0, 3).apply {
            this.duration = 750
            this.repeatCount = ValueAnimator.INFINITE
            this.interpolator = LinearInterpolator()
            addUpdateListener {
                // On each tick, every dot is reset to the plain drawable, and the dot whose index
                // equals the animated value gets the white drawable.
                for (view in dotViews) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.background = contextRef.get()?.resources?.getDrawable(R.drawable.cj_pay_dy_brand_loading_dot)
                        if ((it.animatedValue as Int) in 0..2) {
                            dotViews[it.animatedValue as Int].background = contextRef.get()?.resources?.getDrawable(R.drawable.cj_pay_dy_brand_loading_dot_white)
                        }
                    } else {
                        // Before API 16, the older setBackgroundDrawable call produces the same
                        // effect.
                        view.setBackgroundDrawable(contextRef.get()?.resources?.getDrawable(R.drawable.cj_pay_dy_brand_loading_dot))
                        if ((it.animatedValue as Int) in 0..2) {
                            dotViews[it.animatedValue as Int].setBackgroundDrawable(contextRef.get()?.resources?.getDrawable(R.drawable.cj_pay_dy_brand_loading_dot_white))
                        }
                    }
                }
            }
        }
        animator?.start()
    }

    fun showInfo(info: String, showWhenEmpty: Boolean = true) {
        // Empty info keeps whatever text the view already had.
        if (info.isNotEmpty()) {
            infoView?.text = info
        }
        // The logo is replaced and the dots are hidden even when info is empty.
        logoView?.setImageResource(R.drawable.cj_pay_brand_loading_info)
        dotsContainer?.visibility = View.GONE
        infoView?.visibility = View.VISIBLE

        // With empty info and showWhenEmpty false, the info line is hidden again, leaving only the
        // info logo.
        if (info.isEmpty() && !showWhenEmpty) {
            infoView?.visibility = View.GONE
        }
    }
}
