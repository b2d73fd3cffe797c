/*
 * Defines the callbacks a speech-to-text client receives for init, start and results, with each
 * error reporting a code and message.
 */
package com.melberix.voice

interface Speech2TextListener {
    fun onInitSuccess()
    fun onInitError(errorCode: Int, message: String)
    fun onVoiceStopped()
    fun onStartSuccess()
    fun onStartError(errorCode: Int, message: String)
    fun onResultSuccess(taskId: Int, result: String)
    fun onResultError(errorCode: Int, message: String)

}
