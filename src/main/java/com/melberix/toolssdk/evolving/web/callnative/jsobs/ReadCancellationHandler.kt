package com.melberix.toolssdk.evolving.web.callnative.jsobs

/**
 * Called with the cancellation cause. It does nothing, so a started read keeps running.
 */
internal class ReadCancellationHandler : (Throwable?) -> Unit {

    // Nothing to release when the read is cancelled
    override fun invoke(cause: Throwable?) {
    }
}
