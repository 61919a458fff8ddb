/*
 * Switch that behaves as the platform Switch; every constructor calls init after super with the
 * context, and init has an empty body.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class ThemeSwitch extends Switch {

    public ThemeSwitch(Context context) {
        super(context);
        init(context);
    }

    public ThemeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThemeSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
    }

}
