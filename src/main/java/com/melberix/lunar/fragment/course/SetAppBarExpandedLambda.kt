/*
 * Click handler that fully expands the course detail app bar, whichever view was clicked.
 */
package com.melberix.lunar.fragment.course

import android.view.View
import com.melberix.lunar.databinding.FragmentCourseDetailV2Binding

internal class SetAppBarExpandedLambda(
    private val binding: FragmentCourseDetailV2Binding
) : Function1<View, Unit> {

    override fun invoke(it: View) {
        binding.courseDetailAppBar.setExpanded(true)
    }
}
