/*
 * Canvas drawing helpers that center text, wrapped text or a rendered view horizontally, plus
 * Paint setters that return the same Paint so calls can be chained. Wrapped text and views are
 * first drawn into an offscreen bitmap. That bitmap is recycled right after it is copied onto the
 * canvas.
 */
package com.android.ttcjpaysdk.base.json

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import com.volcengine.zeus.transform.ZeusTransformUtils

fun Canvas.drawCenterText(content: String, paint: Paint, offsetY: Float): RectF {
    val bounds = Rect()
    paint.getTextBounds(content, 0, content.length, bounds)
    // Centers by the measured text bounds: a 200px canvas and 80px-wide text give x = 60.
    val x = (width - bounds.width()) / 2f
    // offsetY marks the top of the text and y is the baseline that drawText expects, so the
    // returned RectF spans from offsetY down to y.
    val y = offsetY + bounds.height()
    drawText(content, x, y, paint)
    return RectF(x, y - bounds.height(), x + bounds.width(), y)
}

fun Canvas.drawMultiLineCenterText(content: String, paint: TextPaint, width: Float, top: Float) {
    // Lines wrap at width and are centered within it, with normal line spacing and font padding
    // included.
    val staticLayout = StaticLayout(ZeusTransformUtils.preCheckCast(content, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence, paint, width.toInt(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, true)
    val bitmap = Bitmap.createBitmap(staticLayout.width, staticLayout.height, Bitmap.Config.ARGB_8888)
    staticLayout.draw(Canvas(bitmap))
    drawBitmap(bitmap, (this.width - width) / 2f, top, null)
    bitmap.recycle()
}

fun Canvas.drawCenterView(view: View, top: Float) {
    // The view must already be laid out, because createBitmap rejects a zero width or height.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    drawBitmap(bitmap, (width - view.width) / 2f, top, null)
    bitmap.recycle()
}

fun Paint.withAntiAlias(antiAlias: Boolean = true): Paint {
    this.isAntiAlias = antiAlias
    return this
}

fun Paint.withColor(color: Int): Paint {
    this.color = color
    return this
}

fun Paint.withTextSize(textSize: Float): Paint {
    this.textSize = textSize
    return this
}

fun Paint.withStyle(style: Paint.Style): Paint {
    this.style = style
    return this
}

fun Paint.withFakeBoldText(fakeBoldText: Boolean): Paint {
    this.isFakeBoldText = fakeBoldText
    return this
}
