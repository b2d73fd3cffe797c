/*
 * Turns any error from the project-changed check into false for the optional result callback.
 */
package com.melberix.lunar.coursemodule.utils

internal class CheckWoodProjectChangedErrorCallback(private val result: ((Boolean) -> Unit)?) :
    ((Int, String?) -> Unit) {

    override fun invoke(p1: Int, p2: String?) {
        result?.invoke(false)
    }
}
