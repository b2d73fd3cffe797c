/*
 * Callback pair telling the host when playback of an AudioMessage starts and when it stops.
 */
package cn.melberix.cv.imview.listener

import cn.melberix.cv.imview.entity.msg.AudioMessage

interface IMAudioPlayCallback {
    /**
     * 语音开始播放
     */
    fun onStart(message: AudioMessage)

    /**
     * 语音停止播放
     */
    fun onStop()
}
