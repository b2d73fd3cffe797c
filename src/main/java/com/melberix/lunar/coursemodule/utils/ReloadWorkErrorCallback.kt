/*
 * Turns any reload error into false on the reload callback, and drops the code and message.
 */
package com.melberix.lunar.coursemodule.utils

internal class ReloadWorkErrorCallback(
    private val loadCallback: (Boolean) -> Unit
) : ((Int, String?) -> Unit) {

    override fun invoke(p1: Int, p2: String?) {
        loadCallback.invoke(false)
    }
}
