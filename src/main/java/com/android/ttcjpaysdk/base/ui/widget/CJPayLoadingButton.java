/*
 * Combines a text button and a progress spinner into one horizontal layout that can swap its label
 * for the spinner while work is in progress. Construction first inflates the two child views and
 * then applies XML attributes to them. The fields keep the last applied values so they survive a
 * loading cycle. showLoading clears the label and blocks clicks on the container. hideLoading puts
 * the stored buttonText back and allows clicks again.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton;
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class CJPayLoadingButton extends LinearLayout {
    private CJPayCustomButton button;
    private ProgressBar loadingView;
    /**
     * Label that hideLoading writes back to the button; starts empty, so a button with no btnText
     * attribute and no setter call shows no text after loading.
     */
    private String buttonText = "";
    private int buttonTextColor;
    /**
     * Holds the raw number last given, whatever unit it was set in: pixels when read from XML, the
     * caller's unit when set through setButtonTextSize.
     */
    private float buttonTextSize;
    private int loadingWidth;
    private int loadingHeight;

    public CJPayLoadingButton(Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), null);
    }

    public CJPayLoadingButton(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), 0);
    }

    /**
     * Views are created before attributes are read because initAttributes writes straight into
     * button and loadingView, which would still be null the other way round.
     */
    public CJPayLoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
        // getContext() is the wrapped context handed to super
        initViews(getContext());
        initAttributes(getContext(), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
    }

    public void setButtonText(String text) {
        // The stored text is also what hideLoading restores, and the button is updated at once, so
        // calling this during loading puts the text on the button while the spinner is still
        // visible.
        buttonText = text;
        button.setText(buttonText);
        invalidate();
    }

    public void setButtonTextColor(int color) {
        buttonTextColor = color;
        button.setTextColor(buttonTextColor);
        invalidate();
    }

    public void setButtonTextSize(int unit, float size) {
        // Only the number is stored, not the unit, so the field cannot tell sp and px apart later.
        buttonTextSize = size;
        button.setTextSize(unit, size);
        invalidate();
    }

    public void setLoadingWidth(int width) {
        loadingWidth = width;
        loadingView.getLayoutParams().width = loadingWidth;
        invalidate();
    }

    public void setLoadingHeight(int height) {
        loadingHeight = height;
        loadingView.getLayoutParams().height = loadingHeight;
        invalidate();
    }

    public void showLoading() {
        // Returns early if the spinner is already visible, so repeated calls do nothing and
        // buttonText is never overwritten by the emptied label.
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        // This clears the clickable flag of the container layout, not of the inner button.
        setClickable(false);
        loadingView.setVisibility(View.VISIBLE);
        button.setText("");
    }

    public void hideLoading() {
        // Returns early for both INVISIBLE and GONE, so it only acts after showLoading has made
        // the spinner VISIBLE.
        if (loadingView.getVisibility() == View.INVISIBLE || loadingView.getVisibility() == View.GONE) {
            return;
        }
        setClickable(true);
        // INVISIBLE rather than GONE keeps the spinner's space in the layout, so the button does
        // not shift when loading is toggled.
        loadingView.setVisibility(View.INVISIBLE);
        button.setText(buttonText);
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state to the inner button as well, so the button's own enabled state and look
        // follow the container's.
        button.setEnabled(enabled);
    }

    private void initViews(Context context1) {
        Context context = ((Context) ZeusTransformUtils.wrapperContextForParams(context1, Context.class, "com.bytedance.minigame.transfer.plugin"));

        setOrientation(LinearLayout.HORIZONTAL);
        // Orientation is set first so the inflated children, attached directly to this layout, are
        // laid out side by side.
        View rootView = ZeusTransformUtils.inflate(LayoutInflater.from(context), R.layout.cj_pay_view_loading_button, this, true, "com.bytedance.minigame.transfer.plugin");
        button = (CJPayCustomButton) ZeusTransformUtils.preCheckCast(rootView.findViewById(R.id.loading_btn_text), CJPayCustomButton.class, "com.bytedance.minigame.transfer.plugin");
        loadingView = (ProgressBar) ZeusTransformUtils.preCheckCast(rootView.findViewById(R.id.loading_btn_loading), ProgressBar.class, "com.bytedance.minigame.transfer.plugin");
    }

    private void initAttributes(Context context1, AttributeSet attrs1) {
        Context context = ((Context) ZeusTransformUtils.wrapperContextForParams(context1, Context.class, "com.bytedance.minigame.transfer.plugin"));
        AttributeSet attrs = ((AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs1, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CJPayLoadingButton);
        int attrCount = typedArray.getIndexCount();

        // getIndexCount covers only the attributes actually set in the XML, so any attribute left
        // out keeps its field default (empty text, color 0, size 0) and the child view keeps its
        // inflated value.
        for (int i = 0; i < attrCount; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.CJPayLoadingButton_btnText) {
                buttonText = typedArray.getString(index);
                button.setText(buttonText);
            } else if (index == R.styleable.CJPayLoadingButton_btnTextColor){
                buttonTextColor = typedArray.getColor(index, Color.WHITE);
                button.setTextColor(buttonTextColor);
            } else if (index == R.styleable.CJPayLoadingButton_btnTextSize) {
                // getDimension returns pixels whatever unit the XML used (15sp becomes 15 times
                // the scaled density), which is why the size is applied as COMPLEX_UNIT_PX on the
                // next line.
                buttonTextSize = typedArray.getDimension(index, CJPayBasicUtils.spToPx(context, 15.0F));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
            } else if (index == R.styleable.CJPayLoadingButton_loadingWidth) {
                // The cast truncates fractional pixels, so for example 20.6px becomes 20.
                loadingWidth = (int) typedArray.getDimension(index, CJPayBasicUtils.dipToPx(context, 20.0F));
                loadingView.getLayoutParams().width = loadingWidth;
            } else if (index == R.styleable.CJPayLoadingButton_loadingHeight) {
                loadingHeight = (int) typedArray.getDimension(index, CJPayBasicUtils.dipToPx(context, 20.0F));
                loadingView.getLayoutParams().height = loadingHeight;
            }
        }

        // Releases the array for reuse; nothing may read from typedArray after this call.
        typedArray.recycle();
    }
}
