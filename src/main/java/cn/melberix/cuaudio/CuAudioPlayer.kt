package cn.melberix.cuaudio

import android.media.MediaPlayer

/**
 * 音乐播放器
 */
class CuAudioPlayer {
    private var mMediaPlayer: MediaPlayer? = null
    private var mUrl: String? = null
    private var listener: CuAudioPlayerListener? = null

    /**
     * Play.
     *
     * @param url
     */
    fun play(url: String) {
        mUrl = url
        prepareMediaPlayer(url)
        // Playback starts only when asynchronous preparation finishes; prepareMediaPlayer only
        // queues prepareAsync().
        mMediaPlayer?.setOnPreparedListener { mediaPlayer -> mediaPlayer.start() }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // OnCompletionListener after an error.
        mMediaPlayer?.setOnErrorListener { _: MediaPlayer?, _: Int, _: Int ->
            listener?.playingError("播放出现异常")
            true
        }
        mMediaPlayer?.setOnCompletionListener {
            listener?.playingComplete()
        }
    }

    /**
     * Is playing boolean.
     *
     * @return the boolean
     */
    val isPlaying: Boolean
        get() = mMediaPlayer?.isPlaying ?: false

    /**
     * Sets player listener.
     *
     * @param listener the listener
     */
    fun setPlayerListener(listener: CuAudioPlayerListener) {
        this.listener = listener
    }

    /**
     * Stop.
     */
    fun stop() {
        // stop() throws IllegalStateException in states where stopping is not allowed; it is
        // swallowed here.
        try {
            mMediaPlayer?.stop()
        } catch (e: Exception) {

        }
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    private fun prepareMediaPlayer(url: String) {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
        }
        try {
            mMediaPlayer?.pause()
            // reset() returns a reused player to the idle state so setDataSource can take a new
            // url. Any exception in these steps is reported to the listener.
            mMediaPlayer?.reset()
            mMediaPlayer?.setScreenOnWhilePlaying(true)
            mMediaPlayer?.setDataSource(url)
            mMediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            listener?.playingError("播放出现异常")
        }
    }

}
