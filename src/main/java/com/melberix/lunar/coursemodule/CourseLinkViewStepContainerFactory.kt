/*
 * Each call returns a newly constructed CSStepContainer, given only courseLink.context as its
 * argument.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSStepContainer

internal class CourseLinkViewStepContainerFactory(private val courseLink: CourseLink) : () -> CSStepContainer {

    override fun invoke(): CSStepContainer = CSStepContainer(
            courseLink.context
    )
}
