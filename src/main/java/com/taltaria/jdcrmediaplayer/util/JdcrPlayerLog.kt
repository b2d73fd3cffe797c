/*
 * Player module logger; every message goes to Logcat under the tag "player".
 */
package com.taltaria.jdcrmediaplayer.util

import com.taltaria.jdcrlog.JdcrLogBase

internal object JdcrPlayerLog : JdcrLogBase() {
    init {
        setDefaultTag("player")
    }
}
