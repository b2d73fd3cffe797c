/*
 * Constructs a new CSGuideContainer each time it runs, passing only courseLink.context to the
 * constructor.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSGuideContainer

internal class CourseLinkViewGuideContainerFactory(private val courseLink: CourseLink) : () -> CSGuideContainer {

    override fun invoke(): CSGuideContainer = CSGuideContainer(
            courseLink.context
    )
}
