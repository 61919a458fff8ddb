/*
 * Text view whose text color comes from the theme's link text color when each instance is
 * constructed, with the default kept if the lookup or parsing throws.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.ttcjpaysdk.base.theme.PaymentThemeManager;

public class ThemeColorTextView extends AppCompatTextView {
    private int themeColor = Color.parseColor("#FE2C55");

    public ThemeColorTextView(Context context) {
        super(context);
        applyThemeColor(context);
    }

    public ThemeColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeColor(context);
    }

    public ThemeColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyThemeColor(context);
    }

    private void applyThemeColor(Context context) {
        try {
            themeColor = Color.parseColor(PaymentThemeManager.getInstance().getThemeInfo().linkTextInfo.textColor);
        } catch (Exception e) {
        }
        // Runs after super, so this color replaces any textColor given in XML.
        this.setTextColor(themeColor);
    }
}
