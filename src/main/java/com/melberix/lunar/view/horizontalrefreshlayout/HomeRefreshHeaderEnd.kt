/*
 * A fixed-width strip for the end edge of a horizontal refresh layout. It implements RefreshHeader
 * but leaves every drag and refresh callback empty, so it never changes appearance. Its only child
 * is a 30dp-wide, full-height view filled with the _f5f5f5 colour resource.
 */
package com.melberix.lunar.view.horizontalrefreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R

class HomeRefreshHeaderEnd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), RefreshHeader {
    override fun onStart(index: Int, view: View) {}
    override fun onDragging(index: Float, max: Float, view: View) {}
    override fun onReadyToRelease(view: View) {}
    override fun onRefreshing(view: View) {}
    /**
     * Returns this same instance instead of building a new view, so the parent always receives the
     * strip set up in init.
     */
    override fun getView(parent: ViewGroup): View {
        return this
    }

    init {
        layoutParams = LayoutParams(dimen(R.dimen.dp_30), ViewGroup.LayoutParams.MATCH_PARENT)
        val view = View(context)
        view.layoutParams = LayoutParams(dimen(R.dimen.dp_30), ViewGroup.LayoutParams.MATCH_PARENT)
        view.setBackgroundColor(color(R.color._f5f5f5))
        addView(view)
    }
}
