/*
 * A factory that creates a new CourseStepControl tied to the given CourseLink on every call.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.action.CourseStepControl

internal class CourseLinkControlInitializer(private val link: CourseLink) : Function0<CourseStepControl> {
    override fun invoke(): CourseStepControl = CourseStepControl(link)
}
