/*
 * Constructs a new CSShowRewardView per call, using the context held by courseLink when invoked.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSShowRewardView

internal class CourseLinkViewRewardFactory(private val courseLink: CourseLink) : () -> CSShowRewardView {

    override fun invoke(): CSShowRewardView = CSShowRewardView(
            courseLink.context
    )
}
