/*
 * Plays short sounds through a single MediaPlayer that both startPlay overloads share. The
 * resource overload caches each opened raw-resource descriptor by id and reuses the player after a
 * reset. The path overload releases the player and builds a new one. Both start playback only once
 * asynchronous preparation finishes, and play forwards to the resource overload only when
 * isForground is true. release() closes every cached descriptor and drops the player, and a later
 * play opens them again.
 */
package com.melberix.lunar.coursemodule.utils

import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import com.melberix.lunar.MainApplication

/**
 * 音频播放器（使用 MediaPlayer 播放）
 */
class AudioPlayer(private val isForground:Boolean=true) {
    /**
     * Null until the first startPlay and again after release(); pause, stop, reset and isPlaying
     * do nothing while it is null.
     */
    private var mMediaPlayer: MediaPlayer? = null

    /**
     * Built once on the first resource play and reused after that; the path overload builds its
     * own attributes instead.
     */
    private var playbackAttributes: AudioAttributes? = null

    /**
     * Each descriptor stays open and is reused for every replay of its id until release() closes
     * it.
     */
    private val audiosMap = mutableMapOf<Int, AssetFileDescriptor>()

    fun startPlay(
        resId: Int,
        listener: MediaPlayer.OnCompletionListener? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        try {
            val afd = if (audiosMap.containsKey(resId)) {
                audiosMap[resId]
            } else {
                val descriptor = MainApplication.get().resources.openRawResourceFd(resId)
                audiosMap[resId] = descriptor
                descriptor
            }

            // A null map entry ends the call silently, without calling errorCallback.
            afd ?: return

            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer()
            } else {
                // reset returns the player to the idle state, which MediaPlayer requires before
                // setDataSource can be called again.
                mMediaPlayer?.reset()
            }
            if (playbackAttributes == null) {
                playbackAttributes = AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            }
            mMediaPlayer?.apply {
                setAudioAttributes(playbackAttributes)
                // The offset and length pick the resource's slice out of the package file that the
                // descriptor points to.
                setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                // startPlay returns before sound starts, because start runs only when prepareAsync
                // completes.
                setOnPreparedListener {
                    it.start()
                }
                listener?.let {
                    setOnCompletionListener(it)
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            errorCallback?.invoke()
        }
    }

    fun startPlay(
        voicePath: String,
        listener: MediaPlayer.OnCompletionListener? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        try {
            // The path variant always creates a new player; the previous one is reset and released
            // here first.
            if (mMediaPlayer != null) {
                mMediaPlayer?.reset()
                // The old instance is released because a new MediaPlayer is always assigned just
                // below.
                mMediaPlayer?.release()
            }

            mMediaPlayer = MediaPlayer()
            val attr = AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
            mMediaPlayer!!.apply {
                setAudioAttributes(attr)
                setDataSource(voicePath)
                setOnPreparedListener {
                    it.start()
                }
                listener?.let {
                    setOnCompletionListener(it)
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            errorCallback?.invoke()
        }
    }

    public fun play(
        resId: Int,
        listener: MediaPlayer.OnCompletionListener? = null,
    ) {
        // When isForground is false, the call is dropped and no callback runs.
        if(isForground){
            startPlay(resId, listener = listener)
        }
    }

    public fun pause(){
        mMediaPlayer?.pause()
    }

    public fun stop(){
        mMediaPlayer?.stop()
    }

    public fun reset(){
        mMediaPlayer?.reset()
    }

    /**
     * The descriptors are closed before the player is released, and the map is cleared so the next
     * startPlay reopens them.
     */
    public fun release() {

        audiosMap.forEach { (_, descriptor) ->
            descriptor?.close()
        }
        audiosMap.clear()

        mMediaPlayer?.reset()
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    fun isPlaying(): Boolean?{
        // Returns null rather than false when no player exists, either before the first play or
        // after release().
        return mMediaPlayer?.isPlaying
    }
}
