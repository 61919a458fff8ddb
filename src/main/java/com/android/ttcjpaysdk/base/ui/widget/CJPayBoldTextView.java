/*
 * TextView that replaces a bold typeface with Typeface.DEFAULT and applies
 * TextStrokeUtils.applyDefaultStroke instead. The one- and two-argument constructors delegate down
 * to the three-argument one, so init runs once per instance whichever constructor the inflater or
 * caller uses. Each context and attribute set is passed through
 * ZeusTransformUtils.wrapperContextForParams first.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.ttcjpaysdk.base.utils.TextStrokeUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class CJPayBoldTextView extends TextView {
    
    public CJPayBoldTextView(Context context) {
        this((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)null);
    }

    public CJPayBoldTextView(Context context, AttributeSet attributeSet) {
        this((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attributeSet, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), 0);
    }

    public CJPayBoldTextView(Context context, AttributeSet attributeSet, int n) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attributeSet, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), n);
        this.init();
    }

    /**
     * Only a non-null bold typeface is replaced; a regular or null one is left as set, so plain
     * text gets no stroke.
     */
    private void init() {
        if (this.getTypeface() != null && this.getTypeface().isBold()) {
            this.setTypeface(Typeface.DEFAULT);
            TextStrokeUtils.applyDefaultStroke(this);
        }
    }
}
