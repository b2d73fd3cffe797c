/*
 * Returns a newly built CSCloseRemindView per invocation, reading the context from the held
 * courseLink when it is invoked.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSCloseRemindView

internal class CourseLinkViewCloseRemindFactory(private val courseLink: CourseLink) : () -> CSCloseRemindView {

    override fun invoke(): CSCloseRemindView = CSCloseRemindView(
            courseLink.context
    )
}
