/*
 * Clips everything this RelativeLayout draws, its background and children alike, to a rectangle
 * with rounded corners. The corner radius and which corners are rounded come from XML attributes.
 * Both are read once, when the view is constructed. On each draw, updatePath rebuilds the shared
 * roundPath only if the size or radius differs from the cached values, and then uses it as the
 * canvas clip. The roundMode string is compared against the mode strings of the nested Mode enum.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.android.ttcjpaysdk.base.json.dpToPxFloat
import com.bytedance.minigame.transfer.plugin.R

class CJPayRoundRelativeLayout : RelativeLayout {
    private var cachedHeight = 0
    private var cachedWidth = 0
    private var lastRadius = 0
    private var radius = 0
    /**
     * Holds one of the Mode.mode strings. It defaults to all four corners rounded, and only an
     * empty or missing attribute leaves that default in place.
     */
    private var roundMode: String = Mode.MODE_ALL.mode
    private var roundPath: Path? = null

    constructor(context: Context) : super(context as Context) {
        this.initAttributes(context, null);
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context as Context, attributeSet as AttributeSet?) {
        this.initAttributes(context, attributeSet);
    }

    /**
     * Runs from both constructors before any draw, so roundPath is never null by the time
     * updatePath or draw read it.
     */
    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        this.roundPath = Path().also {
            it.fillType = Path.FillType.EVEN_ODD;
        };
        // With a null context, no array is obtained and indexCount stays 0, so the radius stays 0
        // and the mode stays the default.
        val array: TypedArray? = if (context != null) {
            context.obtainStyledAttributes(attrs, R.styleable.CJPayRoundRelativeLayout);
        } else {
            null;
        }

        val indexCount = if (array != null) {
            array.getIndexCount();
        } else {
            0;
        }

        if (indexCount > 0) {
            var i = 0;

            // Visits each index from 0 to indexCount - 1. getIndex yields only the attributes
            // actually present, so attributes left unset never reach the setters.
            while (true) {
                if (array != null) {
                    val index = array.getIndex(i);
                    if (index == R.styleable.CJPayRoundRelativeLayout_radius) {
                        // getDimension returns pixels as a float, and toInt truncates it, so 10.7
                        // px becomes a radius of 10.
                        this.setCornerRadius(
                            array.getDimension(index, dpToPxFloat(0.0f, context))
                                .toInt()
                        );
                    } else if (index == R.styleable.CJPayRoundRelativeLayout_roundMode) {
                        this.setRoundMode(array.getString(index));
                    }
                }

                if (i == indexCount - 1) {
                    return;
                }

                i++;
            }
        }
    }

    private fun setRoundMode(value: String?) {
        var value = value;
        // A null or empty string leaves the current mode unchanged. Any other string is stored as
        // is, even one that matches no Mode.
        if (value != null ) {
            if ((value as CharSequence).length > 0) {
                value = value as String;
            } else {
                value = null;
            }

            if (value != null) {
                this.roundMode = value;
            }
        }

    }

    private fun setCornerRadius(value: Int) {
        // A negative radius is ignored and the previous value, 0 by default, is kept.
        if (value >= 0) {
            this.radius = value;
        }

    }

    // Rebuilds the clip path only when the size or the radius has changed
    private fun updatePath() {
        if (this.getWidth() == this.cachedWidth && this.getHeight() == this.cachedHeight && this.lastRadius == this.radius) {
            return;
        } else {
            this.cachedWidth = this.getWidth();
            this.cachedHeight = this.getHeight();
            this.lastRadius = this.radius;
            val currentPath = this.roundPath;
            if (currentPath != null) {
                // The path is cleared first because addRoundRect appends to it. Without the reset,
                // each resize would stack another outline onto the path.
                currentPath.reset();
            }

            val rect = RectF(0.0f, 0.0f, this.cachedWidth.toFloat(), this.cachedHeight.toFloat());
            val direction = Path.Direction.CW;
            // A mode string that matches none of these branches leaves the path empty after the
            // reset.
            if (this.roundMode == Mode.MODE_ALL.mode) {
                val path = this.roundPath;
                if (path != null) {
                    path.addRoundRect(
                        rect,
                        this.radius.toFloat(),
                        this.radius.toFloat(),
                        direction
                    );
                }
            } else if (this.roundMode == Mode.MODE_LEFT.mode) {
                val path = this.roundPath;
                if (path != null) {
                    // Path radii come as eight values, an x and y pair for each corner in the
                    // order top-left, top-right, bottom-right, bottom-left. Here, pairs 0-1 and
                    // 6-7 round the two left corners.
                    val radii = FloatArray(8);
                    radii[0] = this.radius.toFloat();
                    radii[1] = this.radius.toFloat();
                    radii[2] = 0.0f;
                    radii[3] = 0.0f;
                    radii[4] = 0.0f;
                    radii[5] = 0.0f;
                    radii[6] = this.radius.toFloat();
                    radii[7] = this.radius.toFloat();
                    path.addRoundRect(rect, radii, direction);
                }
            } else if (this.roundMode == Mode.MODE_TOP.mode) {
                val path = this.roundPath;
                if (path != null) {
                    // The first two pairs round top-left and top-right, and the bottom two corners
                    // stay square.
                    val radii = FloatArray(8);
                    radii[0] = this.radius.toFloat();
                    radii[1] = this.radius.toFloat();
                    radii[2] = this.radius.toFloat();
                    radii[3] = this.radius.toFloat();
                    radii[4] = 0.0f;
                    radii[5] = 0.0f;
                    radii[6] = 0.0f;
                    radii[7] = 0.0f;
                    path.addRoundRect(rect, radii, direction);
                }
            } else if (this.roundMode == Mode.MODE_RIGHT.mode) {
                val path = this.roundPath;
                if (path != null) {
                    // Pairs 2-3 and 4-5 round top-right and bottom-right.
                    val radii = FloatArray(8);
                    radii[0] = 0.0f;
                    radii[1] = 0.0f;
                    radii[2] = this.radius.toFloat();
                    radii[3] = this.radius.toFloat();
                    radii[4] = this.radius.toFloat();
                    radii[5] = this.radius.toFloat();
                    radii[6] = 0.0f;
                    radii[7] = 0.0f;
                    path.addRoundRect(rect, radii, direction);
                }
            } else if (this.roundMode == Mode.MODE_BOTTOM.mode) {
                val path = this.roundPath;
                if (path != null) {
                    // Pairs 4-5 and 6-7 round bottom-right and bottom-left.
                    val radii = FloatArray(8);
                    radii[0] = 0.0f;
                    radii[1] = 0.0f;
                    radii[2] = 0.0f;
                    radii[3] = 0.0f;
                    radii[4] = this.radius.toFloat();
                    radii[5] = this.radius.toFloat();
                    radii[6] = this.radius.toFloat();
                    radii[7] = this.radius.toFloat();
                    path.addRoundRect(rect, radii, direction);
                }
            }

            return;
        }
    }

    override fun draw(canvas: Canvas) {
        // For the "none" mode the path is never built and no clip is applied.
        if (this.roundMode != Mode.MODE_NONE.mode) {
            // Saving before clipPath and restoring to that count afterwards confines the clip to
            // this view's own drawing, so later drawing on the same canvas is not clipped.
            val save = canvas.save();
            this.updatePath();
            val path = this.roundPath;
            if (path != null) {
                canvas.clipPath(path);
            }

            // super.draw paints the background and then dispatches to the children, so both are
            // clipped by the path.
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }

    }

    /**
     * The mode strings are what the roundMode attribute is expected to hold, and updatePath and
     * draw compare against them by string equality.
     */
    enum class Mode(val mode: String, val desc: String) {
        MODE_NONE("none", "\u65e0\u5706\u89d2"),
        MODE_ALL("all", "\u56db\u4e2a\u5706\u89d2"),
        MODE_LEFT("left", "\u5de6\u8fb9\u4e24\u4e2a\u5706\u89d2"),
        MODE_TOP("top", "\u4e0a\u9762\u4e24\u4e2a\u5706\u89d2"),
        MODE_RIGHT("right", "\u53f3\u8fb9\u4e24\u4e2a\u5706\u89d2"),
        MODE_BOTTOM("bottom", "\u4e0b\u9762\u4e24\u4e2a\u5706\u89d2")
    }
}
