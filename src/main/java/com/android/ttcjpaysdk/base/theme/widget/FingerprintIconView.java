/*
 * Compound FrameLayout that shows a fingerprint icon, optionally over a gray circle. Each
 * constructor settles three style values: whether the circle shows, the circle size and the icon
 * size. These come either from field defaults or from the CJPayFingerprintIconView attributes.
 * initView then inflates the child layout, and applyStyle pushes the three values onto the
 * children. setIconStyle replaces the values later, and each applyStyle run re-reads the theme's
 * link text color for the icon background.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.ttcjpaysdk.base.theme.PaymentThemeManager;
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class FingerprintIconView extends FrameLayout {

    /**
     * Both are found by id in initView; applyStyle dereferences them, so it can only run after
     * inflation.
     */
    private View grayCircleBg;
    private ImageView iconView;

    /**
     * Fixed fallback for the icon background. After a successful theme parse it holds the last
     * theme color instead.
     */
    private int bgColor = Color.parseColor("#FE2C55");

    private boolean withGrayCircleBg = false;
    /**
     * Field initializers run after the FrameLayout constructor, so getContext() already returns
     * the view's context here. These 88 dp and 60 dp sizes are the ones the one-argument
     * constructor ends up using.
     */
    private int grayCircleSize =
            CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 88);
    private int iconSize =
            CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 60);

    public FingerprintIconView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        initView(context1, null);
    }

    public FingerprintIconView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));

        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        AttributeSet attributeSet1 = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin");

        // withGrayCircleBg is read first because the icon size default below depends on it: 54 dp
        // with the circle, 60 dp without. Explicit attribute dimensions override these defaults
        // and are truncated to int.
        TypedArray a = context1.obtainStyledAttributes(attributeSet1, R.styleable.CJPayFingerprintIconView);
        withGrayCircleBg = a.getBoolean(R.styleable.CJPayFingerprintIconView_CJPayWithGrayCircleBg,
                false);
        grayCircleSize = (int) a.getDimension(R.styleable.CJPayFingerprintIconView_CJPayGrayCircleSize,
                CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 88));
        iconSize = (int) a.getDimension(R.styleable.CJPayFingerprintIconView_CJPayIconSize,
                withGrayCircleBg ?
                        CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 54)
                        : CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 60));

        initView(context1, attributeSet1);
    }

    public FingerprintIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);

        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        AttributeSet attributeSet1 = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin");

        // Reads attributes the same way as the two-argument constructor; defStyleAttr reaches only
        // the superclass, not this obtainStyledAttributes call.
        TypedArray a = context1.obtainStyledAttributes(attributeSet1, R.styleable.CJPayFingerprintIconView);
        withGrayCircleBg = a.getBoolean(R.styleable.CJPayFingerprintIconView_CJPayWithGrayCircleBg,
                false);
        grayCircleSize = (int) a.getDimension(R.styleable.CJPayFingerprintIconView_CJPayGrayCircleSize,
                CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 88));
        iconSize = (int) a.getDimension(R.styleable.CJPayFingerprintIconView_CJPayIconSize,
                withGrayCircleBg ?
                        CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 54)
                        : CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 60));

        initView(context1, attributeSet1);
    }

    /**
     * Inflates the icon layout into this view, keeps the circle and icon references, and applies
     * the current style at once, so construction ends with sized children.
     */
    private void initView(Context context, AttributeSet attrs) {
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        AttributeSet attributeSet1 = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin");
        View rootView = ZeusTransformUtils.inflate(LayoutInflater.from(context1), R.layout.cj_pay_view_fingerprint_icon_layout, this, "com.bytedance.minigame.transfer.plugin");
        grayCircleBg = rootView.findViewById(R.id.cj_pay_fingerprint_icon_bg);
        iconView = (ImageView) ZeusTransformUtils.preCheckCast(rootView.findViewById(R.id.cj_pay_fingerprint_icon), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        applyStyle();
    }

    /**
     * Sizes here are in pixels, unlike the dp defaults, and they take effect through applyStyle
     * immediately.
     */
    public void setIconStyle(boolean withGrayCircleBg, int grayCircleSize, int iconSize) {
        this.withGrayCircleBg = withGrayCircleBg;
        this.grayCircleSize = grayCircleSize;
        this.iconSize = iconSize;
        applyStyle();
    }

    /**
     * Writes the sizes into the children's existing layout params, so the inflated layout must
     * give both children params. With the circle, it is shown at grayCircleSize and the gray icon
     * is used. Without it, the circle is GONE, grayCircleSize is left unapplied and the white icon
     * is used.
     */
    private void applyStyle() {
        iconView.getLayoutParams().width = iconSize;
        iconView.getLayoutParams().height = iconSize;
        if (withGrayCircleBg) {
            grayCircleBg.setVisibility(View.VISIBLE);
            grayCircleBg.getLayoutParams().height = grayCircleSize;
            grayCircleBg.getLayoutParams().width = grayCircleSize;
            iconView.setImageResource(R.drawable.cj_pay_icon_fingerprint_gray);
        } else {
            grayCircleBg.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.cj_pay_icon_fingerprint_white);
        }
        // A missing theme, missing link text info or malformed color string throws here; the
        // exception is ignored, and bgColor keeps its previous value.
        try {
            bgColor = Color.parseColor(PaymentThemeManager.getInstance().getThemeInfo().linkTextInfo.textColor);
        } catch (Exception ignored) {
        }
        iconView.setBackgroundColor(bgColor);
    }

}
