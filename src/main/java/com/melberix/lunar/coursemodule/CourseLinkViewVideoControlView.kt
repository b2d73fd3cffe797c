/*
 * Each invoke builds a new CSVideoControlViewV2 from the held CourseLink's context; nothing is
 * cached between calls.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSVideoControlViewV2

internal class CourseLinkViewVideoControlView(private val link: CourseLink) : () -> CSVideoControlViewV2 {

    override fun invoke(): CSVideoControlViewV2{
        return CSVideoControlViewV2(link.context)
    }
}
