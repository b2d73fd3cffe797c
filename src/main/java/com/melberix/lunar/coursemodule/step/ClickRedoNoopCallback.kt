/*
 * Stateless singleton that takes the redo result and does nothing with it.
 */
package com.melberix.lunar.coursemodule.step

internal object ClickRedoNoopCallback : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        /* no-op */
    }
}
