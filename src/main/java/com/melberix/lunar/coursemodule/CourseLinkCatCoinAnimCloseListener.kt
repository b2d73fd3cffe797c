/*
 * Ignores the Boolean it receives and always calls courseLink.showLinkCompleteDispatchLinkOver().
 */
package com.melberix.lunar.coursemodule

import kotlin.Unit

internal class CourseLinkCatCoinAnimCloseListener(private val courseLink: CourseLink) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) = courseLink.showLinkCompleteDispatchLinkOver()
}
