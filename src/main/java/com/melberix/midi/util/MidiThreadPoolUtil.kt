/*
 * Runs tasks on a shared cached pool whose threads are daemon threads named cm-midi, so they never
 * keep the process alive.
 */
package com.melberix.midi.util

import java.util.concurrent.Executors

object MidiThreadPoolUtil {
    private val executor = Executors.newCachedThreadPool { r -> Thread(r, "cm-midi").apply { isDaemon = true } }

    fun post(task: () -> Unit) {
        executor.execute(task)
    }
}
