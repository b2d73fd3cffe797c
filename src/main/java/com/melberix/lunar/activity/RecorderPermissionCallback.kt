/*
 * On a granted permission, this callback sends a message through the activity's handler, prepares
 * the microphone and starts recording. On a denial, it reports false to the page through
 * SET_RECORD_PERMISSION.
 */
package com.melberix.lunar.activity

import android.os.Message

internal class RecorderPermissionCallback(private val activity: CourseWebViewActivity) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            //授权成功，开启录音
            val message = Message.obtain().apply {
                what = 2
                arg1 = 1
            }
            activity.handler?.sendMessage(message)
            activity.mic.prepareRecording()
            activity.mic.startRecording(0.3f)
        } else {
            //授权失败，通知H5
            activity.callWebMethod("SET_RECORD_PERMISSION", o = false)
        }
    }
}
