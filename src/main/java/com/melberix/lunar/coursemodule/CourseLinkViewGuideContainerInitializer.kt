/*
 * A factory that creates a new CSGuideContainer from the link's context each time it is invoked.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSGuideContainer

internal class CourseLinkViewGuideContainerInitializer(private val link: CourseLink) : Function0<CSGuideContainer> {
    override fun invoke(): CSGuideContainer = CSGuideContainer(link.context)
}
