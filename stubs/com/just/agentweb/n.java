/*
 * Stand-in for AgentWeb's base progress indicator view (not served here): a FrameLayout that
 * offers its own layout params (aZW) to the web view's parent.
 */
package com.just.agentweb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class n extends FrameLayout implements m {
    public n(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** offerLayoutParams */
    public FrameLayout.LayoutParams aZW() {
        return new FrameLayout.LayoutParams(-1, -2);
    }
}
