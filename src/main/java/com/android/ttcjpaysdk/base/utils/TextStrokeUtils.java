/*
 * Thickens or restores text glyphs by switching a Paint between FILL_AND_STROKE with a given
 * stroke width and plain FILL with width zero. Null arguments are ignored.
 */
package com.android.ttcjpaysdk.base.utils;

import android.graphics.Paint;
import android.widget.TextView;

public class TextStrokeUtils {
    public static void applyDefaultStroke(TextView textView) {
        // Paint stroke width is in pixels, so the default adds a half-pixel outline to each glyph.
        applyStroke(textView, 0.5f);
    }

    public static void applyStroke(TextView textView, float width) {
        if(textView == null) return;
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView.getPaint().setStrokeWidth(width);
    }

    public static void clearStroke(TextView textView) {
        if(textView == null) return;
        textView.getPaint().setStyle(Paint.Style.FILL);
        textView.getPaint().setStrokeWidth(0f);
    }

    public static void applyStroke(Paint paint, float width) {
        if(paint == null) return;
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(width);
    }
}
