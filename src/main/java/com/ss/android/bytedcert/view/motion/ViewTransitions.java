/*
 * Builds chained property animations on an Android View. Each toggle method can first shrink and
 * fade the view out, then grows and fades it back in, then plays a follow-up effect: a
 * vertical-scale bounce, a horizontal shake or a vertical shake. The chain moves on only from
 * onAnimationEnd listeners. Between stages it asks the caller's AnimationCallback whether to stop,
 * and it reports each stage's start through onAnimationStart. Each primitive method reads the
 * view's current scale, alpha or translation when called, animates relative to that snapshot, and
 * writes the snapshot back when its AnimatorSet ends or is cancelled. So a primitive started while
 * another is still running on the same view takes the in-flight value as its baseline.
 */
package com.ss.android.bytedcert.view.motion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * 过渡动画
 */
public class ViewTransitions {

  /**
   * Polled by the toggle methods between stages: shouldHaltChain once the zoom-out finishes (and
   * once up front when isReturn is true), shouldHaltExit once the zoom-in finishes, and
   * onAnimationStart whenever a stage's AnimatorSet starts.
   */
  public interface AnimationCallback {
    // 是否停止放大显示动画
    boolean shouldHaltChain();
    // 是否停止显示后的提示动画
    boolean shouldHaltExit();
    // 动画开始时的回调
    void onAnimationStart(Animator animation);
  }

  /**
   * With isReturn false and a callback that never halts, the sequence is zoomOut (about 249 ms),
   * then zoomIn (about 249 ms), then bounceScaleY (about 2 s), and onAnimationStart fires three
   * times. With isReturn true the zoom-out is skipped. If the wrapped callback is null, nothing
   * halts and no start events are reported.
   */
  public static void animateZoomToggle(View viewToZoom, boolean isReturn, AnimationCallback callback) {
    // Every later call on the callback goes through this returned object, and each call is skipped
    // when it is null.
    final AnimationCallback wrapped = (AnimationCallback) ZeusTransformUtils.wrapperContextForParams(callback, AnimationCallback.class, "com.bytedance.minigame.transfer.plugin");

    // onSecondHalfAnimationEnd
    final AnimatorListenerAdapter onSecondHalfAnimationEnd = new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (wrapped != null) {
          wrapped.onAnimationStart(animation);
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Runs after zoomIn has written the original scale and alpha back. Returning true here
        // leaves the view at rest with no follow-up effect.
        if (wrapped != null && wrapped.shouldHaltExit()) {
          return;
        }
        // The listener passed here only forwards the start, and bounceScaleY never calls
        // onAnimationEnd on its listener, so the chain ends with the bounce.
        bounceScaleY(viewToZoom, new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animation) {
            if (wrapped != null) {
              wrapped.onAnimationStart(animation);
            }
          }
        });
      }
    };

    // 直接放大显示
    if (isReturn) {
      // This branch calls shouldHaltChain before zooming in and goes on to zoomIn whatever it
      // returns.
      if (wrapped != null) {
        wrapped.shouldHaltChain();
      }
      // zoomIn treats the view's current scale and alpha as its targets, so whatever state the
      // view is in now is where it ends up.
      zoomIn(viewToZoom, onSecondHalfAnimationEnd);
      return;
    }

    // 先缩小，结束后再放大显示
    final Animator.AnimatorListener wrappedOnSecondHalMotionEnd = (Animator.AnimatorListener) ZeusTransformUtils.wrapperContextForParams(onSecondHalfAnimationEnd, Animator.AnimatorListener.class, "com.bytedance.minigame.transfer.plugin");
    // zoomOut's end handler writes the original scale and alpha back before calling this listener.
    // Because of that, the zoomIn started below captures full size and opacity as its targets
    // rather than the shrunken, transparent values.
    zoomOut(viewToZoom, new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (wrapped != null) {
          wrapped.onAnimationStart(animation);
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // A cancelled Animator still delivers onAnimationEnd after onAnimationCancel, so this
        // check is also what stops the chain after a cancelled zoom-out.
        if (wrapped != null && wrapped.shouldHaltChain()) {
          return;
        }
        zoomIn(viewToZoom, wrappedOnSecondHalMotionEnd);
      }
    });
  }

  /**
   * Same chain as animateZoomToggle, but the effect after the zoom-in is shakeHorizontal instead
   * of the scale bounce.
   */
  public static void animateShakeToggle(View viewToZoom, boolean isReturn, AnimationCallback callback) {
    final AnimationCallback wrapped = (AnimationCallback) ZeusTransformUtils.wrapperContextForParams(callback, AnimationCallback.class, "com.bytedance.minigame.transfer.plugin");

    // onSecondHalfAnimationEnd
    final AnimatorListenerAdapter onSecondHalfAnimationEnd = new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (wrapped != null) {
          wrapped.onAnimationStart(animation);
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (wrapped != null && wrapped.shouldHaltExit()) {
          return;
        }
        // shakeHorizontal reports only its start to this listener, so nothing follows the shake.
        shakeHorizontal(viewToZoom, new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animation) {
            if (wrapped != null) {
              wrapped.onAnimationStart(animation);
            }
          }
        });
      }
    };

    // 直接放大显示
    if (isReturn) {
      if (wrapped != null) {
        wrapped.shouldHaltChain();
      }
      zoomIn(viewToZoom, onSecondHalfAnimationEnd);
      return;
    }

    // 先缩小，结束后再放大显示
    final Animator.AnimatorListener wrappedOnSecondHalMotionEnd = (Animator.AnimatorListener) ZeusTransformUtils.wrapperContextForParams(onSecondHalfAnimationEnd, Animator.AnimatorListener.class, "com.bytedance.minigame.transfer.plugin");
    zoomOut(viewToZoom, new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (wrapped != null) {
          wrapped.onAnimationStart(animation);
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (wrapped != null && wrapped.shouldHaltChain()) {
          return;
        }
        zoomIn(viewToZoom, wrappedOnSecondHalMotionEnd);
      }
    });
  }

  /**
   * Same chain again, with shakeVertical as the final effect after the zoom-in.
   */
  public static void animateSlideToggle(View viewToZoom, boolean isReturn, AnimationCallback callback) {
    final AnimationCallback wrapped = (AnimationCallback) ZeusTransformUtils.wrapperContextForParams(callback, AnimationCallback.class, "com.bytedance.minigame.transfer.plugin");

    // onSecondHalfAnimationEnd
    final AnimatorListenerAdapter onSecondHalfAnimationEnd = new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (wrapped != null) {
          wrapped.onAnimationStart(animation);
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (wrapped != null && wrapped.shouldHaltExit()) {
          return;
        }
        // shakeVertical also reports only its start here, so the chain ends with it.
        shakeVertical(viewToZoom, new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animation) {
            if (wrapped != null) {
              wrapped.onAnimationStart(animation);
            }
          }
        });
      }
    };

    // 直接放大显示
    if (isReturn) {
      if (wrapped != null) {
        wrapped.shouldHaltChain();
      }
      zoomIn(viewToZoom, onSecondHalfAnimationEnd);
      return;
    }

    // 先缩小，结束后再放大显示
    final Animator.AnimatorListener wrappedOnSecondHalMotionEnd = (Animator.AnimatorListener) ZeusTransformUtils.wrapperContextForParams(onSecondHalfAnimationEnd, Animator.AnimatorListener.class, "com.bytedance.minigame.transfer.plugin");
    zoomOut(viewToZoom, new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (wrapped != null) {
          wrapped.onAnimationStart(animation);
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (wrapped != null && wrapped.shouldHaltChain()) {
          return;
        }
        zoomIn(viewToZoom, wrappedOnSecondHalMotionEnd);
      }
    });
  }

  /**
   * 显示（约0.25s）
   * 缩放与淡入：0.4倍、透明 -> 原尺寸、原透明度，之后短暂停留
   * @param viewToZoom 要执行动画的view对象
   * @param listener 动画回调
   */
  public static void zoomIn(View viewToZoom, final Animator.AnimatorListener listener) {
    final Animator.AnimatorListener wrappedListener = (Animator.AnimatorListener) ZeusTransformUtils.wrapperContextForParams(listener, Animator.AnimatorListener.class, "com.bytedance.minigame.transfer.plugin");

    // Snapshot taken at call time. These values become the end values of the grow and fade, and
    // they are written back when the set ends or is cancelled.
    float originScaleX = viewToZoom.getScaleX();
    float originScaleY = viewToZoom.getScaleY();
    float originAlpha = viewToZoom.getAlpha();

    // 开启动画
    ObjectAnimator firstHalfScaleX = ObjectAnimator.ofFloat(viewToZoom, "scaleX", originScaleX * 0.4f, originScaleX);
    // 250 * 0.933 = 233.25, cast to 233 ms. With the 16 ms hold that follows, the whole set runs
    // about 249 ms.
    firstHalfScaleX.setDuration((long) (250 * 0.933));
    firstHalfScaleX.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));

    ObjectAnimator firstHalfScaleY = ObjectAnimator.ofFloat(viewToZoom, "scaleY", originScaleY * 0.4f, originScaleY);
    firstHalfScaleY.setDuration((long) (250 * 0.933));
    firstHalfScaleY.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));

    // Alpha starts at 0 whatever the current alpha is, so the view becomes invisible on the first
    // frame. If originAlpha is 0, the fade shows nothing.
    ObjectAnimator firstHalfAlpha = ObjectAnimator.ofFloat(viewToZoom, "alpha", 0f, originAlpha);
    firstHalfAlpha.setDuration((long) (250 * 0.933));
    firstHalfAlpha.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
    
    // 补帧动画
    ObjectAnimator safePeriodScaleX = ObjectAnimator.ofFloat(viewToZoom, "scaleX", originScaleX, originScaleX);
    // 250 * 0.067 = 16.75, cast to 16 ms. These hold animators keep the end values for that extra
    // time before the set's end fires.
    safePeriodScaleX.setDuration((long) (250 * 0.067));
    safePeriodScaleX.setInterpolator(new StepInterpolator());

    ObjectAnimator safePeriodScaleY = ObjectAnimator.ofFloat(viewToZoom, "scaleY", originScaleY, originScaleY);
    safePeriodScaleY.setDuration((long) (250 * 0.067));
    safePeriodScaleY.setInterpolator(new StepInterpolator());

    ObjectAnimator safePeriodAlpha = ObjectAnimator.ofFloat(viewToZoom, "alpha", originAlpha, originAlpha);
    safePeriodAlpha.setDuration((long) (250 * 0.067));
    safePeriodAlpha.setInterpolator(new StepInterpolator());

    final AnimatorSet mainAnimatorSet = new AnimatorSet();

    mainAnimatorSet.playTogether(firstHalfScaleX, firstHalfScaleY, firstHalfAlpha);
    // Each hold is chained after its own grow animator. All three grow animators share one
    // duration, so the three holds start together.
    mainAnimatorSet.play(safePeriodScaleX).after(firstHalfScaleX);
    mainAnimatorSet.play(safePeriodScaleY).after(firstHalfScaleY);
    mainAnimatorSet.play(safePeriodAlpha).after(firstHalfAlpha);

    mainAnimatorSet.addListener(
      new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          if (wrappedListener != null) {
            wrappedListener.onAnimationStart(animation);
          }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          // The snapshot is written back before the listener is notified. A chained method that
          // reads the view's properties in its onAnimationEnd therefore sees the exact original
          // values, not whatever the last frame left.
          viewToZoom.setScaleX(originScaleX);
          viewToZoom.setScaleY(originScaleY);
          viewToZoom.setAlpha(originAlpha);
          if (wrappedListener != null) {
            wrappedListener.onAnimationEnd(animation);
          }
        }

        // Cancel only restores the values. The set still dispatches onAnimationEnd afterwards, so
        // the handler above also runs and notifies the listener.
        @Override
        public void onAnimationCancel(Animator animation) {
          viewToZoom.setScaleX(originScaleX);
          viewToZoom.setScaleY(originScaleY);
          viewToZoom.setAlpha(originAlpha);
        }
      });
    mainAnimatorSet.start();
  }

  /**
   * 隐藏（约0.25s）
   * 缩放与淡出：原尺寸、原透明度 -> 0.4倍、透明，之后短暂停留；结束时恢复原状态
   * @param viewToZoom 要缩小的view对象
   * @param listener 动画回调
   */
  public static void zoomOut(View viewToZoom, final Animator.AnimatorListener listener) {

    final Animator.AnimatorListener wrappedListener = (Animator.AnimatorListener) ZeusTransformUtils.wrapperContextForParams(listener, Animator.AnimatorListener.class, "com.bytedance.minigame.transfer.plugin");

    // Snapshot of the resting state. Shrinking targets 0.4 times these scales, and the end handler
    // writes them back, so once zoomOut completes the view is full size and visible again, not
    // hidden.
    float originScaleX = viewToZoom.getScaleX();
    float originScaleY = viewToZoom.getScaleY();
    float originAlpha = viewToZoom.getAlpha();

    // 开启动画
    ObjectAnimator firstHalfScaleX = ObjectAnimator.ofFloat(viewToZoom, "scaleX", originScaleX, originScaleX * 0.4f);
    firstHalfScaleX.setDuration((long) (250 * 0.933));
    firstHalfScaleX.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));

    ObjectAnimator firstHalfScaleY = ObjectAnimator.ofFloat(viewToZoom, "scaleY", originScaleY, originScaleY * 0.4f);
    firstHalfScaleY.setDuration((long) (250 * 0.933));
    firstHalfScaleY.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));

    ObjectAnimator firstHalfAlpha = ObjectAnimator.ofFloat(viewToZoom, "alpha", originAlpha, 0f);
    firstHalfAlpha.setDuration((long) (250 * 0.933));
    firstHalfAlpha.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));
  
    // 补帧动画
    ObjectAnimator safePeriodScaleX = ObjectAnimator.ofFloat(viewToZoom, "scaleX", originScaleX * 0.4f, originScaleX * 0.4f);
    safePeriodScaleX.setDuration((long) (250 * 0.067));
    safePeriodScaleX.setInterpolator(new StepInterpolator());

    ObjectAnimator safePeriodScaleY = ObjectAnimator.ofFloat(viewToZoom, "scaleY", originScaleY * 0.4f, originScaleY * 0.4f);
    safePeriodScaleY.setDuration((long) (250 * 0.067));
    safePeriodScaleY.setInterpolator(new StepInterpolator());

    // Holds alpha at 0 for about 16 ms, so the view stays invisible until the end handler restores
    // it in a single step.
    ObjectAnimator safePeriodAlpha = ObjectAnimator.ofFloat(viewToZoom, "alpha", 0f, 0f);
    safePeriodAlpha.setDuration((long) (250 * 0.067));
    safePeriodAlpha.setInterpolator(new StepInterpolator());

    final AnimatorSet mainAnimatorSet = new AnimatorSet();

    mainAnimatorSet.playTogether(firstHalfScaleX, firstHalfScaleY, firstHalfAlpha);
    mainAnimatorSet.play(safePeriodScaleX).after(firstHalfScaleX);
    mainAnimatorSet.play(safePeriodScaleY).after(firstHalfScaleY);
    mainAnimatorSet.play(safePeriodAlpha).after(firstHalfAlpha);

    mainAnimatorSet.addListener(
      new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          if (wrappedListener != null) {
            wrappedListener.onAnimationStart(animation);
          }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          // Restoring here, before the listener runs, lets the toggles' zoomIn read full-size
          // values as its targets. A listener that does not start another animation leaves the
          // view visibly back at full size.
          viewToZoom.setScaleX(originScaleX);
          viewToZoom.setScaleY(originScaleY);
          viewToZoom.setAlpha(originAlpha);
          if (wrappedListener != null) {
            wrappedListener.onAnimationEnd(animation);
          }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          viewToZoom.setScaleX(originScaleX);
          viewToZoom.setScaleY(originScaleY);
          viewToZoom.setAlpha(originAlpha);
        }
      });
    mainAnimatorSet.start();
  }

  /**
   * Y轴缩放弹跳（约2s）
   * 停留 -> 1.05 -> 0.5 -> 1.05 -> 0.5 -> 1 -> 停留
   * @param viewToZoom 要执行动画的view对象
   * @param listener 动画回调
   */
  public static void bounceScaleY(View viewToZoom, final Animator.AnimatorListener listener) {
    final Animator.AnimatorListener wrappedListener = (Animator.AnimatorListener) ZeusTransformUtils.wrapperContextForParams(listener, Animator.AnimatorListener.class, "com.bytedance.minigame.transfer.plugin");

    // Only scaleY is animated and restored; scaleX, alpha and translation are left untouched.
    float originScaleY = viewToZoom.getScaleY();

    // 补帧动画
    ObjectAnimator safePeriodScaleY = ObjectAnimator.ofFloat(viewToZoom, "scaleY", originScaleY, originScaleY);
    // Durations are fractions of 2000 ms, each cast on its own: a 334 ms hold, 132 ms up to 1.05x,
    // roughly 216 to 218 ms per swing, and about 666 ms of final hold, close to 2 s in all.
    safePeriodScaleY.setDuration((long) (2000 * 0.167));
    safePeriodScaleY.setInterpolator(new StepInterpolator());

    // 开启动画
    ObjectAnimator firstHalfScaleY = ObjectAnimator.ofFloat(viewToZoom, "scaleY", originScaleY, originScaleY * 1.05f);
    firstHalfScaleY.setDuration((long) (2000 * 0.066));
    firstHalfScaleY.setInterpolator(new BezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f));

    ObjectAnimator secondHalfScaleY = ObjectAnimator.ofFloat(viewToZoom, "scaleY", originScaleY * 1.05f, originScaleY * 0.5f);
    secondHalfScaleY.setDuration((long) (2000 * 0.109));
    secondHalfScaleY.setInterpolator(new BezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f));

    ObjectAnimator thirdHalfScaleY = ObjectAnimator.ofFloat(viewToZoom, "scaleY", originScaleY * 0.5f, originScaleY * 1.05f);
    thirdHalfScaleY.setDuration((long) (2000 * 0.10799999999999998));
    thirdHalfScaleY.setInterpolator(new BezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f));

    ObjectAnimator forthHalfScaleY = ObjectAnimator.ofFloat(viewToZoom, "scaleY", originScaleY * 1.05f, originScaleY * 0.5f);
    forthHalfScaleY.setDuration((long) (2000 * 0.108));
    forthHalfScaleY.setInterpolator(new BezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f));

    ObjectAnimator fifthHalfScaleY = ObjectAnimator.ofFloat(viewToZoom, "scaleY", originScaleY * 0.5f, originScaleY);
    fifthHalfScaleY.setDuration((long) (2000 * 0.10899999999999999));
    fifthHalfScaleY.setInterpolator(new BezierInterpolator(0.33f, 0.0f, 0.67f, 1.0f));

    ObjectAnimator sixthHalfScaleY = ObjectAnimator.ofFloat(viewToZoom, "scaleY", originScaleY, originScaleY);
    sixthHalfScaleY.setDuration((long) (2000 * 0.33299999999999996));
    sixthHalfScaleY.setInterpolator(new LinearInterpolator());

    final AnimatorSet mainAnimatorSet = new AnimatorSet();
    // playSequentially starts each animator when the previous one ends. Each step starts from the
    // value the one before it ends on (1.05x, 0.5x, 1.05x, 0.5x, then the origin), so the scale
    // never jumps between steps.
    mainAnimatorSet.playSequentially(safePeriodScaleY, firstHalfScaleY, secondHalfScaleY, thirdHalfScaleY, forthHalfScaleY, fifthHalfScaleY, sixthHalfScaleY);
    mainAnimatorSet.addListener(
      new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          if (wrappedListener != null) {
            wrappedListener.onAnimationStart(animation);
          }
        }

        // The listener passed in receives only onAnimationStart. Nothing here calls its
        // onAnimationEnd, so a caller cannot chain another step after the bounce through it.
        @Override
        public void onAnimationEnd(Animator animation) {
          viewToZoom.setScaleY(originScaleY);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          viewToZoom.setScaleY(originScaleY);
        }
      });
    mainAnimatorSet.start();
  }

  /**
   * 水平抖动（约2.333s）
   * X轴平移：停留 -> 左移30 -> 回原位 -> 停留 -> 右移30 -> 回原位 -> 停留
   * @param viewToZoom 要执行动画的view对象
   * @param listener 动画回调
   */
  public static void shakeHorizontal(View viewToZoom, final Animator.AnimatorListener listener) {
    final Animator.AnimatorListener wrappedListener = (Animator.AnimatorListener) ZeusTransformUtils.wrapperContextForParams(listener, Animator.AnimatorListener.class, "com.bytedance.minigame.transfer.plugin");

    // The baseline is the current translationX. The shake moves 30 pixels to each side of it and
    // returns there.
    float originX = viewToZoom.getTranslationX();

    // Cumulative end times on a 2333 ms timeline, after truncation: 333, 599, 860, 1122, 1383 and
    // 1649 ms. Each segment lasts the difference between two of them, for example 599 - 333 = 266
    // ms, and the last lasts 2333 - 1649 = 684 ms, so the segments add up to exactly 2333 ms.
    long firstHalfEnd = (long) (2333 * 0.143);
    long secondHalfEnd = (long) (2333 * 0.257);
    long thirdHalfEnd = (long) (2333 * 0.369);
    long forthHalfEnd = (long) (2333 * 0.481);
    long fifthHalfEnd = (long) (2333 * 0.593);
    long sixthHalfEnd = (long) (2333 * 0.707);
    // 补帧动画
    ObjectAnimator safePeriodTranslationX = ObjectAnimator.ofFloat(viewToZoom, "translationX", originX, originX);
    safePeriodTranslationX.setDuration(firstHalfEnd);

    // 开启动画
    ObjectAnimator firstHalfTranslationX = ObjectAnimator.ofFloat(viewToZoom, "translationX", originX, originX - 30);
    // None of these animators sets an interpolator, so they use the ObjectAnimator default rather
    // than the curves used elsewhere in this class.
    firstHalfTranslationX.setDuration(secondHalfEnd - firstHalfEnd);

    ObjectAnimator secondHalfTranslationX = ObjectAnimator.ofFloat(viewToZoom, "translationX", originX - 30, originX);
    secondHalfTranslationX.setDuration(thirdHalfEnd - secondHalfEnd);

    ObjectAnimator thirdHalfTranslationX = ObjectAnimator.ofFloat(viewToZoom, "translationX", originX, originX);
    thirdHalfTranslationX.setDuration(forthHalfEnd - thirdHalfEnd);

    ObjectAnimator forthHalfTranslationX = ObjectAnimator.ofFloat(viewToZoom, "translationX", originX, originX + 30);
    forthHalfTranslationX.setDuration(fifthHalfEnd - forthHalfEnd);

    ObjectAnimator fifthHalfTranslationX = ObjectAnimator.ofFloat(viewToZoom, "translationX", originX + 30, originX);
    fifthHalfTranslationX.setDuration(sixthHalfEnd - fifthHalfEnd);

    ObjectAnimator sixthHalfTranslationX = ObjectAnimator.ofFloat(viewToZoom, "translationX", originX, originX);
    sixthHalfTranslationX.setDuration(2333 - sixthHalfEnd);

    final AnimatorSet mainAnimatorSet = new AnimatorSet();
    mainAnimatorSet.playSequentially(safePeriodTranslationX, firstHalfTranslationX, secondHalfTranslationX, thirdHalfTranslationX, forthHalfTranslationX, fifthHalfTranslationX, sixthHalfTranslationX);
    mainAnimatorSet.addListener(
      new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          if (wrappedListener != null) {
            wrappedListener.onAnimationStart(animation);
          }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          // As in bounceScaleY, the listener sees only the start. The end handler just puts
          // translationX back at the baseline.
          viewToZoom.setTranslationX(originX);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          viewToZoom.setTranslationX(originX);
        }
      });
    mainAnimatorSet.start();
  }

  /**
   * 垂直抖动（约2.333s）
   * Y轴平移：停留 -> 上移30 -> 回原位 -> 停留 -> 下移30 -> 回原位（线性） -> 停留
   * @param viewToZoom 要执行动画的view对象
   * @param listener 动画回调
   */
  public static void shakeVertical(View viewToZoom, final Animator.AnimatorListener listener) {
    final Animator.AnimatorListener wrappedListener = (Animator.AnimatorListener) ZeusTransformUtils.wrapperContextForParams(listener, Animator.AnimatorListener.class, "com.bytedance.minigame.transfer.plugin");

    // Unlike shakeHorizontal, each segment's duration is truncated on its own: 333, 265, 261, 261,
    // 261, 265 and 683 ms. These sum to 2329 ms rather than 2333.
    float originY = viewToZoom.getTranslationY();

    // 步进动画
    ObjectAnimator firstHalfTranslationY = ObjectAnimator.ofFloat(viewToZoom, "translationY", originY, originY);
    firstHalfTranslationY.setDuration((long) (2333 * 0.143));
    firstHalfTranslationY.setStartDelay(0);
    firstHalfTranslationY.setInterpolator(new StepInterpolator());

    // 正常动画
    ObjectAnimator secondHalfTranslationY = ObjectAnimator.ofFloat(viewToZoom, "translationY", originY, originY - 30);
    secondHalfTranslationY.setDuration((long) (2333 * 0.114));
    secondHalfTranslationY.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));

    ObjectAnimator thirdHalfTranslationY = ObjectAnimator.ofFloat(viewToZoom, "translationY", originY - 30, originY);
    thirdHalfTranslationY.setDuration((long)(2333 * 0.112));
    thirdHalfTranslationY.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));

    ObjectAnimator holdTranslationY = ObjectAnimator.ofFloat(viewToZoom, "translationY", originY, originY);
    // This segment goes from originY to originY, so its Bezier curve has no visible effect; it
    // only fills 261 ms between the upward and downward moves.
    holdTranslationY.setDuration((long)(2333 * 0.112));
    holdTranslationY.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));

    ObjectAnimator forthHalfTranslationY = ObjectAnimator.ofFloat(viewToZoom, "translationY", originY, originY + 30);
    forthHalfTranslationY.setDuration((long)(2333 * 0.112));
    forthHalfTranslationY.setInterpolator(new BezierInterpolator(0.42f, 0.0f, 0.58f, 1.0f));

    ObjectAnimator fifthHalfTranslationY = ObjectAnimator.ofFloat(viewToZoom, "translationY", originY + 30, originY);
    fifthHalfTranslationY.setDuration((long)(2333 * 0.114));
    fifthHalfTranslationY.setInterpolator(new LinearInterpolator());

    ObjectAnimator sixthHalfTranslationY = ObjectAnimator.ofFloat(viewToZoom, "translationY", originY, originY);
    sixthHalfTranslationY.setDuration((long)(2333 * 0.293));
    sixthHalfTranslationY.setInterpolator(new StepInterpolator());


      // The seven segments play end to start. translationY is set back to originY whether the set
      // ends or is cancelled.
      final AnimatorSet  mainAnimatorSet = new AnimatorSet();
      mainAnimatorSet.playSequentially(firstHalfTranslationY, secondHalfTranslationY, thirdHalfTranslationY, holdTranslationY, forthHalfTranslationY, fifthHalfTranslationY, sixthHalfTranslationY);
      mainAnimatorSet.addListener(
        new AnimatorListenerAdapter() {

          @Override
          public void onAnimationStart(Animator animation) {
            if (wrappedListener != null) {
              wrappedListener.onAnimationStart(animation);
            }
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            viewToZoom.setTranslationY(originY);
          }


          @Override
          public void onAnimationCancel(Animator animation) {
            viewToZoom.setTranslationY(originY);
          }
        });
      mainAnimatorSet.start();
  }
}
