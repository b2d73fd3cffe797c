/*
 * Holds one AudioPlayer, created on first use and then shared by all callers.
 */
package com.melberix.lunar.assist.utils

import com.melberix.lunar.coursemodule.utils.AudioPlayer

class SingleAudioPlayer {

    companion object {
        val player by lazy { AudioPlayer(true) }
    }
}
