/*
 * Check box whose one-argument constructor passes null attributes to the two-argument one, so both
 * build through AppCompatCheckBox with its default check box style.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The round check box of the agreement lines.
 */
public class CJPayCircleCheckBox extends AppCompatCheckBox {
    public CJPayCircleCheckBox(Context context) {
        this(context, null);
    }

    public CJPayCircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
