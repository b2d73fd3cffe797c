/*
 * Handles a record-permission result: on grant it posts a message to the activity's handler and
 * starts microphone recording, otherwise it tells the web page permission was refused.
 */
package com.melberix.lunar.activity

import android.os.Message

class RecordPermissionCallback(private val activity: CourseWebViewActivity) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        activity.apply {
            if (granted) {
                val msg = Message.obtain()
                msg.what = 2
                msg.arg1 = 1
                // With no handler the message is skipped, but recording still starts.
                handler?.sendMessage(msg)
                mic.prepareRecording()
                mic.startRecording(0.3f)
            } else {
                callWebMethod("SET_RECORD_PERMISSION", o = false)
            }
        }
    }
}
