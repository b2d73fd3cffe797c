/*
 * Forwards tracking events to one callback registered with init; a later init replaces it, and
 * events sent before any init are dropped.
 */
package com.melberix.midi.util

/**
 * MIDI编辑器的埋点，由创作中心接到自己的上报
 */
object MidiStatisticsUtils {
    fun interface EventCallback {
        fun onEvent(eventId: String, pageName: String, params: MutableMap<String, String>?)
    }

    private var callback: EventCallback? = null

    fun init(callback: EventCallback) {
        this.callback = callback
    }

    fun onEvent(eventId: String, pageName: String, params: MutableMap<String, String>? = null) {
        callback?.onEvent(eventId, pageName, params)
    }
}
