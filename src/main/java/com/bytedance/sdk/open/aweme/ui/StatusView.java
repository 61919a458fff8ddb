/*
 * Switches a container among loading, empty and error views, showing at most one of them at a
 * time. setBuilder installs the builder's views as children, all invisible, in a list indexed by
 * the STATUS_ constants, and setStatus hides the previous status view, shows the new one and
 * records the status. reset, or a negative status, hides the container and returns to STATUS_NONE.
 * The handle methods choose between showing a status and resetting according to keepOnReset. Until
 * setBuilder runs the list is empty, so status changes only toggle the container's own visibility.
 */
package com.bytedance.sdk.open.aweme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

public class StatusView extends FrameLayout {

    /**
     * The non-negative constants double as indices into statusViews: loading 0, empty 1, error 2,
     * the order setBuilder adds them in.
     */
    public final static int STATUS_NONE = -1;
    public final static int STATUS_LOADING = 0;
    public final static int STATUS_EMPTY = 1;
    public final static int STATUS_ERROR = 2;

    /**
     * Starts at STATUS_NONE, meaning no status view is showing.
     */
    private int status = -1;

    /**
     * A slot holds null when the builder never set that view; getStatusView then returns null and
     * status changes skip it.
     */
    List<View> statusViews = new ArrayList<>(3);

    /**
     * Once enabled it stays on, since no method here clears it.
     */
    private boolean keepOnReset = false;

    public StatusView(Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), null, 0);
    }

    public StatusView(Context context,
            AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), 0);
    }

    public StatusView(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
    }

    public boolean isLoading() {
        return status == STATUS_LOADING;
    }

    public void showEmpty() {
        setVisibility(VISIBLE);
        setStatus(STATUS_EMPTY);
    }

    public void showError() {
        setVisibility(VISIBLE);
        setStatus(STATUS_ERROR);
    }

    public boolean isEmpty() {
        return status == STATUS_EMPTY;
    }

    public boolean isError() {
        return status == STATUS_ERROR;
    }

    public void enableKeepOnReset() {
        keepOnReset = true;
    }

    /**
     * With keepOnReset an error clears the status instead of showing the error view;
     * needShowInitView plays no part in this choice.
     */
    public void handleError(boolean needShowInitView) {
        if (keepOnReset) {
            reset();
        } else {
            showError();
        }
    }

    /**
     * The empty view is skipped only when both needShowInitView and keepOnReset are true, which
     * leaves the current status untouched.
     */
    public void handleEmpty(boolean needShowInitView) {
        if (needShowInitView && keepOnReset) {
            return;
        }
        showEmpty();
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Returns null for any index outside the list, including STATUS_NONE (-1), and for a slot that
     * holds null.
     */
    public View getStatusView(int which) {
        if (which >= 0 && which < statusViews.size()) {
            return (View) ZeusTransformUtils.preCheckCast(statusViews.get(which), View.class, "com.bytedance.minigame.transfer.plugin");
        }
        return null;
    }

    /**
     * Does nothing when no status is set; otherwise it hides the current view and the container
     * before recording STATUS_NONE.
     */
    public void reset() {
        if (status == STATUS_NONE) {
            return;
        }
        View old = getStatusView(status);
        if (old != null) {
            old.setVisibility(View.INVISIBLE);
        }
        setVisibility(INVISIBLE);
        status = STATUS_NONE;
    }

    /**
     * A null builder falls back to StatusViewBuilder.of, which supplies only the default loading
     * view, leaving the empty and error slots null.
     */
    public void setBuilder(StatusViewBuilder builder) {
        if (builder == null) {
            builder = StatusViewBuilder.of((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), android.content.Context.class, "com.bytedance.minigame.transfer.plugin"));
        }
        // Replacing the views leaves status unchanged, so if status was 1 the new empty view stays
        // invisible, because setStatus(1) returns early, until another status or reset is applied.
        statusViews.clear();
        statusViews.add(builder.loadingView);
        statusViews.add(builder.emptyView);
        statusViews.add(builder.errorView);
        // Removes every existing child, including any declared in XML, before adding the builder's
        // views.
        removeAllViews();
        for (int index = 0; index < statusViews.size(); index++) {
            View view = (View) ZeusTransformUtils.preCheckCast(statusViews.get(index), View.class, "com.bytedance.minigame.transfer.plugin");
            // Null slots stay in the list so indices still match the STATUS_ constants, but they
            // are not added as children.
            if (view != null) {
                view.setVisibility(INVISIBLE);
                addView(view);
            }
        }
    }

    /**
     * Setting the current status again does nothing; for example going from loading to error hides
     * index 0, shows index 2 and makes the container visible, while any negative id hides the
     * container instead.
     */
    public void setStatus(int statusId) {
        if (status == statusId) {
            return;
        }
        if (status >= 0) {
            View old = getStatusView(status);
            if (old != null) {
                old.setVisibility(View.INVISIBLE);
            }
        }
        if (statusId >= 0) {
            setVisibility(VISIBLE);
            View now = getStatusView(statusId);
            if (now != null) {
                now.setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(INVISIBLE);
        }
        status = statusId;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        setStatus(STATUS_LOADING);
    }

    /**
     * Holds one view per status; each setter forces match_parent layout params (-1) so the view
     * fills the StatusView, and a null argument throws NullPointerException from setLayoutParams,
     * so empty slots come only from never calling a setter.
     */
    public static class StatusViewBuilder {

        View errorView;
        View emptyView;
        View loadingView;

        Context mContext;

        public StatusViewBuilder(Context context) {
            Context ct = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            // The check applies to the context after it passes through ZeusTransformUtils.
            if (ct == null) {
                throw new IllegalArgumentException("CommonStatusView.Builder:Context can not be null");
            }
            mContext = ZeusTransformUtils.wrapperContext(ct, "com.bytedance.minigame.transfer.plugin");
        }

        /**
         * The default loading view is a LoadingView that fills its parent.
         */
        private View createDefaultView() {
            LoadingView bdLoadingView = new LoadingView(mContext);
            bdLoadingView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            return bdLoadingView;
        }

        /**
         * Gives a builder whose only view is the default loading view.
         */
        public static StatusViewBuilder of(Context context) {
            Context ct = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            return new StatusViewBuilder(ct).applyDefaultViews();
        }

        public StatusViewBuilder applyDefaultViews() {
            return setLoadingView(createDefaultView());
        }

        public StatusViewBuilder setLoadingView(View view) {
            loadingView = view;
            loadingView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            return this;
        }

        public StatusViewBuilder setEmptyView(View view) {
            emptyView = view;
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            return this;
        }

        public StatusViewBuilder setErrorView(View view) {
            errorView = view;
            errorView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            return this;
        }

    }
}
