/*
 * Each invoke builds a new CSStepContainer from the held CourseLink's context; nothing is cached
 * between calls.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSStepContainer

internal class CourseLinkViewStepContainer(private val link: CourseLink) : () -> CSStepContainer {

    override fun invoke(): CSStepContainer {
        return CSStepContainer(link.context)
    }
}
