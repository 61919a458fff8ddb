/*
 * Adds column gaps between grid items so that every column keeps the same width, and adds a top
 * gap to every row after the first.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val rowSpacing: Int,
    private val columnSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition: Int = parent.getChildAdapterPosition(view)
        val spanIndex: Int = itemPosition % spanCount
        // Example with spanCount 3 and columnSpacing 30: left/right come out as 0/20, 10/10 and
        // 20/0, so each item loses 20 px and each gap between columns is 30 px.
        outRect.left = columnSpacing * spanIndex / spanCount
        outRect.right = columnSpacing - columnSpacing * (spanIndex + 1) / spanCount
        if (itemPosition >= spanCount) {
            outRect.top = rowSpacing
        }
    }
}
