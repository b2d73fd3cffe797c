/*
 * Stateless singleton that takes the completion result and does nothing with it.
 */
package com.melberix.lunar.coursemodule.step

internal object CompleteNoopCallback : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        /* no-op */
    }

}
