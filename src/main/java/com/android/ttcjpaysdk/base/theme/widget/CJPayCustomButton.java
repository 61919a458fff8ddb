/*
 * Text view that centres and fake-bolds its text in code after super reads the attributes, so a
 * gravity set in layout XML is replaced by centre.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The kit's main button: a bold, centred text on the theme's button background.
 */
public class CJPayCustomButton extends AppCompatTextView {
    public CJPayCustomButton(Context context) {
        this(context, null);
    }

    public CJPayCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER);
        getPaint().setFakeBoldText(true);
    }
}
