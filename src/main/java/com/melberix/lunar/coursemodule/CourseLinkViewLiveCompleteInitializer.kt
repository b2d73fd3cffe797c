/*
 * A factory that creates a new CSShowLiveCompleteView from the link's context, which it reads each
 * time it is invoked.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSShowLiveCompleteView

internal class CourseLinkViewLiveCompleteInitializer(private val link: CourseLink) : Function0<CSShowLiveCompleteView> {
    override fun invoke(): CSShowLiveCompleteView = CSShowLiveCompleteView(link.context)
}
