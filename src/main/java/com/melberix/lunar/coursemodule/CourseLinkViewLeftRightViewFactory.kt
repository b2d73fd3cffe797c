/*
 * Builds a new CSControlLeftRightView per call from two courseLink values read at invoke time: its
 * context and its control.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSControlLeftRightView

internal class CourseLinkViewLeftRightViewFactory(private val courseLink: CourseLink) : () -> CSControlLeftRightView {

    override fun invoke(): CSControlLeftRightView = CSControlLeftRightView(
        courseLink.context,
        courseLink.control
    )
}
