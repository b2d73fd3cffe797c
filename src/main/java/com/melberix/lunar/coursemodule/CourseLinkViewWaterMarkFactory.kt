/*
 * Produces a new CSWaterMarkView per invocation, built with the courseLink's context read when
 * called.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSWaterMarkView

internal class CourseLinkViewWaterMarkFactory(private val courseLink: CourseLink) : () -> CSWaterMarkView {

    override fun invoke(): CSWaterMarkView = CSWaterMarkView(
            courseLink.context
    )
}
