/*
 * Callbacks that report whether audio playback finished or failed, with a message.
 */
package cn.melberix.cuaudio

interface CuAudioPlayerListener {
    fun playingComplete()
    fun playingError(message: String)
}
