/*
 * Cross-fades the toolbar and the bar layout as the course detail app bar scrolls. Fully collapsed
 * shows only the toolbar, fully expanded shows only the bar layout, and positions in between split
 * the alpha by the scrolled fraction.
 */
package com.melberix.lunar.fragment.course

import com.melberix.lunar.databinding.FragmentCourseDetailV2Binding
import com.melberix.lunar.view.coordinaterecylerView.AppBarStateChangeListener
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class AppBarScrollListener(
    private val binding: FragmentCourseDetailV2Binding
) : AppBarStateChangeListener() {

    override fun onStateChanged(
        appBarLayout: AppBarLayout?,
        state: State?,
        verticalOffset: Int
    ) {
        val overScroll = abs(verticalOffset).toFloat()
        // Fraction of the range scrolled: an offset of -150 with a range of 300 gives 0.5, so both
        // views end at alpha 0.5.
        val percentage = overScroll / (1.0f * appBarLayout!!.totalScrollRange)
        binding.courseDetailAppBar.post {
            when (state) {
                State.COLLAPSED -> showStateMin()
                State.EXPANDED -> showStateMax()
                State.IDLE -> showState(percentage)
                else -> {}
            }
        }
    }

    private fun showStateMin() {
        binding.cdToolbar.alpha = 1.0f
        binding.courseDetailBarLayout.alpha = 0.0f
    }

    private fun showStateMax() {
        binding.cdToolbar.alpha = 0.0f
        binding.courseDetailBarLayout.alpha = 1.0f
    }

    private fun showState(percentage: Float) {
        binding.cdToolbar.alpha = percentage
        binding.courseDetailBarLayout.alpha = 1 - percentage
    }
}
