/*
 * Cancels an earlier job and suspends until it has finished; a null job does nothing.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

suspend inline fun cancelAndJoinOldJob(oldJob: Job?) {
    oldJob?.cancelAndJoin()
}
