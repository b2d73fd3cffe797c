/*
 * Runs its action once, ignoring any exception, then clears it; clear cancels a pending run early,
 * and isWaiting checks a pending action against an id.
 */
package com.melberix.lunar.util

class TimeoutRunnable(
    private val id: Long,
    private var action: (() -> Unit)?
) : Runnable {

    @Volatile
    private var isWaitingTimeout: Boolean = true


    override fun run() {
        if (isWaitingTimeout) {
            action?.let {
                runCatching {
                    it.invoke()
                }
                clear()
            }
        }
    }


    fun clear() {
        isWaitingTimeout = false
        action = null
    }


    fun isWaiting(id: Long) = isWaitingTimeout && action != null && this.id == id
}
