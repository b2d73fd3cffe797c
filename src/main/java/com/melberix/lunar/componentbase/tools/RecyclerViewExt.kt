/*
 * Chainable RecyclerView setup: a spacing decoration for grids where each item takes one span, and
 * shortcuts that choose a linear, grid or staggered layout manager. Each returns the same
 * RecyclerView, and the decoration's spanCount must match the span count given to the layout
 * manager.
 */
package com.melberix.lunar.componentbase.tools

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 添加先开始布局的 垂直的divider
 * @param spanCount grid的列数
 * @param spacingPx divider的大小
 * @param includeEdge 是否留出左右上下的边缘
 */
fun RecyclerView.dividerGridSpace(spanCount: Int, spacingPx: Int, includeEdge: Boolean): RecyclerView {
    this.addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view) // item position
            val column = position % spanCount // item column
            // Column is position % spanCount, which assumes one span per item. With spacingPx 12
            // and spanCount 3, left/right come out 12/4, 8/8 and 4/12, so every inner gap and both
            // outer edges are 12. Multiplying before dividing keeps integer rounding small.
            if (includeEdge) {
                outRect.left =
                    spacingPx - column * spacingPx / spanCount // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacingPx / spanCount // (column + 1) * ((1f / spanCount) * spacing)
                // Only the first row gets top space; because every item gets a bottom offset, rows
                // stay one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacingPx
                }
                outRect.bottom = spacingPx // item bottom
            } else {
                // With spacingPx 12 and spanCount 3, left/right come out 0/8, 4/4 and 8/0, so
                // inner gaps are still 12 and the outer edges are 0.
                outRect.left = column * spacingPx / spanCount // column * ((1f / spanCount) * spacing)
                outRect.right =
                    spacingPx - (column + 1) * spacingPx / spanCount // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // There is no bottom offset here, so space appears only above the second row and
                // the rows after it.
                if (position >= spanCount) {
                    outRect.top = spacingPx // item top
                }
            }
        }
    })
    return this
}

/**
 * Later checks override earlier ones: a non-zero spanSize gives a grid, and isStaggered gives a
 * staggered grid that uses spanSize as its span count. Otherwise the list is linear.
 */
fun RecyclerView.vertical(spanSize: Int = 0, isStaggered: Boolean = false): RecyclerView {
    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    if (spanSize != 0) {
        layoutManager = GridLayoutManager(context, spanSize)
    }
    if (isStaggered) {
        layoutManager =
            StaggeredGridLayoutManager(spanSize, RecyclerView.VERTICAL)
    }
    return this
}

/**
 * Same choices laid out horizontally, where spanSize counts rows instead of columns.
 */
fun RecyclerView.horizontal(spanSize: Int = 0, isStaggered: Boolean = false): RecyclerView {
    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    if (spanSize != 0) {
        layoutManager = GridLayoutManager(context, spanSize, RecyclerView.HORIZONTAL, false)
    }
    if (isStaggered) {
        layoutManager =
            StaggeredGridLayoutManager(spanSize, RecyclerView.HORIZONTAL)
    }
    return this
}
