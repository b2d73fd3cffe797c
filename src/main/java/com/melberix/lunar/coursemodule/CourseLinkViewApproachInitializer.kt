/*
 * A factory that creates a new CSShowApproachView from the link's context each time it is invoked.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSShowApproachView

internal class CourseLinkViewApproachInitializer(private val link: CourseLink) : Function0<CSShowApproachView> {
    override fun invoke(): CSShowApproachView = CSShowApproachView(link.context)
}
