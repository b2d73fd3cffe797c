/*
 * Estimates server time as the local clock plus an offset that syncServerTime fetches on a new
 * thread; until then, getRealTime uses the old offset.
 */
package com.melberix.im.utils

import java.net.URL

import kotlin.concurrent.thread

import org.json.JSONObject

object IMTimeHelper {

    // Offset of the server clock from the local clock, in milliseconds.
    internal var timeDiff: Long = 0

    fun getRealTime(): Long {
        return System.currentTimeMillis() + timeDiff
    }

    fun syncServerTime() {
        thread {
            runCatching {
                val url = URL("https://time.server.example/time/current")
                val now = JSONObject(String(url.readBytes())).optLong("now")
                // A failure or a missing now keeps the previous offset.
                if (now > 0) {
                    timeDiff = now - System.currentTimeMillis()
                }
            }
        }
    }
}
