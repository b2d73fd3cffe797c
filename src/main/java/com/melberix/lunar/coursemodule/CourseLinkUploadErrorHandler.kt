/*
 * Accepts a Throwable and ignores it, so any error passed here is silently dropped.
 */
package com.melberix.lunar.coursemodule

import kotlin.Unit

internal object CourseLinkUploadErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) { }
}
