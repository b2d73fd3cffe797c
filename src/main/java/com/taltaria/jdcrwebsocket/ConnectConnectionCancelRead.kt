/*
 * Cancels the given read job; cancelling an already completed job does nothing.
 */
package com.taltaria.jdcrwebsocket

import kotlinx.coroutines.Job

internal fun connectConnectionCancelRead(readJob: Job) {
    // 流结束时取消读协程
    readJob.cancel()
}
