/*
 * Cross-fades the course detail toolbar and header as the app bar scrolls. The scroll offset
 * divided by the app bar's total scroll range gives a fraction that raises the toolbar's alpha and
 * lowers the header's. Collapsed and expanded states snap the two views to fully shown or fully
 * hidden. The alpha changes are posted to the app bar rather than applied inside the callback.
 */
package com.melberix.lunar.activity.course

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.R
import com.melberix.lunar.view.coordinaterecylerView.AppBarStateChangeListener
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class CourseDetailActivityInitListener6(private val activity: CourseDetailActivity): AppBarStateChangeListener() {
    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?, i: Int) {

        val scrollHeight = abs(i)

        // The offset is made positive first, so an offset of -150 with a range of 300 gives 0.5.
        val f = scrollHeight / (appBarLayout!!.totalScrollRange * 1.0f)
        activity.findViewById<AppBarLayout>(R.id.cdAppBar).post {
            // A null state falls to the empty else branch and changes nothing.
            when (state) {
                State.COLLAPSED -> {
                    showStateMin()
                }
                State.EXPANDED -> {
                    showStateMax()
                }
                State.IDLE -> {
                    showState(f)
                }
                else -> {}
            }
        }

    }

    private fun showStateMin() {
        activity.findViewById<FrameLayout>(R.id.cdToolbar).alpha = 1f
        activity.findViewById<ConstraintLayout>(R.id.cdHead).alpha = 0f
    }

    private fun showStateMax() {
        activity.findViewById<FrameLayout>(R.id.cdToolbar).alpha = 0f
        activity.findViewById<ConstraintLayout>(R.id.cdHead).alpha = 1f
    }

    /**
     * Toolbar alpha is set to the fraction and header alpha to one minus it, so the two always sum
     * to 1.
     */
    private fun showState(float: Float) {
        activity.findViewById<FrameLayout>(R.id.cdToolbar).alpha = float
        activity.findViewById<ConstraintLayout>(R.id.cdHead).alpha = 1 - float

    }
}
