/*
 * A factory that creates a new CSVideoImTeacherView from the link's context each time it is
 * invoked.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSVideoImTeacherView

internal class CourseLinkViewImCatInitializer(private val link: CourseLink) : Function0<CSVideoImTeacherView> {
    override fun invoke(): CSVideoImTeacherView = CSVideoImTeacherView(link.context)
}
