/*
 * Cancellation handler for the connect wait that ignores the cause and runs nothing.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

internal object ConnectCancelCallback : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
    }
}
