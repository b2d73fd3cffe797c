/*
 * Each invocation builds and returns a separate CSShowLiveCompleteView, taking its context from
 * courseLink when called.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSShowLiveCompleteView

internal class CourseLinkViewLiveCompleteFactory(private val courseLink: CourseLink) : () -> CSShowLiveCompleteView {

    override fun invoke(): CSShowLiveCompleteView = CSShowLiveCompleteView(
            courseLink.context
    )
}
