/*
 * On error, reports the error message, or empty text when it is null, together with false.
 */
package com.melberix.lunar.coursemodule.utils

internal class GetKeyboardTypeErrorCallback(private val result: ((String, Boolean) -> Unit)?) :
    ((Int, String?) -> Unit) {

    override fun invoke(p1: Int, p2: String?) {
        result?.invoke(p2.orEmpty(), false)
    }
}
