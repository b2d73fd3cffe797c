/*
 * Creates a separate CSShowTransitionView each time it is invoked, reading courseLink.context at
 * call time.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSShowTransitionView

internal class CourseLinkViewTransitionFactory(private val courseLink: CourseLink) : () -> CSShowTransitionView {

    override fun invoke(): CSShowTransitionView = CSShowTransitionView(
            courseLink.context
    )
}
