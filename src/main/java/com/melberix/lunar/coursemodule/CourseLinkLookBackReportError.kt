/*
 * An error callback that ignores any Throwable it receives, so failures have no effect.
 */
package com.melberix.lunar.coursemodule

internal object CourseLinkLookBackReportError : Function1<Throwable,Unit> {
    override fun invoke(e: Throwable) {}
}
