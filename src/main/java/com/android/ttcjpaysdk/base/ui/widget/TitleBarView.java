/*
 * Builds a title bar by inflating a layout into this RelativeLayout and caching its left image,
 * right image, title text, right text and container views, which the setters then change. Clicks
 * on the left image, right image and right text all go to one OnTitleBarClickListener, which
 * receives the clicked view and can tell them apart by comparing it with the getters. The color
 * setters accept either an Integer or a ColorStateList, and the text setters ignore null. Static
 * helpers turn sp and dp into pixels, and pixels back into dp, using the context's display
 * metrics.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class TitleBarView extends RelativeLayout implements View.OnClickListener {
    private TextView rightText;
    private TextView titleText;
    private ImageView leftImage;
    private ImageView rightImage;
    private RelativeLayout titleLayout;
    /**
     * Null until setClickListener runs; the views only send clicks to onClick once
     * setClickListener has registered them, in the same call that stores this listener.
     */
    private OnTitleBarClickListener clickListener;

    public interface OnTitleBarClickListener {
        void onViewClick(View view);
    }

    /**
     * The one- and two-argument constructors chain down to the three-argument one, so inflation
     * happens once whichever is used.
     */
    public TitleBarView(Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyle);
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        initViews(context2);
    }

    private void initViews(Context context) {
        // Inflates with attachToRoot true, so the layout's views become children of this bar and
        // findViewById below can reach them; an id missing from the layout leaves its field null.
        ZeusTransformUtils.inflate(LayoutInflater.from((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin")), R.layout.cj_pay_view_common_titlebar_layout, this, true, "com.bytedance.minigame.transfer.plugin");
        this.leftImage = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.cj_pay_back_view), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        this.rightImage = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.cj_pay_right_view), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        this.titleText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.cj_pay_title_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
        this.rightText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.cj_pay_right_text_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
        this.titleLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(R.id.cj_pay_titlebar_layout), RelativeLayout.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
     */
    private void setViewVisible(View view, boolean isVisible) {
        if (isVisible) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    public void setClickListener(OnTitleBarClickListener listener) {
        OnTitleBarClickListener listener2 = (OnTitleBarClickListener) ZeusTransformUtils.wrapperContextForParams(listener, OnTitleBarClickListener.class, "com.bytedance.minigame.transfer.plugin");
        // The bar itself is the click handler for all three views; the title text gets no handler.
        this.leftImage.setOnClickListener(this);
        this.rightImage.setOnClickListener(this);
        this.rightText.setOnClickListener(this);
        this.clickListener = listener2;
    }

    @Override
    public void onClick(View view) {
        this.clickListener.onViewClick(view);
    }

    public ImageView getLeftImageView() {
        // Fetching the left image also makes it visible as a side effect, so a caller that only
        // reads it will show it.
        setViewVisible(this.leftImage, true);
        return this.leftImage;
    }

    public ImageView getRightImage() {
        return this.rightImage;
    }

    public TextView getRightText() {
        return this.rightText;
    }

    public TextView gettitleText() {
        return this.titleText;
    }

    public void settitleText(String title) {
        // Null is ignored and leaves the old text; a non-null title is set and made visible.
        if (title != null) {
            this.titleText.setText(title);
            this.titleText.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleTextDrawable(int resId) {
        // Works only when the context and its resources are available; otherwise the call does
        // nothing. Resource id 0 clears the background without changing visibility, and any other
        // id sets that drawable and shows the title.
        if (!(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin") == null || ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin") == null)) {
            if (resId == 0) {
                this.titleText.setBackgroundDrawable(null);
            } else {
                this.titleText.setBackgroundDrawable(ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDrawable(resId));
                this.titleText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setRightText(String title) {
        // Unlike settitleText, this never changes visibility; setRightTextVisible controls that.
        if (title != null) {
            this.rightText.setText(title);
        }
    }

    public void settitleTextColor(Object color) {
        // An Integer is used as a packed color value; anything else is cast to ColorStateList, so
        // any other type fails at the cast.
        if (ZeusTransformUtils.instanceOf(color, Integer.class)) {
            this.titleText.setTextColor(((Integer) ZeusTransformUtils.preCheckCast(color, Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue());
        } else {
            this.titleText.setTextColor((ColorStateList) ZeusTransformUtils.preCheckCast(color, ColorStateList.class, "com.bytedance.minigame.transfer.plugin"));
        }
    }

    public void setRightTextColor(Object color) {
        // Same Integer-or-ColorStateList handling as settitleTextColor.
        if (ZeusTransformUtils.instanceOf(color, Integer.class)) {
            this.rightText.setTextColor(((Integer) ZeusTransformUtils.preCheckCast(color, Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue());
        } else {
            this.rightText.setTextColor((ColorStateList) ZeusTransformUtils.preCheckCast(color, ColorStateList.class, "com.bytedance.minigame.transfer.plugin"));
        }
    }

    public void setLayoutBackground(Object color) {
        // A non-Integer argument sets background color 0, which is fully transparent.
        if (ZeusTransformUtils.instanceOf(color, Integer.class)) {
            this.titleLayout.setBackgroundColor(((Integer) ZeusTransformUtils.preCheckCast(color, Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue());
        } else {
            this.titleLayout.setBackgroundColor(0);
        }
    }

    /**
     * A primitive int argument picks this overload and is treated as a resource id, while a boxed
     * Integer goes to the Object version as a color; a raw color value passed as an int lands here
     * and is read as a resource id.
     */
    public void setLayoutBackground(int res) {
        this.titleLayout.setBackgroundResource(res);
    }

    public void setLeftImageVisible(boolean isVisible) {
        setViewVisible(this.leftImage, isVisible);
    }

    public void setRightImageVisible(boolean isVisible) {
        setViewVisible(this.rightImage, isVisible);
    }

    public void setRightTextVisible(boolean isVisible) {
        setViewVisible(this.rightText, isVisible);
    }

    public static float spToPx(Context context, float sp) {
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, which scales by the user's font size setting as
        // well as by density.
        return TypedValue.applyDimension(2, sp, ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics());
    }

    public static float dipToPx(Context context, float dip) {
        // Unit 1 is COMPLEX_UNIT_DIP: px = dip × density, so 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(1, dip, ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics());
    }

    public static float pxToDp(Context context, float px) {
        // Inverse of dipToPx: 48 px at density 3.0 gives 16 dp. Font scaling is not undone, so
        // this does not reverse spToPx.
        return px / ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().density;
    }

    /**
     * The cast requires the left image's params to be LinearLayout.LayoutParams; only the right
     * margin is set, and the left, top and bottom margins are reset to 0.
     */
    public void setLeftImageMarginRight(int Margin) {
        ((LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(this.leftImage.getLayoutParams(), LinearLayout.LayoutParams.class, "com.bytedance.minigame.transfer.plugin")).setMargins(0, 0, Margin, 0);
    }

    public void setLeftImageView(int resId) {
        ImageView imageView = this.leftImage;
        // The null check covers a layout without the back view id, where initViews left the field
        // null.
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }
}
