/*
 * Creates a new CSVideoPauseCoverView with courseLink.context on each call; the factory keeps only
 * the courseLink reference and caches no view.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSVideoPauseCoverView

internal class CourseLinkVideoPauseCoverViewFactory(private val courseLink: CourseLink) : () -> CSVideoPauseCoverView {

    override fun invoke(): CSVideoPauseCoverView = CSVideoPauseCoverView(
            courseLink.context
    )
}
