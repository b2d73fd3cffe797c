/*
 * Plays Base64-encoded text-to-speech clips one after another through a single reused MediaPlayer.
 * addAudio decodes each clip into the queue and starts the chain when nothing is in progress.
 * playNext takes the next clip and playByteArrayAudio loads it and calls prepareAsync. The
 * prepared listener then starts playback, and the completion listener calls playNext again.
 * currentAudioInfo is non-null while this chain runs and returns to null once the queue drains.
 * clearQueue and release break the chain from outside.
 */
package com.melberix.lunar.util

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.util.Base64
import com.melberix.cmlog.CMLog
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentLinkedQueue

class AIAudioPlayerManager (private val context: Context) {
    /**
     * Created lazily by initMediaPlayer and set to null after release, so the next reset builds a
     * fresh player.
     */
    private var mediaPlayer: MediaPlayer? = null
    private val audioQueue = ConcurrentLinkedQueue<AIAudioInfo>()
    /**
     * Used only below API 23 and holds the current clip's file so it can be deleted when replaced,
     * cleared or released.
     */
    private var tempAudioFile: File? = null
    /**
     * Volatile so the listener and caller threads see the same value; addAudio starts playback
     * only while it is null.
     */
    @Volatile
    private var currentAudioInfo: AIAudioInfo? = null

    /**
     * equals and hashCode compare the array contents, since ByteArray equality is otherwise
     * identity; audioFormat becomes the temp file suffix.
     */
    class AIAudioInfo(val audioData: ByteArray, val audioFormat: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AIAudioInfo

            if (!audioData.contentEquals(other.audioData)) return false
            if (audioFormat != other.audioFormat) return false

            return true
        }

        override fun hashCode(): Int {
            var result = audioData.contentHashCode()
            result = 31 * result + audioFormat.hashCode()
            return result
        }

        override fun toString(): String {
            return "AIAudioInfo(audioData=${audioData.contentToString()}, audioFormat=$audioFormat)"
        }
    }

    private fun initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer().apply {
                setOnPreparedListener { start() }
                setOnCompletionListener { playNext() }
                // Inside apply, release() is the MediaPlayer's own; returning true marks the error
                // handled, so the completion listener does not also fire.
                setOnErrorListener { _, _, _ ->
                    release()
                    mediaPlayer = null
                    playNext()
                    return@setOnErrorListener true
                }
            }
        }
    }

    /**
     * reset returns the player to idle so a new data source can be set; if reset throws, the
     * broken player is discarded and rebuilt.
     */
    private fun resetMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer?.reset()
            } else {
                initMediaPlayer()
            }
        } catch (e: IllegalStateException) {
            release()
            initMediaPlayer()
        }
    }

    /**
     * A null voiceData is ignored. play defaults to true and the format defaults to ".mp3". A
     * decode failure only skips queueing that clip. With play false the clip just waits until a
     * later call or a completion reaches it.
     */
    @Synchronized
    fun addAudio(response: AIChatTxtToAudioHelper.TtsResponse) {
        response.voiceData?.let {
            val play = response.play ?: true
            try {
                val audioBytes = Base64.decode(it, Base64.DEFAULT)
                audioQueue.offer(AIAudioInfo(audioBytes, response.voiceFormat ?: ".mp3"))
            } catch (e: Exception) {
                CMLog.createCustomLog()
                    .addIndex("error", e.message)
                    .addIndex("from", "AIAudioPlayerManager#addAudio")
                    .commitLogAndException("AI聊天对话", "解析Base64编码的音频失败")
            }

            // 如果当前没有音频在播放，开始播放
            if (play && currentAudioInfo == null) {
                playNext()
            }
        }
    }

    /**
     * Called from addAudio, completion, error and load failure; an empty queue clears
     * currentAudioInfo so the next addAudio restarts playback.
     */
    @Synchronized
    private fun playNext() {
        if (audioQueue.isNotEmpty()) {
            currentAudioInfo = audioQueue.poll()
            currentAudioInfo?.let {
                playByteArrayAudio(it)
            }
        } else {
            currentAudioInfo = null
        }
    }

    /**
     * prepareAsync returns at once and start happens in the prepared listener. On an exception the
     * clip is skipped, so consecutive bad clips are drained recursively.
     */
    private fun playByteArrayAudio(info: AIAudioInfo) {
        try {
            resetMediaPlayer()
            mediaPlayer?.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setDataSource(AIChatTxtToAudioHelper.ByteArrayMediaDataSource(info.audioData))
                } else {
                    // The previous clip's file is removed first, so at most one temp file exists
                    // at a time.
                    tempAudioFile?.delete()
                    tempAudioFile = writeTempFile(info.audioData, info.audioFormat)
                    setDataSource(tempAudioFile?.absolutePath)
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            playNext()
            CMLog.createCustomLog()
                .addIndex("error", e.message)
                .addIndex("from", "AIAudioPlayerManager#playByteArrayAudio")
                .commitLogAndException("AI聊天对话", "播放音频流失败")
        }
    }

    /**
     * With format ".mp3" this creates something like audio_temp123.mp3 in the cache dir; it
     * returns null on failure.
     */
    private fun writeTempFile(audioData: ByteArray, format: String): File? {
        return try {
            val tempFile = File.createTempFile("audio_temp", format, context.cacheDir)
            FileOutputStream(tempFile).use { fos ->
                fos.write(audioData)
                fos.flush()
            }
            tempFile
        } catch (e: Exception) {
            CMLog.createCustomLog()
                .addIndex("error", e.message)
                .addIndex("from", "AIAudioPlayerManager#writeTempFile")
                .commitLogAndException("AI聊天对话", "Failed to write temp file")
            null
        }
    }

    /**
     * isPlaying can throw IllegalStateException in some player states, which is treated here as
     * not playing.
     */
    private fun isPlaying(): Boolean {
        return try {
            mediaPlayer?.isPlaying ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Nulls currentAudioInfo first so the next addAudio restarts. Unlike release, reset leaves the
     * player reusable.
     */
    @Synchronized
    fun clearQueue() {
        currentAudioInfo = null
        audioQueue.clear()
        if (isPlaying()) {
            runCatching { mediaPlayer?.stop() }
        }
        mediaPlayer?.reset()
        tempAudioFile?.delete()
    }

    /**
     * The manager stays usable afterwards, because playback recreates the player through
     * resetMediaPlayer.
     */
    @Synchronized
    fun release() {
        currentAudioInfo = null
        mediaPlayer?.release()
        mediaPlayer = null
        tempAudioFile?.delete()
    }
}
