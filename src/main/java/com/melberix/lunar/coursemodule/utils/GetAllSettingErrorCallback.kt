/*
 * Ignores errors from fetching all settings and throws away both the code and the message.
 */
package com.melberix.lunar.coursemodule.utils

internal object GetAllSettingErrorCallback : ((Int, String?) -> Unit) {

    override fun invoke(p1: Int, p2: String?) = Unit
}
