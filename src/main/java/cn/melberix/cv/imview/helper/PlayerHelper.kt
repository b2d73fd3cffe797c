/*
 * Plays one AudioMessage at a time on a single lazily created CuAudioPlayer and reports how each
 * playback ended through playEndCallback. The listener reads the message field when it fires, so
 * completion and errors are attributed to the message most recently passed to play().
 */
package cn.melberix.cv.imview.helper

import cn.melberix.cuaudio.CuAudioPlayer
import cn.melberix.cuaudio.CuAudioPlayerListener
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.msg.AudioMessage
import com.melberix.cmvideo_cache.preload.PreloadVideoCacheManager

class PlayerHelper(val playEndCallback: (AudioMessage?, PlayState) -> Unit) {
    private var message: AudioMessage? = null
    private var audioPlayer: CuAudioPlayer? = null


    fun play(message: AudioMessage) {
        this.message = message

        // The previous message gets no STOP callback here, since message was already replaced and
        // stop() is bypassed.
        if (isPlaying()) {
            audioPlayer?.stop()
        }

        // Routes the URL through the preload cache proxy when an application context exists, and
        // otherwise uses voiceUrl directly.
        val url = CvIMManager.context?.applicationContext?.let {
            PreloadVideoCacheManager.getProxy(it).getProxyUrl(message.audioInfo?.voiceUrl)
        } ?: message.audioInfo?.voiceUrl

        if (url != null) {
            getPLayer().play(url)
        } else {
            playEndCallback(message, PlayState.ERROR)
        }
    }

    fun stop() {
        if (isPlaying()) {
            audioPlayer?.stop()
            playEndCallback(message, PlayState.STOP)
        }
    }

    private fun getPLayer() = audioPlayer ?: CuAudioPlayer().apply {
        setPlayerListener(object : CuAudioPlayerListener {
            override fun playingComplete() {
                playEndCallback(message, PlayState.COMPLETE)
            }

            override fun playingError(e: String) {
                playEndCallback(message, PlayState.ERROR)
            }
        })
    }.also { audioPlayer = it }

    /**
     * Any exception from the player is printed and treated as not playing.
     */
    fun isPlaying() = try {
        audioPlayer?.isPlaying ?: false
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    /**
     * 可播放的消息
     */
    interface PlayEntity {
        fun getMessageId(): String

        fun getUrl(): String? = null

        /** 本地语音的 raw 资源 id */
        fun getRawId(): Int? = null
    }

    enum class PlayState {
        COMPLETE,
        STOP,
        ERROR
    }
}
