/*
 * Reads and toggles the soft keyboard through AndroidX window insets, and shifts views vertically
 * to make room for it. The Activity overloads resolve to the focused view or the decor view and
 * delegate to the View overloads. Null input yields false, 0 or no action. The lift, align and
 * reset methods all pass through postTranslationY. It applies an absolute target translation on
 * the view's next loop turn, choosing an instant jump or a short or long animation by distance.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import android.app.Activity
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.abs

object ViewHelper {

  /**
   * Distance thresholds in pixels and durations in milliseconds that postTranslationY uses to
   * choose between an instant, short or long move.
   */
  private val LARGE_OFFSET = 300f

  private val SMALL_OFFSET = 30f

  private val SHORT_DURATION_MS = 80L

  private val LONG_DURATION_MS = 150L

  fun isKeyboardVisible(activity: Activity?): Boolean {
    val targetView = activity?.window?.decorView
    return isKeyboardVisible(targetView)
  }

  fun isKeyboardVisible(targetView: View?): Boolean {
    val insets = targetView?.let { ViewCompat.getRootWindowInsets(it) }
    return insets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
  }

  fun getKeyboardHeight(activity: Activity?): Int {
    val targetView = activity?.window?.decorView
    return getKeyboardHeight(targetView)
  }

  fun getKeyboardHeight(targetView: View?): Int {
    val insets = targetView?.let { ViewCompat.getRootWindowInsets(it) }
    // The height is the IME inset's bottom, and it is only read while the keyboard is visible.
    if (insets?.isVisible(WindowInsetsCompat.Type.ime()) == true) {
      return insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
    }
    return 0
  }

  fun showKeyboard(activity: Activity?) {
    val focusView = activity?.currentFocus ?: activity?.window?.decorView
    showKeyboard(focusView)
  }

  fun showKeyboard(targetView: View?) {
    targetView ?: return
    ViewCompat.getWindowInsetsController(targetView)?.show(WindowInsetsCompat.Type.ime())
  }

  fun hideKeyboard(activity: Activity?) {
    val focusView = activity?.currentFocus ?: activity?.window?.decorView
    hideKeyboard(focusView)
  }

  fun hideKeyboard(targetView: View?) {
    targetView ?: return
    ViewCompat.getWindowInsetsController(targetView)?.hide(WindowInsetsCompat.Type.ime())
  }

  /**
   * 将目标 View 向上平托 offset 的一半，offset 一般为键盘高度
   */
  fun liftView(targetView: View?, offset: Int) {
    targetView ?: return

    // Example: a 600 px keyboard offset gives a target translation of -300.
    postTranslationY(targetView, -offset / 2f)
  }

  /**
   * 按目标 View 与 anchorView 上下中心的差值平移目标 View，并向上平托 offset 的一半
   */
  fun alignViewToAnchor(targetView: View?, anchorView: View?, offset: Int) {
    targetView ?: return
    anchorView ?: return
    if (targetView == anchorView) {
      return
    }

    val coordinates = IntArray(2)

    // anchorView 中心位置
    anchorView.getLocationInWindow(coordinates)
    val targetPosY = coordinates.get(1) + anchorView.height / 2f

    // 目前位置
    targetView.getLocationInWindow(coordinates)
    val fromPosY = coordinates.get(1) + targetView.height / 2f

    // Example: with the anchor center at 500, the target center at 600 and an offset of 400, the
    // target translation is -200 + 100 = -100.
    val translationY = fromPosY - targetPosY
    // 平托 offset 高度的一半
    postTranslationY(targetView, -offset / 2f + translationY)
  }

  fun resetViewTranslation(targetView: View?) {
    targetView ?: return

    postTranslationY(targetView, 0f)
  }

  private fun postTranslationY(targetView: View, translationY: Float) {
    targetView.post {
      targetView.apply {
        // diff is measured from the translation at the moment the posted block runs, and the
        // animations move by diff relative to it. For example, a diff of 20 jumps at once, 200
        // animates over 80 ms and 500 over 150 ms.
        val diff = translationY - targetView.translationY
        if (abs(diff) <= SMALL_OFFSET) {
          // 微小的位置变化不做动画
          targetView.translationY = translationY
        } else if (abs(diff) <= LARGE_OFFSET) {
          // 短时间动画
          targetView.animate()?.apply {
            translationYBy(diff)
            duration = SHORT_DURATION_MS
            interpolator = DecelerateInterpolator()
          }
        } else {
          // 长时间动画
          targetView.animate()?.apply {
            translationYBy(diff)
            duration = LONG_DURATION_MS
            interpolator = DecelerateInterpolator()
          }
        }
      }
    }
  }
}
