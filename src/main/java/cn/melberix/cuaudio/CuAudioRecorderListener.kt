/*
 * Callbacks that receive the finished recording file, possibly null, or an error message.
 */
package cn.melberix.cuaudio

import java.io.File

interface CuAudioRecorderListener {
    fun recordFinally(file: File?)
    fun recordError(message: String)
}
