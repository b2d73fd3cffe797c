/*
 * Invoking it constructs a new CSVideoControlViewV2 from courseLink.context, so repeated calls
 * yield distinct instances, none cached here.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSVideoControlViewV2

internal class CourseLinkViewVideoControlViewFactory(private val courseLink: CourseLink) : () -> CSVideoControlViewV2 {

    override fun invoke(): CSVideoControlViewV2 = CSVideoControlViewV2(
            courseLink.context
    )
}
