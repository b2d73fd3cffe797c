// Replacement (ad SDK helper): spaces the ads of a slot by a top gap above every item but the first.
package com.melberix.cmadview.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ADTopItemDecoration(private val top: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = top
    }
}
