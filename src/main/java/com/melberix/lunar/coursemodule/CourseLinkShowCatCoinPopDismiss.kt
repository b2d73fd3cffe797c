/*
 * A popup dismiss callback that ignores its Boolean and finishes the link through
 * showLinkCompleteDispatchLinkOver.
 */
package com.melberix.lunar.coursemodule

internal class CourseLinkShowCatCoinPopDismiss(private val link: CourseLink) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        showLinkCompleteDispatchLinkOver(link)
    }
}
