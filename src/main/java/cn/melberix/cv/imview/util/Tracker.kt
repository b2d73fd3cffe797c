/*
 * Forwards named IM events and their parameter map to at most one listener, logging each event at
 * debug level first.
 */
package cn.melberix.cv.imview.util

import android.util.Log
import cn.melberix.cv.imview.listener.IMLogEventListener

internal object Tracker {

    private var eventListener: IMLogEventListener? = null

    fun setEventListener(listener: IMLogEventListener?) {
        eventListener = listener
    }

    fun removeEventListener(listener: IMLogEventListener? = null) {
        // A null argument clears whatever listener is held; a non-null one clears it only if it
        // equals the current listener, so removing a stale listener leaves a newer one in place.
        if (listener == null || listener == eventListener) {
            eventListener = null
        }
    }

    fun track(event: TrackerEvent, builder: ((MutableMap<String, Any?>.() -> Unit))? = null) {
        // The builder fills a fresh map on every call, so with no builder the listener receives an
        // empty map.
        val params = mutableMapOf<String, Any?>().apply { builder?.invoke(this) }
        Log.d("Tracker", "IM event: ${event.eventName}, params: $params")
        eventListener?.onLogEvent(event.eventName, params)
    }

}
