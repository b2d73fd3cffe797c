/*
 * Stateless singleton that ignores the editor-reset result passed by SubmitResetCallback.
 */
package com.melberix.lunar.coursemodule.step

internal object SubmitResetNoopCallback : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        /* no-op */
    }
}
