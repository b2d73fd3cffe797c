/*
 * Builds a fresh CourseActionManager each time it is invoked, acting as a no-argument factory.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.action.CourseActionManager

internal object CourseLinkCamInitializer : Function0<CourseActionManager> {
    override fun invoke(): CourseActionManager = CourseActionManager()
}
