/*
 * A TextView whose typeface weight, from 1 to 1000, comes from XML attributes or from the
 * fontWeight property. Constructors given attributes call initAttributes. That method takes the
 * first attribute present, in the order android:textFontWeight, textFontWeight,
 * textFontWeightValue, and passes it through the fontWeight setter. The setter derives a new
 * Typeface from the current one and keeps its italic style.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.textview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import android.graphics.Typeface
import com.bytedance.minigame.transfer.plugin.R

class FontWeightTextView : AppCompatTextView {

    /**
     * 0 means no weight has been applied, and the typeface stays as inflated.
     */
    private var weightValue: Int = defaultWeight

    var fontWeight: Int
        get() = weightValue
        set(weight) {
            // Out-of-range values, including the default 0, are ignored and change neither the
            // stored value nor the typeface.
            if (weight <= 0 || weight > 1000) return
            weightValue = weight
            try {
                val ctx = context
                // Built from the current typeface, so for example an italic face set to 300
                // becomes a light italic of the same family.
                val newTypeface = Typeface.create(typeface, weight, typeface?.isItalic == true)
                typeface = newTypeface
            } catch (e: Throwable) {
            }
        }

    constructor(context: Context) : super(
        context
    ) {
        initAttributes(
            context,
            null, 0
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
    ) {
        initAttributes(
            context,
            attrs,
            0
        )
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(
            context,
            attrs,
            defStyleAttr
        )
    }

    private fun initAttributes(context: Context, set: AttributeSet?, defStyleAttr: Int) {
        // Without XML attributes there is nothing to read, and the weight stays 0.
        val attrs: AttributeSet = set ?: return
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.MinigameBaseFontWeightTextView,
            defStyleAttr,
            0
        )

        try {
            // The value is stored as read; the setter below applies it only when in range.
            weightValue = when {
                // The branch order sets priority: android:textFontWeight wins over the custom
                // attributes when several are given.
                ta.hasValue(R.styleable.MinigameBaseFontWeightTextView_android_textFontWeight) -> {
                    ta.getInt(R.styleable.MinigameBaseFontWeightTextView_android_textFontWeight, defaultWeight)
                }
                ta.hasValue(R.styleable.MinigameBaseFontWeightTextView_textFontWeight) -> {
                    ta.getInt(R.styleable.MinigameBaseFontWeightTextView_textFontWeight, defaultWeight)
                }
                ta.hasValue(R.styleable.MinigameBaseFontWeightTextView_textFontWeightValue) -> {
                    ta.getInt(R.styleable.MinigameBaseFontWeightTextView_textFontWeightValue, defaultWeight)
                }
                else -> weightValue
            }
        } catch (e: Throwable) {
        }
        // Reached whether or not reading succeeded, since any exception while reading is caught
        // above.
        ta.recycle()
        // Going through the setter is what turns the stored number into an actual Typeface on the
        // view.
        fontWeight = weightValue
    }

    companion object {
        private const val defaultWeight = 0
    }

}
