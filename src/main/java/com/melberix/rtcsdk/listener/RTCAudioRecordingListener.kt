package com.melberix.rtcsdk.listener

/**
 * 本地录制波形监听，level 为 0~1 的电平。
 */
interface RTCAudioRecordingListener {
    fun onRecordingAudioLevel(level: Float)
}
