/*
 * Plays one audio source at a time through a single lazily created MediaPlayer, starting playback
 * only after asynchronous preparation finishes and system audio focus is granted. Focus is
 * abandoned on completion, error or release, and any focus change stops playback and notifies the
 * owner's callback. After release clears the player, a later startPlay builds a new one.
 */
package cn.melberix.ui.tasktip.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer

class AudioPlayer(
    private val context: Context?,
    private val onFocusChangeCallback: (() -> Unit)?
) {
    private var mediaPlayer: MediaPlayer? = null
    private var audioManager: AudioManager? = null

    /**
     * The change type is ignored, so every focus change delivered here stops playback and then
     * calls the owner's callback.
     */
    private val afChangeListener = AudioManager.OnAudioFocusChangeListener { _ ->
        this.stop()
        onFocusChangeCallback?.invoke()
    }

    fun startPlay(
        voicePath: String,
        onPrepared: (() -> Unit)?,
        onCompletion: (() -> Unit)?,
        onError: (() -> Unit)?
    ) {
        try {
            // The player and its listeners are set up only on this first call, and later calls
            // reuse the player.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer().apply {
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
                    )
                    setOnPreparedListener {
                        // If focus is denied, the prepared player stays idle and onPrepared is not
                        // called.
                        requestFocus {
                            it.start()
                            onPrepared?.invoke()
                        }
                    }
                    setOnCompletionListener {
                        abandonFocus()
                        onCompletion?.invoke()
                    }
                    setOnErrorListener { _, _, _ ->
                        abandonFocus()
                        onError?.invoke()
                        // Returning false makes MediaPlayer also fire the completion listener, so
                        // onCompletion follows onError.
                        false
                    }
                }
            }
            mediaPlayer?.apply {
                // reset returns the player to the idle state, so setDataSource is legal even after
                // a previous playback.
                reset()
                setDataSource(voicePath)
                prepareAsync()
            }
        } catch (e: Exception) {
            // Synchronous failures, such as a bad path in setDataSource, reach the caller through
            // onError.
            e.printStackTrace()
            onError?.invoke()
        }
    }

    fun stop() {
        // Focus is not abandoned here, and runCatching swallows the error thrown when the player
        // is not in a stoppable state.
        runCatching { mediaPlayer?.stop() }
    }

    fun release() {
        runCatching {
            abandonFocus()
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
            audioManager = null
        }
    }

    private fun requestFocus(onGranted: () -> Unit) {
        if (audioManager == null) {
            // With a null context the manager stays null, the result is null and onGranted never
            // runs.
            audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        }
        val result = audioManager?.requestAudioFocus(
            afChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            onGranted()
        }
    }

    private fun abandonFocus() {
        audioManager?.abandonAudioFocus(afChangeListener)
    }

    /**
     * Returns null while no player exists.
     */
    fun isPlaying(): Boolean? = mediaPlayer?.isPlaying
}
