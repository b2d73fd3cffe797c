/*
 * Polls the fragment's player, updating the seek bar and the current time label, then reposts
 * itself on the shared handler every 500 ms.
 */
package com.melberix.toolssdk.fragment.codelab.video

class ProgressRunnable(private val fragment: CTVideoPlayerFragment) : Runnable {

    override fun run() {
        val duration = fragment.player?.duration ?: 0L
        val position = fragment.player?.currentPosition ?: 0L
        fragment.updateProgress(duration, position)
        fragment.setCurrentTime(position)
        fragment.handler?.postDelayed(this, 500)
    }

}
