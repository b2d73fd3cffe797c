/*
 * Each invoke builds a new CSShowRewardView from the held CourseLink's context; nothing is cached
 * between calls.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSShowRewardView

internal class CourseLinkViewReward(private val link: CourseLink) : () -> CSShowRewardView {

    override fun invoke(): CSShowRewardView{
        return CSShowRewardView(link.context)
    }
}
