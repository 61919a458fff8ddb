/*
 * Builds a vertical row in code rather than from a layout file: a bold title TextView sits above a
 * plain usage TextView, and bind fills both.
 */
package com.ss.android.cert.manager.permission.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the permission screen: what a permission is for, and how it is used.
 */
public class PermissionUsageItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView usageView;

    public PermissionUsageItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12 dp of padding on every side, converted to pixels; at density 2.0 that is 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        usageView = new TextView(context);
        addView(titleView);
        addView(usageView);
    }

    /**
     * Both texts are set on every call, so a reused row shows only the latest values.
     */
    public void bind(String description, String usage) {
        titleView.setText(description);
        usageView.setText(usage);
    }
}
