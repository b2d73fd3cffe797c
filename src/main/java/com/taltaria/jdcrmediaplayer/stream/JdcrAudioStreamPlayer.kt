/*
 * Plays one chunked audio stream at a time on top of JdcrMediaPlayer. open creates a fresh buffer
 * and sets it as the player's only source, append and endOfStream feed that buffer, and stop ends
 * it and stops the player. The state flow comes from a second listener on the inner ExoPlayer and
 * is separate from the player's own stateFlow. append and endOfStream do nothing until open has
 * created a buffer.
 */
package com.taltaria.jdcrmediaplayer.stream

import android.content.Context
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.taltaria.jdcrmediaplayer.JdcrMediaPlayer
import com.taltaria.jdcrmediaplayer.datasource.JdcrAudioStreamBuffer
import com.taltaria.jdcrmediaplayer.define.JdcrMediaSourceData
import com.taltaria.jdcrmediaplayer.define.JdcrPlayerError
import com.taltaria.jdcrmediaplayer.toJdcrError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 流式音频播放器：open 打开一条新的流，append 写入分片，endOfStream 标记流结束
 */
class JdcrAudioStreamPlayer(context: Context, private val spec: JdcrStreamSpec) {

    /**
     * Opened is set by open and Idle by stop or at start; Playing, Ended and Error come only from
     * player events.
     */
    sealed class StreamState {
        object Idle : StreamState()
        object Opened : StreamState()
        object Playing : StreamState()
        object Ended : StreamState()
        class Error(val error: JdcrPlayerError) : StreamState()
    }

    private val player = JdcrMediaPlayer(context)
    private val _state = MutableStateFlow<StreamState>(StreamState.Idle)
    /**
     * Holds the buffer currently given to the player; open replaces it and stop clears it.
     */
    private var buffer: JdcrAudioStreamBuffer? = null

    val state: StateFlow<StreamState> = _state

    init {
        player.exoPlayer.addListener(object : Player.Listener {
            // Only the start of playing is reported, so pausing or rebuffering leaves the state at
            // Playing.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) _state.value = StreamState.Playing
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) _state.value = StreamState.Ended
            }

            override fun onPlayerError(error: PlaybackException) {
                _state.value = StreamState.Error(error.toJdcrError())
            }
        })
    }

    /** 打开新的流，上一条流就此结束 */
    fun open() {
        // Marks the previous stream finished before its buffer is replaced.
        buffer?.streamEnd()
        val streamBuffer = JdcrAudioStreamBuffer(spec.transport.sourceFormat)
        buffer = streamBuffer
        // The current time in milliseconds serves as the media id and the uri is empty; the data
        // comes from the buffer carried in the source.
        player.setCurrentSource(
            JdcrMediaSourceData.Stream(System.currentTimeMillis().toString(), "", spec.format.mimeType, streamBuffer)
        )
        // The source change and prepare both go through the player looper in call order, so
        // prepare always sees the new source.
        player.prepare()
        // Set at once, even though the posted source change and prepare may not have run yet.
        _state.value = StreamState.Opened
    }

    fun play() = player.start()

    fun append(chunk: String) {
        buffer?.append(chunk)
    }

    fun endOfStream() {
        buffer?.streamEnd()
    }

    fun stop() {
        // Clearing the buffer makes later append calls no-ops until the next open.
        buffer?.streamEnd()
        buffer = null
        player.stop()
        _state.value = StreamState.Idle
    }
}
