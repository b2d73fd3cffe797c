/*
 * A factory that creates a new CSShowLinkCompleteView from the link's context, which it reads each
 * time it is invoked.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSShowLinkCompleteView

internal class CourseLinkViewLinkCompleteInitializer(private val link: CourseLink) : Function0<CSShowLinkCompleteView> {
    override fun invoke(): CSShowLinkCompleteView = CSShowLinkCompleteView(link.context)
}
