/*
 * Returns a new CSLiveView on every call, constructed with courseLink.context as read at that
 * time.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSLiveView

internal class CourseLinkViewLiveTeacherViewFactory(private val courseLink: CourseLink) : () -> CSLiveView {

    override fun invoke(): CSLiveView = CSLiveView(
            courseLink.context
    )
}
