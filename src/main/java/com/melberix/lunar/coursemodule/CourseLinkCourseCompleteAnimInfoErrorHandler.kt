/*
 * An error handler that takes a Throwable and discards it without doing anything.
 */
package com.melberix.lunar.coursemodule

internal object CourseLinkCourseCompleteAnimInfoErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {}
}
