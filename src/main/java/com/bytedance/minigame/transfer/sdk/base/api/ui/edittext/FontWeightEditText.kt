/*
 * An EditText that sets its typeface weight from XML attributes. Each constructor wraps its
 * arguments with ZeusTransformUtils, calls super, and then calls applyAttributes. applyAttributes
 * reads the first configured weight attribute straight into fontWeightValue and then assigns it
 * through the fontWeight setter. The setter rebuilds the typeface only when the weight is within
 * 1..1000.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.edittext

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText
import android.graphics.Typeface

import com.bytedance.minigame.transfer.plugin.R
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * 一个支持编辑并且支持自定义字重的EditText.
 *
 * [fontWeight]属性支持在xml布局中配置textFontWeightValue属性, 且该属性优先级低于android:textFontWeight和textFontWeight属性.
 * 使用demo:
 *      xml:
 *      <com.bytedance.minigame.transfer.sdk.base.api.ui.edittext.FontWeightEditText
 *          android:layout_width="wrap_content"
 *          android:layout_height="wrap_content"
 *          android:text="TextView"
 *          app:textFontWeightValue="200" />
 *
 *      Kotlin代码中无需另外配置fontWeight属性.
 */
internal open class FontWeightEditText : AppCompatEditText {

    companion object {
        private const val DEFAULT_WEIGHT = 0
    }

    /** 保存的字重值, 初始化时从xml属性直接写入, 不做范围校验. */
    private var fontWeightValue = DEFAULT_WEIGHT

    var fontWeight: Int
        get() = fontWeightValue
        set(value) {
            // Values outside 1..1000 are neither stored nor applied. This includes DEFAULT_WEIGHT
            // 0, so 0 or 1200 leaves the typeface unchanged.
            if (value > 0 && value <= 1000) {
                fontWeightValue = value
                // The italic flag is carried over from the current typeface, and a null typeface
                // counts as not italic. Anything thrown while building the typeface is discarded,
                // leaving the old typeface in place even though fontWeightValue has already
                // changed.
                runCatching {
                    typeface = Typeface.create(
                        typeface,
                        value,
                        typeface?.isItalic == true
                    )
                }
            }
        }

    /**
     * This constructor passes null attrs, so applyAttributes returns at once and the typeface is
     * never touched.
     */
    constructor(context: Context) : super(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context) {
        applyAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context, ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet::class.java, "com.bytedance.minigame.transfer.plugin") as AttributeSet?) {
        applyAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context, ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet::class.java, "com.bytedance.minigame.transfer.plugin") as AttributeSet?, defStyleAttr) {
        applyAttributes(context, attrs, defStyleAttr)
    }

    /**
     * 初始化传参.
     * 兼容配置fontWeight为系统属性(android.R.styleable.TextView_textFontWeight)和plugin属性(R.styleable.MinigameBaseFontWeightTextView_textFontWeight).
     * 按android:textFontWeight、textFontWeight、textFontWeightValue的顺序取第一个已配置的属性.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        attrs ?: return
        // Passing defStyleAttr lets a theme default style also supply a weight. defStyleRes is 0.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MinigameBaseFontWeightTextView, defStyleAttr, 0)
        runCatching {
            // The first attribute present wins. For example, android:textFontWeight="500" together
            // with textFontWeightValue="200" gives 500.
            if (
                ta.hasValue(R.styleable.MinigameBaseFontWeightTextView_android_textFontWeight)
            ) {
                fontWeightValue = ta.getInt(
                    R.styleable.MinigameBaseFontWeightTextView_android_textFontWeight,
                    DEFAULT_WEIGHT
                )
            } else if (ta.hasValue(R.styleable.MinigameBaseFontWeightTextView_textFontWeight)) {
                fontWeightValue = ta.getInt(
                    R.styleable.MinigameBaseFontWeightTextView_textFontWeight,
                    DEFAULT_WEIGHT
                )
            } else if (ta.hasValue(R.styleable.MinigameBaseFontWeightTextView_textFontWeightValue)) {
                fontWeightValue = ta.getInt(
                    R.styleable.MinigameBaseFontWeightTextView_textFontWeightValue,
                    DEFAULT_WEIGHT
                )
            }
        }
        // Recycling sits outside runCatching, so it runs even when reading an attribute failed.
        ta.recycle()
        // Reassigning through the setter is what applies the weight to the typeface. With no
        // attribute set, the value is 0 and the setter does nothing.
        fontWeight = fontWeightValue
    }
}
