/*
 * A factory that creates a new CSControlLeftRightView from the link's context and its control,
 * both read when invoked.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSControlLeftRightView

internal class CourseLinkViewLeftRightInitializer(private val link: CourseLink) : Function0<CSControlLeftRightView> {
    override fun invoke(): CSControlLeftRightView = CSControlLeftRightView(link.context, link.control)
}
