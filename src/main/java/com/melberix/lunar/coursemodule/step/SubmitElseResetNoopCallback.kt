/*
 * Stateless singleton that ignores the editor-reset result in the submit path that has no popup.
 */
package com.melberix.lunar.coursemodule.step

internal object SubmitElseResetNoopCallback : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        /* no-op */
    }
}
