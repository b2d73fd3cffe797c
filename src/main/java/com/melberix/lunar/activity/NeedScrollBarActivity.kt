/*
 * Base page that moves a header view up and down in step with an AppBarLayout. Each change of the
 * app bar offset becomes a delta, which is applied to the top margin of scrollHeader and clamped
 * between zero and minus the header's measured height. Subclasses need layouts with abHeader and
 * scrollHeader, and a subclass that overrides initData has to call it.
 */
package com.melberix.lunar.activity

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.R
import com.google.android.material.appbar.AppBarLayout

abstract class NeedScrollBarActivity : BaseActivity2(), AppBarLayout.OnOffsetChangedListener {

    private var lastOffset = 0
    /**
     * This stays zero until the posted measurement runs, so until then the margin is clamped to
     * exactly zero.
     */
    private var scrollHeight = 0

    override fun initData() {
        findViewById<AppBarLayout>(R.id.abHeader).addOnOffsetChangedListener(this)
        measuredScrollHeight()
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // lastOffset is updated even when smonth returns early, so the next delta is always taken
        // from the previous offset.
        if (offset != lastOffset) {
            smonth(offset - lastOffset)
            lastOffset = offset
        }
    }

    private fun measuredScrollHeight() {
        findViewById<ConstraintLayout>(R.id.scrollHeader)
            .post {
                scrollHeight =  findViewById<ConstraintLayout>(R.id.scrollHeader).height
            }
    }

    private fun smonth(offset: Int) {
        val params = findViewById<ConstraintLayout>(R.id.scrollHeader).layoutParams as ViewGroup.MarginLayoutParams
        val topMargin = params.topMargin

        //不能滚动的时候无需进行操作
        if (topMargin > 0 || topMargin < -scrollHeight)
            return

        if (offset > 0) {
            params.topMargin =
                Math.max(topMargin - offset, -scrollHeight)
            findViewById<ConstraintLayout>(R.id.scrollHeader).requestLayout()
        } else if (offset < 0) {
            params.topMargin =
                Math.min(topMargin - offset, 0)
            findViewById<ConstraintLayout>(R.id.scrollHeader).requestLayout()
        }

    }
}
