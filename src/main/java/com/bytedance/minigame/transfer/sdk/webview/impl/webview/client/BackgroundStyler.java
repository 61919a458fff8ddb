/*
 * Draws a thin horizontal loading bar whose filled width follows a progress value from 0 to 100,
 * animated rather than set directly from reports. The show method starts a slow two-phase creep
 * toward 95. A setProgress call at 95 or more runs a finishing animation to 100 while fading the
 * bar out. Calling hide while that finish runs makes its end set the bar GONE and restore full
 * opacity. Animation lengths come from onSizeChanged, which scales them by the bar's share of the
 * screen width.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.client;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.bytedance.minigame.transfer.plugin.R;
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext;
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper;
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics;
import com.just.agentweb.m;
import com.just.agentweb.n;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class BackgroundStyler extends n implements m {
  public static final int LONG_DURATION = 8000;
  public static final int SHORT_DURATION = 450;
  public static final int FADE_DURATION = 600;
  private int viewWidth = 0;
  /**
   * Until the first onSizeChanged these three hold the unscaled defaults.
   */
  private int maxDuration = 8000;
  private int shortDuration = SHORT_DURATION;
  private int fadeDuration = FADE_DURATION;
  public static final int STATE_IDLE = 0;
  public static final int STARTED = 1;
  public static final int STATE_FINISHING = 2;
  /**
   * Moves to STARTED whenever animateProgress starts a run, to STATE_FINISHING only through hide,
   * and back to STATE_IDLE when the finishing set ends, which an AnimatorSet also reports on
   * cancel.
   */
  private int state = 0;
  private Paint mPaint;
  /**
   * Percent filled, 0 to 100; written by the shared update listener and read by dispatchDraw and
   * the duration formulas.
   */
  private float progress = 0;
  /**
   * Bar height in pixels when measured AT_MOST and in the params from aZW; dispatchDraw rounds
   * with half of it, so a bar of that height gets fully rounded ends.
   */
  public int cornerRadius = 2;
  private Animator animator;
  private int progressColor;

  /**
   * Context and attrs pass through wrapperContextForParams before use; the shorter constructors
   * chain here, and init runs after the superclass constructor.
   */
  public BackgroundStyler(Context context, AttributeSet attrs, int defStyleAttr) {
    super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
    init((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
  }

  public BackgroundStyler(Context context) {
    this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), null);
  }

  public BackgroundStyler(Context context, AttributeSet attrs) {
    this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), 0);
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    attrs = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin");
    mPaint = new Paint();
    progressColor = ResourceHelper.INSTANCE.getColor(R.color.minigame_base_color_progress_bar);
    mPaint.setAntiAlias(true);
    mPaint.setColor(progressColor);
    mPaint.setDither(true);
    mPaint.setStrokeCap(Paint.Cap.SQUARE);
    // Starts as the screen width; onSizeChanged replaces it with the measured width.
    viewWidth = ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().widthPixels;
    cornerRadius = ScreenMetrics.INSTANCE.dpToPx(2.0F, (Application) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(SdkContext.INSTANCE.getAppContext(), "com.bytedance.minigame.transfer.plugin"), Application.class, "com.bytedance.minigame.transfer.plugin"));
  }

  public BackgroundStyler setProgressColor(int progressColor) {
    this.progressColor = progressColor;
    mPaint.setColor(progressColor);
    return this;
  }

  public BackgroundStyler setProgressColorName(String colorName) {
    // Color.parseColor throws IllegalArgumentException for an unparseable string, leaving the
    // current color unchanged.
    setProgressColor(Color.parseColor(colorName));
    return this;
  }

  public BackgroundStyler setCornerRadiusDp(float radiusDp) {
    cornerRadius = ScreenMetrics.INSTANCE.dpToPx(radiusDp, (Application) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(SdkContext.INSTANCE.getAppContext(), "com.bytedance.minigame.transfer.plugin"), Application.class, "com.bytedance.minigame.transfer.plugin"));
    return this;
  }

  public BackgroundStyler setCornerRadius(int radius) {
    cornerRadius = radius;
    return this;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int wMode = MeasureSpec.getMode(widthMeasureSpec);
    int wSize = MeasureSpec.getSize(widthMeasureSpec);
    int hMode = MeasureSpec.getMode(heightMeasureSpec);
    int hSize = MeasureSpec.getSize(heightMeasureSpec);
    int width;
    int height;
    // An AT_MOST width wider than the screen is capped to the screen width; any other width spec
    // is taken as given.
    if (wMode == MeasureSpec.AT_MOST && wSize > ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().widthPixels) {
      width = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().widthPixels;
    } else {
      width = wSize;
    }
    // With a wrap-style height the bar is exactly cornerRadius pixels tall.
    if (hMode == MeasureSpec.AT_MOST) {
      height = cornerRadius;
    } else {
      height = hSize;
    }
    setMeasuredDimension(width, height);
  }

  /**
   * Left empty; the bar is painted in dispatchDraw.
   */
  @Override
  public void onDraw(Canvas canvas) {

  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    // Example: progress 50 on a 1000 px wide view fills 500 px from the left edge.
    float progressPercent = progress / 100f;
    float barWidth = progressPercent * Float.valueOf(getWidth());
    canvas.drawRoundRect(0, 0, barWidth, getHeight(), cornerRadius * 1f / 2, cornerRadius * 1f / 2, mPaint);
  }

  @Override
  public void show() {
    // Only a GONE bar restarts from zero; show on a visible bar leaves any running animation
    // alone.
    if (getVisibility() == GONE) {
      setVisibility(VISIBLE);
      progress = 0;
      animateProgress(false);
    }
  }

  // Animation durations are scaled down for bars narrower than the screen.
  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = getMeasuredWidth();
    int screenW = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().widthPixels;
    // Example: a 540 px bar on a 1080 px screen gives widthPercent 0.5, so 4000 ms max, 225 ms
    // short and 300 ms fade; a full-width bar uses SHORT_DURATION, 450 ms, for the fade.
    if (viewWidth >= screenW) {
      maxDuration = LONG_DURATION;
      shortDuration = SHORT_DURATION;
      fadeDuration = SHORT_DURATION;
    } else {
      float widthPercent = viewWidth / Float.valueOf(screenW);
      maxDuration = (int) (LONG_DURATION * widthPercent);
      shortDuration = (int) (SHORT_DURATION * widthPercent);
      fadeDuration = (int) (FADE_DURATION * widthPercent);
    }
  }

  public void setProgress(float progress) {
    if (getVisibility() == GONE) setVisibility(VISIBLE);
    // Reports below 95 only make the bar visible, so before the finish all motion comes from the
    // creep started by show.
    if (progress < 95) return;
    // Once hide has set STATE_FINISHING, further reports do not start another finish.
    if (state != STATE_FINISHING) {
      animateProgress(true);
    }
  }

  @Override
  public void hide() {
    state = STATE_FINISHING;
  }

  @Override
  public void reset() {
    // Cancelling a finishing set still runs its end listener, which resets state to STATE_IDLE; no
    // redraw is requested here.
    progress = 0;
    if (animator != null && animator.isStarted()) {
      animator.cancel();
    }
  }

  private final ValueAnimator.AnimatorUpdateListener progressUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
      // Shared by every animator, so whichever run is active owns progress and triggers a redraw
      // on each frame.
      progress = (Float) ZeusTransformUtils.preCheckCast(valueAnimator.getAnimatedValue(), Float.class, "com.bytedance.minigame.transfer.plugin");
      invalidate();
    }
  };

  @Override
  public void setProgress(int progress) {
    setProgress(Float.valueOf(progress));
  }

  // Runs up to 95% in two linear phases, or finishes to 100% while fading out.
  private void animateProgress(boolean finish) {
    float endValue;
    if (finish) {
      endValue = 100f;
    } else {
      endValue = 95f;
    }
    // Only one run drives progress at a time; the previous one is cancelled before its current
    // value is used as the new start.
    if (animator != null && animator.isStarted()) {
      animator.cancel();
    }
    if (progress == 0) {
      progress = 0.00000001f;
    }
    if (!finish) {
      AnimatorSet animatorSet = new AnimatorSet();
      float cutoverValue = endValue * 0.6f;
      ValueAnimator va1 = ValueAnimator.ofFloat(progress, cutoverValue);
      ValueAnimator va2 = ValueAnimator.ofFloat(cutoverValue, endValue);
      // Example: from progress 0 with maxDuration 8000, duration is 7600 ms, so the first phase
      // reaches 57 in 3040 ms and the second reaches 95 in 4560 ms.
      long duration = (long) (maxDuration * (1 - progress / 100f - 0.05f));
      va1.setInterpolator(new LinearInterpolator());
      va1.setDuration((long) (duration * 0.4f));
      va1.addUpdateListener(progressUpdateListener);
      va2.setInterpolator(new LinearInterpolator());
      va2.setDuration((long) (duration * 0.6f));
      va2.addUpdateListener(progressUpdateListener);
      animatorSet.play(va2).after(va1);
      animatorSet.start();
      animator = animatorSet;
    } else {
      ValueAnimator va = null;
      if (progress < 95f) {
        va = ValueAnimator.ofFloat(progress, 95f);
        va.setDuration((long) (shortDuration * (1 - progress / 100f - 0.05f)));
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(progressUpdateListener);
      }
      ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
      fade.setDuration(fadeDuration);
      ValueAnimator va3 = ValueAnimator.ofFloat(95f, 100f);
      va3.setDuration(fadeDuration);
      va3.addUpdateListener(progressUpdateListener);
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(fade, va3);
      if (va != null) {
        AnimatorSet vaAnimatorSet = new AnimatorSet();
        vaAnimatorSet.play(animatorSet).after(va);
        animatorSet = vaAnimatorSet;
      }
      // Only the finishing set gets the end listener, so the creep toward 95 never hides the bar.
      animatorSet.addListener(animationEndListener);
      animatorSet.start();
      animator = animatorSet;
    }
    // Every run leaves state at STARTED; a later hide is what lets the finish's end hide the bar.
    state = STARTED;
  }

  @Override
  public FrameLayout.LayoutParams aZW() {
    return new FrameLayout.LayoutParams(-1, cornerRadius);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops animation callbacks once the view is detached and drops the reference.
    if (animator != null && animator.isStarted()) {
      animator.cancel();
      animator = null;
    }
  }

  private final AnimatorListenerAdapter animationEndListener = new AnimatorListenerAdapter() {
    @Override
    public void onAnimationEnd(Animator animation) {
      onHideComplete();
    }
  };

  private void onHideComplete() {
    // Hides only when hide was called and the finish reached 100; alpha is reset to 1 because the
    // fade left it at 0, otherwise the bar stays visible though possibly faded.
    if (state == STATE_FINISHING && progress == 100f) {
      setVisibility(GONE);
      progress = 0;
      setAlpha(1f);
    }
    state = STATE_IDLE;
  }
}
