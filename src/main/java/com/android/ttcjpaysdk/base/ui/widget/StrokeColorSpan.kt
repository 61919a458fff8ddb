/*
 * Colors text like a foreground span and also strokes each glyph outline at the given width, which
 * thickens the letters. The getters return the stored width and color.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ForegroundColorSpan

class StrokeColorSpan(private val strokeWidth: Float = 0.5f, private val color: Int = Color.parseColor("#161823")) : ForegroundColorSpan(color) {

    fun getStrokeWidth(): Float {
        return strokeWidth
    }

    fun getColor(): Int {
        return color
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // FILL_AND_STROKE applies the stroke width on top of the normal fill.
        ds.style = Paint.Style.FILL_AND_STROKE
        ds.strokeWidth = strokeWidth
    }
}
