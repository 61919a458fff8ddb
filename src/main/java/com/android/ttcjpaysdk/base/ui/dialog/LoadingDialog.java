/*
 * Shows a non-cancelable, undimmed dialog that contains a text loading view. Its show and hide run
 * the dialog's own method first, then the loading view's show or hide, so the view's animation
 * follows the dialog's visibility.
 */
package com.android.ttcjpaysdk.base.ui.dialog;

import android.content.Context;

import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class LoadingDialog extends BaseAnimDialog {

    CJPayTextLoadingView loadingView;

    /**
     * The context is wrapped twice, once for the superclass theme setup and again inside initView.
     */
    public LoadingDialog(Context context) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), R.style.CJ_Pay_Dialog_With_Layer, false);
        this.initView((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
    }

    private void initView(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.setContentView(R.layout.cj_pay_loading_dialog);
        this.loadingView = (CJPayTextLoadingView)ZeusTransformUtils.preCheckCast(this.findViewById(R.id.cj_pay_loading_view), CJPayTextLoadingView.class, "com.bytedance.minigame.transfer.plugin");
        // A dim of zero leaves the screen behind the loading view undarkened.
        this.getWindow().setDimAmount(0.0F);
        this.setCanceledOnTouchOutside(false);
        // Neither outside touches nor the back key dismiss it, so callers must hide or dismiss it
        // themselves.
        this.setCancelable(false);
    }

    @Override
    public void show() {
        // The loading view is started only after the dialog window is shown.
        super.show();
        this.loadingView.show();
    }

    @Override
    public void hide() {
        super.hide();
        this.loadingView.hide();
    }
}
