/*
 * Stateless singleton that takes the submit-click result and does nothing with it.
 */
package com.melberix.lunar.coursemodule.step

internal object ClickSubmitNoopCallback : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        /* no-op */
    }
}
