/*
 * Creates a new CSEyeProtectView from courseLink.context on each invocation, so no two callers
 * share an instance.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSEyeProtectView

internal class CourseLinkEyeProtectViewFactory(private val courseLink: CourseLink) : () -> CSEyeProtectView {

    override fun invoke(): CSEyeProtectView = CSEyeProtectView(
            courseLink.context
    )
}
