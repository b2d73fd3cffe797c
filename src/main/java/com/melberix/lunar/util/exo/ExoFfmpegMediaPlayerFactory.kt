/*
 * Player factory that returns a new ExoFfmpegMediaPlayer on every createPlayer call; create() only
 * constructs the factory itself.
 */
package com.melberix.lunar.util.exo

import android.content.Context

import com.melberix.mediaplayer.player.PlayerFactory

class ExoFfmpegMediaPlayerFactory : PlayerFactory<ExoFfmpegMediaPlayer>() {
    override fun createPlayer(context: Context): ExoFfmpegMediaPlayer {
        return ExoFfmpegMediaPlayer(context)
    }

    companion object {
        fun create(): ExoFfmpegMediaPlayerFactory {
            return ExoFfmpegMediaPlayerFactory()
        }
    }
}
