/*
 * Ignores errors from fetching a button location, so the caller hears nothing back.
 */
package com.melberix.lunar.coursemodule.utils

internal object GetButtonLocationErrorCallback : ((Int, String?) -> Unit) {

    override fun invoke(errorCode: Int, message: String?) = Unit
}
