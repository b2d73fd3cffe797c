/*
 * Cross-fades the course detail header and toolbar as the app bar scrolls: expanded shows only the
 * header, collapsed shows only the toolbar, and idle blends the two by scroll fraction. Each
 * update is posted to the app bar view's message queue, so the alpha changes run after the current
 * callback returns.
 */
package com.melberix.lunar.activity.course

import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.melberix.lunar.R
import com.melberix.lunar.view.coordinaterecylerView.AppBarStateChangeListener
import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

open class CourseDetailAppBarListener(private val activity: CourseDetailActivity) :
    AppBarStateChangeListener() {
    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?, verticalOffset: Int) {
        val offset = abs(verticalOffset).toFloat()
        // Scrolled fraction of the range: an offset of -150 on a 300 px range gives 0.5, so the
        // toolbar and the header each get alpha 0.5.
        val ratio: Float = offset / (appBarLayout!!.totalScrollRange * 1.0f)
        activity.findViewById<AppBarLayout>(R.id.cdAppBar).post {
            when (state) {
                State.EXPANDED -> showStateMax()
                State.COLLAPSED -> showStateMin()
                State.IDLE -> showState(ratio)
                else -> {}
            }
        }
    }

    fun showStateMin() {
        val toolbar = activity.findViewById<FrameLayout>(R.id.cdToolbar);
        toolbar.alpha = 1.0f;
        activity.findViewById<ConstraintLayout>(R.id.cdHead).alpha = 0.0f;
    }

    fun showStateMax() {
        val toolbar = activity.findViewById<FrameLayout>(R.id.cdToolbar);
        toolbar.alpha = 0.0f;
        activity.findViewById<ConstraintLayout>(R.id.cdHead).alpha = 1.0f;
    }

    fun showState(ratio: Float) {
        val toolbar = activity.findViewById<FrameLayout>(R.id.cdToolbar);
        toolbar.alpha = ratio;
        val head = activity.findViewById<ConstraintLayout>(R.id.cdHead);
        head.alpha = 1 - ratio;
    }

}
