/*
 * Reacts to app bar scroll states by reordering header views and switching the collapsing toolbar
 * background. Each state change computes a collapse fraction and posts the view work to the app
 * bar, so it runs later on the UI thread. Expanded brings the teacher message and head view
 * forward, intermediate scrolling passes the fraction to the head view, and collapsed does
 * nothing.
 */
package com.melberix.lunar.sourcespace

import android.view.View
import com.melberix.lunar.util.drawable
import com.melberix.lunar.view.coordinaterecylerView.AppBarStateChangeListener
import com.melberix.lunarb2c.R
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class SourceSpaceAppBarListener(private val activity: SourceSpaceActivity) : AppBarStateChangeListener() {
    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?, verticalOffset: Int) {
        // For example, an offset of -150 with a totalScrollRange of 300 gives 0.5, because abs
        // drops the offset's sign.
        val offsetValue = abs(verticalOffset).toFloat()
        // collapse progress: 0 when fully expanded, 1 when fully collapsed
        val MIDDLE = offsetValue / (appBarLayout!!.totalScrollRange * 1.0f)
        activity.dataBinding.ssAppBar.post {
            when (state) {
                State.COLLAPSED -> showStateMin()
                State.IDLE ->showState(MIDDLE)
                State.EXPANDED ->showStateMax()
                else -> {}
            }
        }
    }

    private fun showStateMax() {
        if (activity.dataBinding.teacherMsgView.visibility == View.VISIBLE){
            activity.dataBinding.teacherMsgView.bringToFront()
            activity.dataBinding.ssHeadView.bringToFront()
        }
    }

    private fun showState(middle: Float) {
        activity.dataBinding.ssHeadView.showMiddle(middle)
        // Almost any collapse raises the coordinator layout first and then the head view, so the
        // head view ends up on top.
        if (middle > 0.01f){
            activity.dataBinding.ssCoordinatorLayout.bringToFront()
            activity.dataBinding.ssHeadView.bringToFront()
        }
        // Above 0.9 collapsed, for example at 0.95, the toolbar gets a solid colour; at 0.9 or
        // below it is transparent.
        if (middle > 0.9f){
            activity.dataBinding.ssCollapsingToolbar.background = drawable(R.color._7245FF)
        }else{
            activity.dataBinding.ssCollapsingToolbar.background = drawable(R.color.true_transparent)
        }
    }

    private fun showStateMin() {}
}
