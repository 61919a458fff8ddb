/*
 * Subclasses put their work in doClick. onClick is final, so every click passes through the 500 ms
 * gate.
 */
package com.ss.android.bytedcert.view;

import android.view.View;

/**
 * A click listener that ignores clicks coming within 500 ms of the last one it passed on.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes. Ignored clicks do not move
        // the window.
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        doClick(v);
    }

    public abstract void doClick(View v);
}
