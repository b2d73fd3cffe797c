/*
 * Adapts a picture-selector library's video player engine interface onto CMVideoView, so the
 * selector can create, start, pause, resume and release recorded-video players through one engine
 * object. The engine creates a view per call and keeps one shared list of OnPlayerListener
 * callbacks. Each attached player pushes its prepared, completed and error states into that list.
 * Players are released when they leave the window or are destroyed.
 */
package com.melberix.lunar.util.video

import android.content.Context
import android.view.View
import cn.melberix.mediaplayer.core.player.CMVideoView
import com.luck.picture.lib.engine.VideoPlayerEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPlayerListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 录制的视频播放引擎，使用CodeMao的播放器
 */
class CMVideoPlayerEngine : VideoPlayerEngine<CMVideoView> {
    /**
     * A copy-on-write list lets listeners be added or removed while a state callback is iterating
     * it. Entries may be null and are skipped when notifying.
     */
    private val listeners: CopyOnWriteArrayList<OnPlayerListener?> = CopyOnWriteArrayList()

    override fun onCreateVideoPlayer(context: Context): View {
        return CMVideoView(context)
    }

    /**
     * The URL is set before playback starts. A player that already finished is replayed from the
     * start instead of calling start, which is used for any other state.
     */
    override fun onStarPlayer(player: CMVideoView?, media: LocalMedia?) {
        player?.apply {
            this.setUrl(media?.availablePath)
            if (isInCompleteState) {
                replay(true)
            } else {
                start()
            }
        }
    }

    override fun onResume(player: CMVideoView?) {
        player?.resume()
    }

    override fun onPause(player: CMVideoView?) {
        player?.pause()
    }

    override fun isPlaying(player: CMVideoView?): Boolean {
        return player?.isPlaying ?: false
    }

    /**
     * The contains check keeps duplicate registrations out, so each listener is notified once per
     * state change.
     */
    override fun addPlayListener(listener: OnPlayerListener?) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Passing null clears every registered listener rather than removing a single null entry.
     */
    override fun removePlayListener(listener: OnPlayerListener?) {
        if (listener != null) {
            listeners.remove(listener)
        } else {
            listeners.clear()
        }
    }

    /**
     * Every attach registers a new state listener on the player and none is removed here. All
     * players therefore report into the same shared listener list.
     */
    override fun onPlayerAttachedToWindow(player: CMVideoView?) {
        player?.addOnStateChangeListener(object : CMVideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                // Only the completed, prepared and error states are forwarded to listeners; every
                // other state is ignored.
                when (playState) {
                    CMVideoView.STATE_PLAYBACK_COMPLETED -> {
                        listeners.forEach { it?.onPlayerEnd() }
                    }

                    CMVideoView.STATE_PREPARED -> {
                        listeners.forEach { it?.onPlayerReady() }
                    }

                    CMVideoView.STATE_ERROR -> {
                        listeners.forEach { it?.onPlayerError() }
                    }
                }
            }
        })
    }

    /**
     * Detaching releases the player just as destroy does, so a re-attached view needs a fresh
     * start through onStarPlayer.
     */
    override fun onPlayerDetachedFromWindow(player: CMVideoView?) {
        player?.release()
    }

    override fun destroy(player: CMVideoView?) {
        player?.release()
    }
}
