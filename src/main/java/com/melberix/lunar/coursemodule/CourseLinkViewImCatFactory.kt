/*
 * Invoking it yields a new CSVideoImTeacherView built from courseLink.context; nothing is cached
 * between calls.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSVideoImTeacherView

internal class CourseLinkViewImCatFactory(private val courseLink: CourseLink) : () -> CSVideoImTeacherView {

    override fun invoke(): CSVideoImTeacherView = CSVideoImTeacherView(
            courseLink.context
    )
}
