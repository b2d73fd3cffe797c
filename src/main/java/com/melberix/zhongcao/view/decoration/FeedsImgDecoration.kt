/*
 * Adds gaps among the first four items of a list so they read as a two-by-two grid. The left cells
 * pad their right edge, the right cells their left, the top pair their bottom and the lower pair
 * their top.
 */
package com.melberix.zhongcao.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melberix.zhongcao.R
import com.melberix.zhongcao.util.dimen

class FeedsImgDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Only positions 0 to 3 are matched. Later items, and a detached view whose position is
        // -1, get no offsets.
        when (parent.getChildLayoutPosition(view)) {
            0 -> {
                outRect.right = view.dimen(R.dimen.dp_2)
                outRect.bottom = view.dimen(R.dimen.dp_2)
            }
            1 -> {
                outRect.left = view.dimen(R.dimen.dp_2)
                outRect.bottom = view.dimen(R.dimen.dp_2)
            }
            2 -> {
                outRect.right = view.dimen(R.dimen.dp_2)
                outRect.top = view.dimen(R.dimen.dp_2)
            }
            3 -> {
                outRect.left = view.dimen(R.dimen.dp_2)
                outRect.top = view.dimen(R.dimen.dp_2)
            }
        }
    }
}
