/*
 * Callable error handler that only logs a Throwable as an AI-chat warning and never rethrows it.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.melberix.toolssdk.evolving.android.util.log.CTLog

internal object PlayerCoroutineErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        CTLog.wAIChat("播放器任务发生异常", it)
    }
}
