/*
 * Builds and starts view animations from ObjectAnimators grouped in AnimatorSets: a horizontal
 * shake, a scale-and-fade in and out, a relative move and a repeating alpha blink. The moving
 * segments ease with BezierInterpolator, and several sets end with a short hold animator driven by
 * StepInterpolator or LinearInterpolator. Each method starts its set at once and returns; the
 * caller learns of progress only through the listener or callback passed in, which is checked for
 * null before use. Values to put back, such as translation, scale and alpha, are read from the
 * view at call time and restored by the set's own listener where a method does so.
 */
package com.ss.android.bytedcert.view.motion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call builds fresh animators, so calls on the same view are not coordinated with each other
 * and can run at the same time.
 */
public class ViewAnimations {
    /**
     * Swings the view sideways with shrinking swings, in pixels: hold at 0 for 17 ms, 0 to -11.25
     * in 166 ms, to 11.25 in 152 ms, to -5 in 166 ms, to 5 in 151 ms, back to 0 in 166 ms, then
     * hold for 17 ms. That is 835 ms in all. The swings start from 0, not from the view's current
     * translationX.
     */
    public static void shake(final View view, Animator.AnimatorListener listener) {
        final Animator.AnimatorListener wrapperListener = (Animator.AnimatorListener)ZeusTransformUtils.wrapperContextForParams(listener, Animator.AnimatorListener.class, "com.bytedance.minigame.transfer.plugin");
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();

        float dis = 11.25f;
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(view, "translationX", 0, 0);
        moveAnim.setDuration(17);
        moveAnim.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));
        animatorList.add(moveAnim);

        ObjectAnimator moveAnim1 = ObjectAnimator.ofFloat(view, "translationX", 0, -dis);
        moveAnim1.setDuration(166);
        moveAnim1.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));
        animatorList.add(moveAnim1);

        ObjectAnimator moveAnim2 = ObjectAnimator.ofFloat(view, "translationX", -dis, dis);
        moveAnim2.setDuration(152);
        moveAnim2.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));
        animatorList.add(moveAnim2);

        ObjectAnimator moveAnim3 = ObjectAnimator.ofFloat(view, "translationX", dis, -5f);
        moveAnim3.setDuration(166);
        moveAnim3.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));
        animatorList.add(moveAnim3);

        ObjectAnimator moveAnim4 = ObjectAnimator.ofFloat(view, "translationX", -5f, 5f);
        moveAnim4.setDuration(151);
        moveAnim4.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));
        animatorList.add(moveAnim4);

        ObjectAnimator moveAnim5 = ObjectAnimator.ofFloat(view, "translationX", 5f, 0);
        moveAnim5.setDuration(166);
        moveAnim5.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));
        animatorList.add(moveAnim5);

        ObjectAnimator moveAnim6 = ObjectAnimator.ofFloat(view, "translationX", 0, 0);
        moveAnim6.setDuration(17);
        moveAnim6.setInterpolator(new LinearInterpolator());
        animatorList.add(moveAnim6);

        animatorSet.playSequentially(animatorList);
        // Only start and end reach the caller's listener; cancel and repeat events are not
        // forwarded.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces translationX back to 0. Android also calls onAnimationEnd after a cancel,
                // so a cancelled shake is reset too.
                view.setTranslationX(0f);
                if (wrapperListener != null) {
                    wrapperListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (wrapperListener != null) {
                    wrapperListener.onAnimationStart(animation);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Grows the view from 40% of its current scale and fades it in from alpha 0 to its current
     * alpha, then holds. A view already at alpha 0 therefore stays invisible.
     */
    public static void scaleAndFade(final View view, Animator.AnimatorListener listener) {
        final Animator.AnimatorListener wrapperListener = (Animator.AnimatorListener)ZeusTransformUtils.wrapperContextForParams(listener, Animator.AnimatorListener.class, "com.bytedance.minigame.transfer.plugin");
        // These captured values are both the end values of the animation and what the listener
        // restores afterwards.
        final float oldScaleX = view.getScaleX();
        final float oldScaleY = view.getScaleY();
        final float oldAlpha = view.getAlpha();

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", oldScaleX * 0.4f, oldScaleX);
        // Long arithmetic truncates: 933 * 700 / 1000 = 653 ms for the main phase, and 67 * 700 /
        // 1000 = 46 ms for the hold below, about 699 ms in all.
        long totalDuration = 933 * 700L / 1000;
        scaleXAnim.setDuration(totalDuration);
        scaleXAnim.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", oldScaleY * 0.4f, oldScaleY);
        scaleYAnim.setDuration(totalDuration);
        scaleYAnim.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0, oldAlpha);
        alphaAnim.setDuration(totalDuration);
        alphaAnim.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));

        // The holds keep the end values for 46 ms; StepInterpolator puts them at the final value
        // from the first frame after 0.
        ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(view, "scaleX", oldScaleX, oldScaleX);
        long otherDuration = 67 * 700L / 1000;
        scaleXAnim2.setDuration(otherDuration);
        scaleXAnim2.setInterpolator(new StepInterpolator());
        ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(view, "scaleY", oldScaleY, oldScaleY);
        scaleYAnim2.setDuration(otherDuration);
        scaleYAnim2.setInterpolator(new StepInterpolator());
        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(view, "alpha", oldAlpha, oldAlpha);
        alphaAnim2.setDuration(otherDuration);
        alphaAnim2.setInterpolator(new StepInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim);
        // Each hold follows its own main animator. All three main animators share one duration, so
        // the holds also run together.
        animatorSet.play(scaleXAnim2).after(scaleXAnim);
        animatorSet.play(scaleYAnim2).after(scaleYAnim);
        animatorSet.play(alphaAnim2).after(alphaAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (wrapperListener != null) {
                    wrapperListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel, scale and alpha snap back to the captured values instead of staying
                // mid-animation.
                view.setScaleX(oldScaleX);
                view.setScaleY(oldScaleY);
                view.setAlpha(oldAlpha);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(oldScaleX);
                view.setScaleY(oldScaleY);
                view.setAlpha(oldAlpha);
                if (wrapperListener != null) {
                    wrapperListener.onAnimationEnd(animation);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Shrinks the view to 40% of its current scale and fades it to alpha 0 over 653 ms, then holds
     * for 46 ms. Unlike scaleAndFade nothing is restored, so the view stays shrunk and transparent
     * afterwards.
     */
    public static void scaleAndFadeOut(final View view, boolean before, Animator.AnimatorListener listener) {
        final Animator.AnimatorListener wrapperListener = (Animator.AnimatorListener)ZeusTransformUtils.wrapperContextForParams(listener, Animator.AnimatorListener.class, "com.bytedance.minigame.transfer.plugin");
        float oldScaleX = view.getScaleX();
        float oldScaleY = view.getScaleY();
        float oldAlpha = view.getAlpha();

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", oldScaleX, oldScaleX * 0.4f);
        long totalDuration = 933 * 700L / 1000;
        scaleXAnim.setDuration(totalDuration);
        scaleXAnim.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", oldScaleY, oldScaleY * 0.4f);
        scaleYAnim.setDuration(totalDuration);
        scaleYAnim.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", oldAlpha, 0);
        alphaAnim.setDuration(totalDuration);
        alphaAnim.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));

        ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(view, "scaleX", oldScaleX * 0.4f, oldScaleX * 0.4f);
        long otherDuration = 67 * 700L / 1000;
        scaleXAnim2.setDuration(otherDuration);
        scaleXAnim2.setInterpolator(new StepInterpolator());
        ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(view, "scaleY", oldScaleY * 0.4f, oldScaleY * 0.4f);
        scaleYAnim2.setDuration(otherDuration);
        scaleYAnim2.setInterpolator(new StepInterpolator());
        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(view, "alpha", 0, 0);
        alphaAnim2.setDuration(otherDuration);
        alphaAnim2.setInterpolator(new StepInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim);
        animatorSet.play(scaleXAnim2).after(scaleXAnim);
        animatorSet.play(scaleYAnim2).after(scaleYAnim);
        animatorSet.play(alphaAnim2).after(alphaAnim);

        // Only start and end are forwarded, so the listener gets no cancel callback.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (wrapperListener != null) {
                    wrapperListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (wrapperListener != null) {
                    wrapperListener.onAnimationEnd(animation);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Moves the view by delta pixels relative to its current translation, then holds at the new
     * position.
     */
    public static void moveBy(View view, Point delta, final Animator.AnimatorListener listener) {
        Animator.AnimatorListener wrapperListener = (Animator.AnimatorListener)ZeusTransformUtils.wrapperContextForParams(listener, Animator.AnimatorListener.class, "com.bytedance.minigame.transfer.plugin");
        // Splits sTotalDuration of 700 ms into 683 ms of easing (683.2 truncated by the cast) and
        // a 17 ms hold.
        long duration = (long) (sTotalDuration * 0.976);
        long duration2 = sTotalDuration - duration;
        float oldTransX = view.getTranslationX();
        float oldTransY = view.getTranslationY();

        // X and Y run together with the same duration and curve, so the view travels along a
        // straight line.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", oldTransX, oldTransX + delta.x)
                .setDuration(duration);
        animator.setInterpolator(new BezierInterpolator(0.61f, 0f, 0.58f, 1f));
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", oldTransY, oldTransY + delta.y)
                .setDuration(duration);
        animator1.setInterpolator(new BezierInterpolator(0.61f, 0f, 0.58f, 1f));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationX", oldTransX + delta.x, oldTransX + delta.x)
                .setDuration(duration2);
        animator2.setInterpolator(new LinearInterpolator());
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "translationY", oldTransY + delta.y, oldTransY + delta.y)
                .setDuration(duration2);
        animator3.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator1);
        animatorSet.play(animator2).after(animator);
        animatorSet.play(animator3).after(animator1);
        // The caller's listener is attached directly, so unlike the other methods it also receives
        // cancel and repeat events.
        if (wrapperListener != null) {
            animatorSet.addListener(wrapperListener);
        }
        animatorSet.start();
    }

    /**
     * Dims the view from its current alpha to 0.3 over 500 ms and back over 500 ms, repeating the
     * 1000 ms cycle for as long as the callback asks.
     */
    public static void blink(final View view, BlinkCallback callback) {
        final BlinkCallback wrapperCallback = (BlinkCallback) ZeusTransformUtils.wrapperContextForParams(callback, BlinkCallback.class, "com.bytedance.minigame.transfer.plugin");
        final float oldAlpha = view.getAlpha();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", oldAlpha, .3f);
        alphaAnim.setDuration(500);
        alphaAnim.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));

        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(view, "alpha", .3f, oldAlpha);
        alphaAnim2.setDuration(500);
        alphaAnim2.setInterpolator(new BezierInterpolator(0.42f, 0f, 0.58f, 1f));
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(alphaAnim, alphaAnim2);
        // Start is forwarded on every cycle, because each restart calls onAnimationStart again.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (wrapperCallback != null && wrapperCallback.getListener() != null) {
                    wrapperCallback.getListener().onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setAlpha(oldAlpha);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is reset before the listener runs and before any restart, so each cycle
                // begins from the captured alpha.
                view.setAlpha(oldAlpha);
                if (wrapperCallback != null) {
                    if (wrapperCallback.getListener() != null) {
                        wrapperCallback.getListener().onAnimationEnd(animation);
                    }
                    // shouldRepeat is polled after every cycle, and the loop ends only when it
                    // returns false or when there is no callback.
                    if (wrapperCallback.shouldRepeat()) {
                        // Restarts the same set from inside its own end callback, reusing its
                        // animators.
                        animatorSet.start();
                    }
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Read only by moveBy; the other methods use their own fixed durations.
     */
    private static final long sTotalDuration = 700;

    /**
     * Lets blink ask after each cycle whether to run again, and supplies the listener for start
     * and end, which may be null.
     */
    public interface BlinkCallback {
        boolean shouldRepeat();
        Animator.AnimatorListener getListener();
    }
}
