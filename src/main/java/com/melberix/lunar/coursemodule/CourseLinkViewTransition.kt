/*
 * Each invoke builds a new CSShowTransitionView from the held CourseLink's context; nothing is
 * cached between calls.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSShowTransitionView

internal class CourseLinkViewTransition(private val link: CourseLink) : () -> CSShowTransitionView{

    override fun invoke(): CSShowTransitionView {
        return CSShowTransitionView(link.context)
    }
}
