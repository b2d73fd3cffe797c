/*
 * Turns a permission callback into a coroutine result by resuming the waiting continuation with
 * isGrant and returning that same value.
 */
package com.melberix.lunar.sdk.screenrecorder

import cn.melberix.cupermissions.Status
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class AudioPermissionResumer(
    private val continuation: CancellableContinuation<Boolean>
) : (Status) -> Boolean {

    override fun invoke(it: Status): Boolean {
        val result = it.isGrant
        // Invoke at most once, because resuming an already resumed continuation throws.
        continuation.resume(result)
        return result
    }
}
