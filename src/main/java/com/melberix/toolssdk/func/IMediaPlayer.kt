/*
 * Common contract that lets callers stop, reset, release or destroy either player and read
 * duration and position as Long.
 */
package com.melberix.toolssdk.func

/**
 * 音频播放器: ExoPlayer 实现(ToolsMediaPlayer)与系统 MediaPlayer 实现(OriginMediaPlayer)
 */
interface IMediaPlayer {
    fun isPlaying(): Boolean

    fun stop()

    fun getDurationCompose(): Long

    fun getCurrentPositionCompose(): Long

    fun release()

    fun destroy()

    fun reset()
}
