package com.melberix.toolssdk.evolving.android.aichat.server

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

// Runs when the task flow completes: stops the network job and closes the state channel.
fun cancelTask(
    currentNetworkJob: Job,
    currentChannel: Channel<AIChatStreamState>,
) {
    currentNetworkJob.cancel()
    // Cancelling the channel also drops any states still buffered in it.
    currentChannel.cancel()
}
