/*
 * A factory that creates a new CSControllerView from the link's context each time it is invoked.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSControllerView

internal class CourseLinkViewControllerInitializer(private val link: CourseLink) : Function0<CSControllerView> {
    override fun invoke(): CSControllerView = CSControllerView(link.context)
}
