/*
 * Each invoke builds a new CSVideoStatComponent from the held CourseLink's context; nothing is
 * cached between calls.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSVideoStatComponent

internal class CourseLinkViewVideoStat(private val link: CourseLink) : () -> CSVideoStatComponent{

    override fun invoke(): CSVideoStatComponent {
        return CSVideoStatComponent(link.context)
    }
}
