/*
 * A factory that creates a new CSCloseRemindView from the link's context each time it is invoked.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSCloseRemindView

internal class CourseLinkViewCloseRemindInitializer(private val link: CourseLink) : Function0<CSCloseRemindView> {
    override fun invoke(): CSCloseRemindView = CSCloseRemindView(link.context)
}
