/*
 * Bridges callback-style APIs into one suspending call that returns a Result.
 */
package com.melberix.toolssdk.evolving.android.coroutine

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object CoroutineUtils {
    /**
     * 挂起直到回调给出结果；回调只生效一次，之后的回调被丢弃
     */
    suspend fun <T> getSafeCancelableCoroutine(block: ((Result<T>) -> Unit) -> Unit): Result<T> =
        suspendCancellableCoroutine { cont ->
            val resumed = AtomicBoolean(false)
            // compareAndSet lets only the first callback resume, because resuming a continuation a
            // second time throws.
            block { if (resumed.compareAndSet(false, true)) cont.resume(it) }
        }
}
