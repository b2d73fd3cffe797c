/*
 * Does nothing on a play error, and throws away the code and message.
 */
package com.melberix.lunar.coursemodule.utils

internal object PlayWorkErrorCallback : ((Int, String?) -> Unit) {

    override fun invoke(errorCode: Int, message: String?) = Unit
}
