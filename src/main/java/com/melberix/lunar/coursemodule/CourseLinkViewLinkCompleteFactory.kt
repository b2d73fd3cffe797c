/*
 * Creates one new CSShowLinkCompleteView per invocation, constructed only with the held
 * courseLink's current context.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSShowLinkCompleteView

internal class CourseLinkViewLinkCompleteFactory(private val courseLink: CourseLink) : () -> CSShowLinkCompleteView {

    override fun invoke(): CSShowLinkCompleteView = CSShowLinkCompleteView(
            courseLink.context
    )
}
