/*
 * Shows a list of fixed header views, then the items of an inner adapter, then fixed footer views,
 * all in one RecyclerView. Each outer position falls into one of three bands, set by the header
 * count and the inner item count. getItemViewType gives headers and footers negative types, which
 * onCreateViewHolder maps back to a list index, while inner positions are shifted down by the
 * header count before being passed on. The dataObserver registered on the inner adapter shifts its
 * change notifications up by that same header count. Header and footer views are wrapped in a
 * FrameLayout whose layout params come from the attached RecyclerView's layout manager.
 */
package com.android.ttcjpaysdk.base.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

// Wraps another adapter and shows header and footer views around its items.
final class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Marks holders that carry a wrapped header or footer, so the lifecycle callbacks below can
     * tell them apart from the inner adapter's holders and keep them away from it.
     */
    private static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header i gets type i - 1000 and footer i gets i - 2000, so both stay below zero and apart
     * from each other while there are fewer than 1000 of each; inner types must be zero or more.
     */
    private static final int headerTypeOffset = -1000;
    private static final int footerTypeOffset = -2000;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Kept in display order: an entry's index is its offset from position 0, and the same index is
     * recovered from its view type.
     */
    private List<HeaderFooterRecyclerView.HeaderFooterInfo> headerViews;
    private List<HeaderFooterRecyclerView.HeaderFooterInfo> footerViews;
    /**
     * Set only while attached; wrapInFrameLayout reads it to get layout params that suit the
     * current layout manager.
     */
    protected RecyclerView recyclerView;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        this(null, null, adapter);
    }

    public HeaderFooterAdapter(List<HeaderFooterRecyclerView.HeaderFooterInfo> headerViews, List<HeaderFooterRecyclerView.HeaderFooterInfo> footerViews, RecyclerView.Adapter adapter) {
        super();
        List<HeaderFooterRecyclerView.HeaderFooterInfo> headerViews2 = (List) ZeusTransformUtils.wrapperContextForParams(headerViews, List.class, "com.bytedance.minigame.transfer.plugin");
        List<HeaderFooterRecyclerView.HeaderFooterInfo> footerViews2 = (List) ZeusTransformUtils.wrapperContextForParams(footerViews, List.class, "com.bytedance.minigame.transfer.plugin");
        // A null list from the caller is replaced by an empty one, so later size() and add() calls
        // need no null check.
        if (headerViews2 == null) {
            this.headerViews = new ArrayList<>();
        } else {
            this.headerViews = headerViews2;
        }
        if (footerViews2 == null) {
            this.footerViews = new ArrayList<>();
        } else {
            this.footerViews = footerViews2;
        }
        // The dataObserver field is already set here, because field initializers run before the
        // constructor body, so the inner adapter can be registered at once.
        setAdapter(adapter);
    }

    /**
     * The outgoing adapter drops dataObserver and the incoming one registers it. A full
     * refresh follows because every position after the headers may now differ.
     */
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> old_adapter = this.adapter;
        if (old_adapter != null) {
            old_adapter.unregisterAdapterDataObserver(this.dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.dataObserver);
        }
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getAdapter() {
        return this.adapter;
    }

    /**
     * Null is rejected up front rather than failing later when the header is wrapped in
     * onCreateViewHolder. Each add triggers a full refresh because all inner and footer positions
     * shift by one.
     */
    public void addHeaderView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("header view is null.");
        }
        this.headerViews.add(new HeaderFooterRecyclerView.HeaderFooterInfo(view));
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("footer view is null.");
        }
        this.footerViews.add(new HeaderFooterRecyclerView.HeaderFooterInfo(view));
        notifyDataSetChanged();
    }

    public boolean removeHeaderView(View view) {
        // An empty list cannot hold the view, so the search and refresh are skipped and false is
        // returned.
        if (this.headerViews.size() <= 0) {
            return false;
        }
        boolean removed = removeViewFromList(view, this.headerViews);
        if (removed) {
            // Only a view that was found goes through CJPayBasicUtils.removeFromParent and a full
            // refresh, since every later position moved up by one.
            CJPayBasicUtils.removeFromParent(view);
            notifyDataSetChanged();
        }
        return removed;
    }

    public boolean removeFooterView(View view) {
        if (this.footerViews.size() <= 0) {
            return false;
        }
        boolean removed = removeViewFromList(view, this.footerViews);
        if (removed) {
            CJPayBasicUtils.removeFromParent(view);
            notifyDataSetChanged();
        }
        return removed;
    }

    /**
     * Matches by reference (==), not equals, and removes just the first entry holding the view; a
     * view added twice keeps its second entry.
     */
    private boolean removeViewFromList(View view, List<HeaderFooterRecyclerView.HeaderFooterInfo> list) {
        List arrayList = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.bytedance.minigame.transfer.plugin");
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            if (((HeaderFooterRecyclerView.HeaderFooterInfo) ZeusTransformUtils.preCheckCast(arrayList.get(i), HeaderFooterRecyclerView.HeaderFooterInfo.class, "com.bytedance.minigame.transfer.plugin")).view == view) {
                arrayList.remove(i);
                return true;
            }
        }
        return false;
    }

    public int getHeaderViewsCount() {
        return this.headerViews.size();
    }

    public int getFooterViewsCount() {
        return this.footerViews.size();
    }

    /**
     * Positions 0 to headerCount - 1 are headers; with 2 headers, positions 0 and 1 return true.
     */
    public boolean isHeaderPosition(int pos) {
        return pos < getHeaderViewsCount();
    }

    /**
     * The last footerCount positions are footers: with 2 headers, 3 items and 1 footer, itemcount
     * is 6 and only position 5 is a footer. Positions at or past itemcount return false.
     */
    public boolean isFooterPosition(int pos) {
        int itemcount = getItemCount();
        return itemcount - getFooterViewsCount() <= pos && pos < itemcount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        // Types are decoded by reversing getItemViewType: with 1 footer, type -2000 is below -1999
        // and maps to footerViews index 0. Footer types are checked first because the header test
        // alone would also accept them.
        if (itemViewType < getFooterViewsCount() - 2000) {
            return new HeaderFooterViewHolder(wrapInFrameLayout(((HeaderFooterRecyclerView.HeaderFooterInfo) ZeusTransformUtils.preCheckCast(this.footerViews.get(itemViewType + 2000), HeaderFooterRecyclerView.HeaderFooterInfo.class, "com.bytedance.minigame.transfer.plugin")).view));
        }
        // With 2 headers, types -1000 and -999 pass (both below -998) and map to headerViews
        // indexes 0 and 1.
        if (itemViewType < getHeaderViewsCount() - 1000) {
            return new HeaderFooterViewHolder(wrapInFrameLayout(((HeaderFooterRecyclerView.HeaderFooterInfo) ZeusTransformUtils.preCheckCast(this.headerViews.get(itemViewType + 1000), HeaderFooterRecyclerView.HeaderFooterInfo.class, "com.bytedance.minigame.transfer.plugin")).view));
        }
        // Any type that is zero or more came from the inner adapter and is built by it unchanged.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this.adapter;
        if (adapter != null) {
            return adapter.onCreateViewHolder(parent, itemViewType);
        }
        // Reached only when there is no inner adapter and the type is neither a header nor a
        // footer type.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.adapter == null) {
            return;
        }
        // Positions outside [headerCount, headerCount + innerCount) are headers or footers whose
        // content is already in the wrapped view, so nothing is bound; with 2 headers and 3 items,
        // positions 0, 1 and 5 onward are skipped.
        int offset = getHeaderViewsCount();
        if (position < offset || position >= this.adapter.getItemCount() + offset) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In a staggered grid a header or footer spans all columns; the params have this type
            // because wrapInFrameLayout built them through the layout manager.
            if (ZeusTransformUtils.instanceOf(lp, StaggeredGridLayoutManager.LayoutParams.class)) {
                ((StaggeredGridLayoutManager.LayoutParams) ZeusTransformUtils.preCheckCast(lp, StaggeredGridLayoutManager.LayoutParams.class, "com.bytedance.minigame.transfer.plugin")).setFullSpan(true);
            }
            return;
        }
        // Inner position = outer position minus header count; with 2 headers, outer 3 binds inner
        // item 1.
        this.adapter.onBindViewHolder(holder, position - offset);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int location, List<Object> payloads) {
        List<Object> payloads2 = (List) ZeusTransformUtils.wrapperContextForParams(payloads, List.class, "com.bytedance.minigame.transfer.plugin");
        if (this.adapter == null) {
            // With no inner adapter this falls back to RecyclerView's default, which calls the
            // two-argument onBindViewHolder above, and that returns at once.
            super.onBindViewHolder(holder, location, payloads2);
            return;
        }
        int offset = getHeaderViewsCount();
        // Same band test and full-span handling as the two-argument bind; payloads reach the inner
        // adapter only for its own items.
        if (location < offset || location >= this.adapter.getItemCount() + offset) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (ZeusTransformUtils.instanceOf(lp, StaggeredGridLayoutManager.LayoutParams.class)) {
                ((StaggeredGridLayoutManager.LayoutParams) ZeusTransformUtils.preCheckCast(lp, StaggeredGridLayoutManager.LayoutParams.class, "com.bytedance.minigame.transfer.plugin")).setFullSpan(true);
                return;
            }
            return;
        }
        this.adapter.onBindViewHolder(holder, location - offset, payloads2);
    }

    @Override
    public int getItemCount() {
        // Total = headers + inner items + footers; a missing inner adapter counts as zero items,
        // so headers and footers still show.
        int count = getHeaderViewsCount() + getFooterViewsCount();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this.adapter;
        return count + (adapter != null ? adapter.getItemCount() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int adjAdapterItemCount;
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this.adapter;
        if (adapter != null) {
            adjAdapterItemCount = adapter.getItemCount();
        } else {
            adjAdapterItemCount = 0;
        }
        int offset = getHeaderViewsCount();
        // Headers: position p becomes p - 1000.
        if (position < offset) {
            return position + headerTypeOffset;
        }
        if (offset > position || position >= offset + adjAdapterItemCount) {
            // Past the inner band, footer index = position - headerCount - innerCount, shifted by
            // -2000; with 2 headers and 3 items, position 5 gives 5 - 2000 - 2 - 3 = -2000, which
            // is footer 0.
            return (position - 2000) - offset - adjAdapterItemCount;
        }
        int type = this.adapter.getItemViewType(position - offset);
        // Negative inner types are refused because they would collide with the header and footer
        // ranges that onCreateViewHolder decodes.
        if (type >= 0) {
            return type;
        }
        throw new IllegalArgumentException("Your adapter's itemViewType must >= 0");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Stored before forwarding, so header and footer wrappers created afterwards get params
        // from the layout manager; the same RecyclerView is then passed to the inner adapter.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this.adapter;
        if (adapter != null) {
            adapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Cleared on detach, after which wrapInFrameLayout falls back to plain MATCH_PARENT by
        // WRAP_CONTENT params.
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this.adapter;
        if (adapter != null) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Holders that are not HeaderFooterViewHolder belong to the inner adapter and go to it;
        // wrapper holders get only the default handling. The attach and detach callbacks below
        // route the same way.
        if (!ZeusTransformUtils.instanceOf(holder, HeaderFooterViewHolder.class)) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this.adapter;
            if (adapter != null) {
                adapter.onViewRecycled(holder);
                return;
            }
            return;
        }
        super.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (ZeusTransformUtils.instanceOf(holder, HeaderFooterViewHolder.class)) {
            return super.onFailedToRecycleView(holder);
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this.adapter;
        // With no inner adapter, a non-wrapper holder reports false, the same answer as
        // RecyclerView's default.
        return adapter != null && adapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!ZeusTransformUtils.instanceOf(holder, HeaderFooterViewHolder.class)) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this.adapter;
            if (adapter != null) {
                adapter.onViewAttachedToWindow(holder);
                return;
            }
            return;
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!ZeusTransformUtils.instanceOf(holder, HeaderFooterViewHolder.class)) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = this.adapter;
            if (adapter != null) {
                adapter.onViewDetachedFromWindow(holder);
                return;
            }
            return;
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Relays each inner change to this adapter after adding the header count to inner positions,
     * so the RecyclerView sees outer positions; a full change stays a full change.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            HeaderFooterAdapter headerFooterAdapter = HeaderFooterAdapter.this;
            // With 2 headers, changed inner items 0..2 become outer 2..4; the count is unchanged.
            headerFooterAdapter.notifyItemRangeChanged(positionStart + headerFooterAdapter.getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int positionStart, int itemCount, int itemCount2) {
            int offset = HeaderFooterAdapter.this.getHeaderViewsCount();
            // The from and to positions are both shifted by the header count and reported as one
            // notifyItemMoved; the third argument is not used.
            HeaderFooterAdapter.this.notifyItemMoved(positionStart + offset, itemCount + offset);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            HeaderFooterAdapter headerFooterAdapter = HeaderFooterAdapter.this;
            // Inserting 3 inner items at 0 with 2 headers reports outer positions 2 to 4, which
            // also pushes the footers down.
            headerFooterAdapter.notifyItemRangeInserted(positionStart + headerFooterAdapter.getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            HeaderFooterAdapter headerFooterAdapter = HeaderFooterAdapter.this;
            headerFooterAdapter.notifyItemRangeRemoved(positionStart + headerFooterAdapter.getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object o) {
            HeaderFooterAdapter headerFooterAdapter = HeaderFooterAdapter.this;
            headerFooterAdapter.notifyItemRangeChanged(positionStart + headerFooterAdapter.getHeaderViewsCount(), itemCount, o);
        }
    };

    private View wrapInFrameLayout(View view) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the content's height.
        ViewGroup.LayoutParams wrap = new ViewGroup.LayoutParams(-1, -2);
        RecyclerView recyclerView = this.recyclerView;
        // When attached to a RecyclerView that has a layout manager, the params are converted to
        // that manager's own type, which onBindViewHolder needs for its staggered-grid full-span
        // cast.
        if (!(recyclerView == null || recyclerView.getLayoutManager() == null)) {
            wrap = this.recyclerView.getLayoutManager().generateLayoutParams(wrap);
        }
        // Detached first because addView throws if the view still has a parent, as it would when a
        // header's holder is created a second time.
        CJPayBasicUtils.removeFromParent(view);
        // The frame is built from the header or footer view's own context.
        FrameLayout frame = new FrameLayout((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"));
        frame.addView(view);
        frame.setLayoutParams(wrap);
        return frame;
    }
}
