/*
 * Shows a themed square checkbox that flips its own state on tap and reports the new value to a
 * listener. This view intercepts all touches, so the inner CheckBox only mirrors the state. The
 * checked field is the value callers read, and setChecked fills the layout background with the
 * theme color or with transparency.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.android.ttcjpaysdk.base.theme.PaymentThemeManager;
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.android.ttcjpaysdk.base.utils.DebouncedClickListener;
import com.bytedance.minigame.transfer.plugin.R;

public class SquareCheckBoxView extends FrameLayout {
    private View mRootView;
    private CheckBox checkBox;
    private FrameLayout checkLayout;
    private int themeColor;
    private OnCheckedChangeListener listener;
    /**
     * Source of truth for isChecked; setChecked keeps it in step with the inner CheckBox.
     */
    private boolean checked;

    public SquareCheckBoxView(Context context) {
        super(context);
        themeColor = Color.parseColor("#FE2C55");
        init(context);
    }

    public SquareCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        themeColor = Color.parseColor("#FE2C55");
        init(context);
    }

    public SquareCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        themeColor = Color.parseColor("#FE2C55");
        init(context);
    }

    public void init(Context context) {
        try {
            // Any failure, such as a missing theme entry or an unparsable string, leaves the
            // default color.
            themeColor = Color.parseColor(PaymentThemeManager.getInstance().getThemeInfo().checkboxInfo.bgColor);
        } catch (Exception e) {
        }
        // With a non-null parent, inflate attaches the layout and returns this view, so mRootView
        // is this view itself and the listener, layout params and padding below apply to it.
        mRootView = LayoutInflater.from(context).inflate(R.layout.cj_pay_custom_square_checkbox_layout, this);
        checkBox = mRootView.findViewById(R.id.cj_pay_custom_checkbox);
        checkLayout = mRootView.findViewById(R.id.cj_pay_custom_checkbox_layout);
        mRootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                if (listener != null) {
                    // The listener runs before the state changes, so isChecked() inside the
                    // callback still returns the old value.
                    listener.onCheckedChanged(!checked);
                }
                setChecked(!checked);
            }
        });
        int padding = CJPayBasicUtils.dipToPx(context, 8);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(layoutParams);
        mRootView.setPadding(padding, padding, padding, padding);
        // setChecked does not call the listener, so this initial state and any programmatic change
        // stay silent.
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        if (checked) {
            checkLayout.setBackgroundColor(themeColor);
        } else {
            checkLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
        this.checked = checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps every touch from reaching the inner CheckBox, so taps reach only
        // the click listener on this view.
        return true;
    }

    public interface OnCheckedChangeListener{
        void onCheckedChanged(boolean checked);
    }
}
