/*
 * Extends RecyclerView so callers can attach header and footer views around their own adapter.
 * Headers and footers are kept in two lists of HeaderFooterInfo entries, each a view plus optional
 * data. Whenever either list is non-empty, setAdapter wraps the given adapter in a
 * HeaderFooterAdapter built from those lists. Adding a view after an adapter is set re-runs
 * setAdapter to wrap it. Removal goes to both the wrapper and the local list, and getAdapter hands
 * back the inner adapter rather than the wrapper.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;

public class HeaderFooterRecyclerView extends RecyclerView {
    private ArrayList<HeaderFooterInfo> headerViews = new ArrayList<>();
    private ArrayList<HeaderFooterInfo> footerViews = new ArrayList<>();
    private int[] spanSizes;

    /**
     * Pairs a header or footer view with an optional data object; data stays null when the
     * single-argument add methods are used.
     */
    static class HeaderFooterInfo {
        public View view;
        public Object data;

        public HeaderFooterInfo(View view) {
            this.view = view;
        }
    }

    public HeaderFooterRecyclerView(Context context) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
    }

    /**
     * Appends to the header list in call order. With no adapter yet, only the list changes, and
     * wrapping happens when setAdapter is called later. super.getAdapter is used so that the
     * wrapper itself, not the inner adapter, is the one tested.
     */
    public void addHeaderView(View view, Object data) {
        HeaderFooterInfo headerInfo = new HeaderFooterInfo(view);
        headerInfo.data = data;
        this.headerViews.add(headerInfo);

        RecyclerView.Adapter adapter = super.getAdapter();
        if (adapter != null) {
            if (!ZeusTransformUtils.instanceOf(adapter, HeaderFooterAdapter.class)) {
                //如果还没有被包装，重新包一下
                this.setAdapter(adapter);
            }
            // Called on the adapter that was read above, whether or not it was just wrapped.
            adapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View view) {
        this.addHeaderView(view, null);
    }

    public int getHeaderViewsCount() {
        return this.headerViews.size();
    }

    /**
     * Returns false at once when there are no headers. Otherwise the result comes from the
     * wrapper's removeHeaderView, or is true when the adapter is not a HeaderFooterAdapter. The
     * local list entry is removed in either case.
     */
    public boolean removeHeaderView(View view) {
        if (this.headerViews.size() > 0) {
            boolean result = true;
            RecyclerView.Adapter adapter = super.getAdapter();
            if (ZeusTransformUtils.instanceOf(adapter, HeaderFooterAdapter.class)) {
                result = ((HeaderFooterAdapter) ZeusTransformUtils.preCheckCast(adapter, HeaderFooterAdapter.class, "com.bytedance.minigame.transfer.plugin")).removeHeaderView(view);
            }

            this.removeFromList(view, this.headerViews);
            return result;
        } else {
            return false;
        }
    }

    /**
     * Removes only the first entry whose view is the same object (compared with ==), then stops. A
     * view that is not found leaves the list unchanged.
     */
    private void removeFromList(View view, ArrayList<HeaderFooterInfo> views) {
        int len = views.size();
        for (int i = 0; i < len; ++i) {
            HeaderFooterRecyclerView.HeaderFooterInfo info = (HeaderFooterRecyclerView.HeaderFooterInfo)ZeusTransformUtils.preCheckCast(views.get(i), HeaderFooterRecyclerView.HeaderFooterInfo.class, "com.bytedance.minigame.transfer.plugin");
            if (info.view == view) {
                views.remove(i);
                break;
            }
        }

    }

    /**
     * Same flow as addHeaderView, but appends to the footer list.
     */
    public void addFooterView(View view, Object data) {
        HeaderFooterInfo footerInfo = new HeaderFooterInfo(view);
        footerInfo.data = data;
        this.footerViews.add(footerInfo);

        RecyclerView.Adapter adapter = super.getAdapter();
        if (adapter != null) {
            if (!ZeusTransformUtils.instanceOf(adapter, HeaderFooterAdapter.class)) {
                this.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        this.addFooterView(view, null);
    }

    public int getFooterViewsCount() {
        return this.footerViews.size();
    }

    /**
     * Mirrors removeHeaderView for the footer list.
     */
    public boolean removeFooterView(View view) {
        if (this.footerViews.size() > 0) {
            boolean result = true;
            RecyclerView.Adapter adapter = super.getAdapter();
            if (ZeusTransformUtils.instanceOf(adapter, HeaderFooterAdapter.class)) {
                result = ((HeaderFooterAdapter)ZeusTransformUtils.preCheckCast(adapter, HeaderFooterAdapter.class, "com.bytedance.minigame.transfer.plugin")).removeFooterView(view);
            }

            this.removeFromList(view, this.footerViews);
            return result;
        } else {
            return false;
        }
    }

    /**
     * Passes the given value to the wrapper's isHeaderPosition; without a wrapper the result is
     * false.
     */
    public boolean isHeaderViewType(int viewType) {
        RecyclerView.Adapter adapter = super.getAdapter();
        return ZeusTransformUtils.instanceOf(adapter, HeaderFooterAdapter.class) ? ((HeaderFooterAdapter)ZeusTransformUtils.preCheckCast(adapter, HeaderFooterAdapter.class, "com.bytedance.minigame.transfer.plugin")).isHeaderPosition(viewType) : false;
    }

    /**
     * Same as isHeaderViewType, using the wrapper's isFooterPosition.
     */
    public boolean isFooterViewType(int viewType) {
        RecyclerView.Adapter adapter = super.getAdapter();
        return ZeusTransformUtils.instanceOf(adapter, HeaderFooterAdapter.class) ? ((HeaderFooterAdapter)ZeusTransformUtils.preCheckCast(adapter, HeaderFooterAdapter.class, "com.bytedance.minigame.transfer.plugin")).isFooterPosition(viewType) : false;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Wrapping only happens when at least one header or footer exists, so otherwise a plain
        // adapter is set unchanged. An adapter that is already a HeaderFooterAdapter is not
        // wrapped a second time.
        boolean needWrapper = this.headerViews.size() > 0 || this.footerViews.size() > 0;
        if (needWrapper && !ZeusTransformUtils.instanceOf(adapter, HeaderFooterAdapter.class)) {
            adapter = new HeaderFooterAdapter(this.headerViews, this.footerViews, (RecyclerView.Adapter)adapter);
        }

        super.setAdapter((RecyclerView.Adapter)adapter);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Returns the inner adapter when wrapped. If the wrapper holds no inner adapter, the
        // wrapper itself is returned.
        RecyclerView.Adapter adapter = super.getAdapter();
        if (ZeusTransformUtils.instanceOf(adapter, HeaderFooterAdapter.class)) {
            RecyclerView.Adapter userAdapter = ((HeaderFooterAdapter)ZeusTransformUtils.preCheckCast(adapter, HeaderFooterAdapter.class, "com.bytedance.minigame.transfer.plugin")).getAdapter();
            if (userAdapter != null) {
                adapter = userAdapter;
            }
        }

        return adapter;
    }

    /**
     * Unlike getAdapter, returns exactly what RecyclerView holds, which may be the
     * HeaderFooterAdapter.
     */
    public RecyclerView.Adapter getRealAdapter() {
        return super.getAdapter();
    }
}
