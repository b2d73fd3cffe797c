/*
 * Passes a Boolean result on to an optional callback, and drops it when the callback is null.
 */
package com.melberix.lunar.coursemodule.utils

internal class AddMaterialClassificationCallback(private val call: ((Boolean) -> Unit)?) :
    (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        call?.invoke(p1)
    }
}
