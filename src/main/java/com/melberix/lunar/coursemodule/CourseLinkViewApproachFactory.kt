/*
 * Each call constructs a separate CSShowApproachView from courseLink.context, so the context is
 * read at invoke time, not at construction.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSShowApproachView

internal class CourseLinkViewApproachFactory(private val courseLink: CourseLink) : () -> CSShowApproachView {

    override fun invoke(): CSShowApproachView = CSShowApproachView(
            courseLink.context
    )
}
