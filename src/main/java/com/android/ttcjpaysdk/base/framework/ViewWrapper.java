/*
 * Holds a root view with a context derived from it, and lets callers hide or show that view.
 */
package com.android.ttcjpaysdk.base.framework;

import android.content.Context;
import android.view.View;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ViewWrapper {

    private View mRootView;
    private Context mContext;

    public ViewWrapper(View rootView) {
        mRootView = rootView;
        // The view's context is wrapped, cast-checked and wrapped again under the same plugin
        // name; getContext returns this result rather than the raw view context.
        mContext = ZeusTransformUtils.wrapperContext(rootView.getContext(), "com.bytedance.minigame.transfer.plugin");
        mContext = (Context) ZeusTransformUtils.preCheckCast(mContext, Context.class, "com.bytedance.minigame.transfer.plugin");
        mContext = ZeusTransformUtils.wrapperContext(mContext, "com.bytedance.minigame.transfer.plugin");
    }

    public Context getContext() {
        return mContext;
    }

    public View getRootView() {
        return mRootView;
    }

    public void hide() {
        mRootView.setVisibility(View.GONE);
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false so the back press is left to the caller unless a subclass overrides it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
