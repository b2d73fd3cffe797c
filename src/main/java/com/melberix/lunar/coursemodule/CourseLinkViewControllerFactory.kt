/*
 * Produces a fresh CSControllerView on every call, using whatever context courseLink exposes at
 * that moment.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSControllerView

internal class CourseLinkViewControllerFactory(private val courseLink: CourseLink) : () -> CSControllerView {

    override fun invoke(): CSControllerView = CSControllerView(
            courseLink.context
    )
}
