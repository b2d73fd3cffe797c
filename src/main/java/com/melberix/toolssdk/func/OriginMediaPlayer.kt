/*
 * Adapts android.media.MediaPlayer to IMediaPlayer: the Int duration and position are widened to
 * Long, and destroy only detaches the completion and error listeners.
 */
package com.melberix.toolssdk.func

import android.media.MediaPlayer

/**
 * 系统 MediaPlayer, 用于截取片段播放(seekTo 后定时停止)
 */
class OriginMediaPlayer : MediaPlayer(), IMediaPlayer {
    override fun getDurationCompose(): Long = duration.toLong()

    override fun getCurrentPositionCompose(): Long = currentPosition.toLong()

    override fun destroy() {
        setOnCompletionListener(null)
        setOnErrorListener(null)
    }
}
