/*
 * Shows a loading indicator by inflating aweme_open_loading_layout into itself and keeping a
 * reference to its double_loading_view child. setProgressBarInfo resizes that child, and
 * setVisibility keeps it in step with the container. Every constructor funnels into the
 * three-argument one, which calls init, so the child references are set by the time construction
 * finishes.
 */
package com.bytedance.sdk.open.aweme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class LoadingView extends FrameLayout {

    /**
     * setVisibility checks this for null, as it is until init has run.
     */
    private View doubleLoadingView;

    private boolean pendingResize;

    private int progressWidth;

    private FrameLayout progressBarLayout;

    public LoadingView(Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), null);
    }

    public LoadingView(Context context,
            AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), 0);
    }

    public LoadingView(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
        // Runs after the FrameLayout constructor, so the inflated children are in place before any
        // caller can touch this view.
        init((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
    }

    private void updateLayout() {
    }

    private void init(Context context) {
        // This view is given as the root with attachToRoot true, so the layout's views become
        // children of this LoadingView.
        View view = ZeusTransformUtils.inflate(LayoutInflater.from((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin")), R.layout.aweme_open_loading_layout, this, true, "com.bytedance.minigame.transfer.plugin");
        doubleLoadingView = view.findViewById(R.id.double_loading_view);
        progressBarLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(view.findViewById(R.id.progressBarLayout), FrameLayout.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    /**
     * Sets both width and height of the indicator to size pixels, making it square; for example
     * setProgressBarInfo(48) gives 48 by 48, while zero or a negative size keeps the current size.
     */
    public void setProgressBarInfo(int size){
        if(size > 0){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ZeusTransformUtils.preCheckCast(doubleLoadingView.getLayoutParams(), FrameLayout.LayoutParams.class, "com.bytedance.minigame.transfer.plugin");
            params.width = size;
            params.height = size;
            // Setting the params again is what triggers a new layout pass with the changed size.
            doubleLoadingView.setLayoutParams(params);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The indicator follows the container's visibility, so hiding or showing this view hides
        // or shows the indicator too.
        super.setVisibility(visibility);
        if (doubleLoadingView == null) {
            return;
        }
        doubleLoadingView.setVisibility(visibility);
    }
}
