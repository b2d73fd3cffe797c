/*
 * Does nothing when a play finishes, since completion needs no follow-up here.
 */
package com.melberix.lunar.coursemodule.utils

internal object PlayWorkCompleteCallback : (() -> Unit) {

    override fun invoke() = Unit
}
