/*
 * Dialog on the platform's translucent, title-less theme that can take a background colour as a
 * string and holds a theme-kept flag that nothing here reads.
 */
package com.android.ttcjpaysdk.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * The full-window dialog that a transparent page shows its content in. Its background colour is
 * the page's; "kept theme" means the page keeps its theme when it stops.
 */
public class PayDialog extends Dialog {
    private boolean themeKept;

    public PayDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on text like "red1", while the "#RRGGBB"
     * and "#AARRGGBB" forms work; the colour is skipped when the dialog has no window.
     */
    public void setBackgroundColor(String color) {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
        }
    }

    public void setThemeKept(boolean themeKept) {
        this.themeKept = themeKept;
    }

    public boolean isThemeKept() {
        return themeKept;
    }
}
