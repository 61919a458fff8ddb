/*
 * Frame holding one centred ProgressBar added in the constructor; show and hide only switch the
 * frame's visibility, and GONE also frees its layout space.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinning loading mark; show() starts and shows it, hide() hides it.
 */
public class CJPayTextLoadingView extends FrameLayout {
    public CJPayTextLoadingView(Context context) {
        this(context, null);
    }

    public CJPayTextLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the default ProgressBar, an indeterminate spinner at wrap-content size.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
