package com.melberix.lunar.view.horizontalrefreshlayout

import android.view.View
import android.view.ViewGroup

/**
 * A header shown at one end of a [HorizontalRefreshLayout] while the content is pulled past that end.
 * index is [HorizontalRefreshLayout.START] or [HorizontalRefreshLayout.END].
 */
interface RefreshHeader {
    /** The pull has begun. */
    fun onStart(index: Int, view: View)

    /** distance pulled so far, max = the distance that triggers the refresh (the header's width). */
    fun onDragging(distance: Float, max: Float, view: View)

    /** Pulled far enough: letting go now refreshes. */
    fun onReadyToRelease(view: View)

    /** Let go past the trigger distance. */
    fun onRefreshing(view: View)

    /** The view to show; called once when the header is set. */
    fun getView(parent: ViewGroup): View
}
