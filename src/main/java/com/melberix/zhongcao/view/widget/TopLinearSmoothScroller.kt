/*
 * Smooth-scrolls a vertical list so the target item lines up with the top edge.
 */
package com.melberix.zhongcao.view.widget

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class TopLinearSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
