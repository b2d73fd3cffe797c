/*
 * Builds a new AudioPlayer with no arguments each time it is invoked.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.utils.AudioPlayer

object AudioPlayerInitializer : Function0<AudioPlayer> {
    override fun invoke(): AudioPlayer {
        return AudioPlayer()
    }
}
