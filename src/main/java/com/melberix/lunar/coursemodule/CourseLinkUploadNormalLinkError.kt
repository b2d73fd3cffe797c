/*
 * An error callback for uploading a normal link that ignores the Throwable.
 */
package com.melberix.lunar.coursemodule

internal object CourseLinkUploadNormalLinkError : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {}
}
