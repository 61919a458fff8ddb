/*
 * Highlights a text view's content progressively, line by line, over a given duration, and scrolls
 * the view up as lines complete. play measures the full text width and animates clipWidth linearly
 * up to it, with each update invalidating the view. onDraw turns clipWidth into a clip path
 * covering every whole line it reaches, plus a partial strip on the line where it runs out. It
 * then redraws the layout in playColor inside that clip, over the normally drawn text. When the
 * animation ends without cancellation the whole text takes playColor and scrollCallback is
 * notified; cancelScroll flags cancellation first, then stops the animator and clears the
 * highlight.
 */
package com.ss.android.bytedcert.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ScrollTextView extends AppCompatTextView {
    private Context mContext;

    private ValueAnimator animator;

    private int normalColor = Color.WHITE;
    /**
     * Initialised after the superclass constructor has run, so getContext is already available
     * here.
     */
    private int playColor = ZeusTransformUtils.getResources(getContext(), "com.bytedance.minigame.transfer.plugin")
            .getColor(R.color.byted_yellow);

    /**
     * Pixel width of text to highlight, written by the animator and used up line by line in
     * onDraw.
     */
    private float clipWidth = 0;

    private boolean playing = false;

    private Paint mPaint;
    /**
     * Total upward translation applied so far, in whole line heights.
     */
    private int scrollOffset = 0;

    private Path clipPath;

    /**
     * Set by cancelScroll before the animator is cancelled, so onAnimationEnd, which also fires
     * after a cancel, skips the end actions.
     */
    private boolean cancelled = false;

    public ScrollTextView(Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin"), null, 0);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                "com.bytedance.minigame.transfer.plugin"), 0);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
        mContext = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context,
                Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        init();
    }


    private void init() {
        // mPaint is the TextView's own text paint, so a colour set on it changes how
        // getLayout().draw paints the text.
        mPaint = getPaint();
        clipPath = new Path();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a pixel width between the start and end widths measured in
                // play.
                clipWidth = (Float) ZeusTransformUtils.preCheckCast(animation.getAnimatedValue(), Float.class,
                        "com.bytedance.minigame.transfer.plugin");
                invalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached after a cancel; the flag keeps a cancelled run from recolouring the
                // text or firing the callback.
                if (!cancelled) {
                    setTextColor(playColor);
                    if (scrollCallback != null) {
                        scrollCallback.onScrollEnd();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel restores the normal text colour.
                setTextColor(normalColor);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(normalColor);
        // No layout yet, so request another frame and try again then.
        if (getLayout() == null) {
            invalidate();
            return;
        }
        if(playing) {
            // The clip path is rebuilt from scratch on each frame from the current clipWidth.
            clipPath.reset();
            int lineCount = getLayout().getLineCount();
            String str = getText().toString();

            for (int i = 0; i < lineCount; i++) {
                if (clipWidth <= 0) {
                    break;
                }
                float width = mPaint.measureText(str.substring(getLayout().getLineStart(i),
                        getLayout().getLineEnd(i)));
                if (width <= clipWidth) {
                    clipWidth -= width;
                    clipPath.addRect(getLayout().
                                    getLineLeft(i),
                            getLayout().getLineTop(i),
                            getLayout().getLineRight(i),
                            getLayout().getLineBottom(i), Path.Direction.CCW);
                    if (i != lineCount - 1) {
                        if (getLineHeight() * i > scrollOffset) {
                            scrollOffset += getLineHeight();
                            CertLogger.e("ScrollTextViewHeight",
                                    "Scroll:" + scrollOffset + " i = " + i + " line Height " + getLineHeight());
                            setTranslationY(-scrollOffset);
                        }
                    }
                } else {
                    clipPath.addRect(
                            getLayout().getLineLeft(i),
                            getLayout().getLineTop(i),
                            getLayout().getLineLeft(i) + clipWidth,
                            getLayout().getLineBottom(i),
                            Path.Direction.CCW);
                    break;
                }
            }
            // Clip, then redraw the layout in playColor, so only the reached part shows
            // highlighted above the normally drawn text.
            canvas.clipPath(clipPath);
            mPaint.setColor(playColor);
            getLayout().draw(canvas);
        }
    }

    /**
     * Resets the scroll and the flags before the empty check, so playing is true even when there
     * is nothing to animate.
     */
    public void play(long duration) {
        setTranslationY(0);
        scrollOffset = 0;
        playing = true;
        cancelled = false;
        if (getText() == null || TextUtils.isEmpty(getText().toString())) {
            return;
        }
        int spanTextCount =  getText().length();
        String startText = getText().toString().substring(0, 0);
        // Animates from the measured width of an empty prefix to that plus the full text width, so
        // the highlight grows across the whole text over the duration.
        float startValue = mPaint.measureText(startText);
        String endText = getText().toString().substring(0, spanTextCount);
        float endValue = mPaint.measureText(endText) + startValue;
        animator.setFloatValues(startValue,endValue);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * cancelled is set before animator.cancel, so the end callback is suppressed. clipWidth and
     * scrollOffset are zeroed and playing is cleared, so the next draw shows plain text.
     */
    public void cancelScroll() {
        playing = false;
        cancelled = true;
        setTextColor(normalColor);
        animator.cancel();
        clipWidth = 0;
        scrollOffset = 0;
        invalidate();
    }

    public interface ScrollCallback {
        void onScrollEnd();
    }

    private ScrollCallback scrollCallback;

    public ScrollCallback getScrollCallback() {
        return scrollCallback;
    }

    /**
     * Called from onAnimationEnd only when a run finishes without being cancelled.
     */
    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = (ScrollCallback) ZeusTransformUtils.wrapperContextForParams(scrollCallback,
                ScrollCallback.class, "com.bytedance.minigame.transfer.plugin");
    }

    public int getNormalColor() {
        return normalColor;
    }

    /**
     * Applied on the next draw, and also whenever a run is cancelled.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getPlayColor() {
        return playColor;
    }

    public void setPlayColor(int playColor) {
        this.playColor = playColor;
    }

}
