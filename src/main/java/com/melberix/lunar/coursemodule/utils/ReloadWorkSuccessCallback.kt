/*
 * Signals a successful reload by passing true to the reload callback.
 */
package com.melberix.lunar.coursemodule.utils

internal class ReloadWorkSuccessCallback(
    private val loadCallback: (Boolean) -> Unit
) : (() -> Unit) {

    override fun invoke() {
        loadCallback.invoke(true)
    }
}
