/*
 * Adapts a nullable update flag for a non-null callback, treating null as false.
 */
package com.melberix.lunar.coursemodule.step

internal class CheckHasUpdateContentCallback(private val callback: (Boolean) -> Unit) : (Boolean?) -> Unit {
    override fun invoke(hasUpdate: Boolean?) {
        callback.invoke(hasUpdate ?: false)
    }
}
