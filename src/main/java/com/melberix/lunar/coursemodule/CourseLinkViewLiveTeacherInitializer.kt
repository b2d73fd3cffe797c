/*
 * A factory that creates a new CSLiveView from the link's context each time it is invoked.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSLiveView

internal class CourseLinkViewLiveTeacherInitializer(private val link: CourseLink) : Function0<CSLiveView> {
    override fun invoke(): CSLiveView = CSLiveView(link.context)
}
