/*
 * Callbacks for a local sound effect: start, completion, failure with code and message, and level.
 */
package com.melberix.rtcsdk.listener

/**
 * 本地音效播放监听。
 */
interface RTCAudioEffectPlaybackListener {
    fun onAudioEffectPlaybackStarted()
    fun onAudioEffectPlaybackCompleted()
    fun onAudioEffectPlaybackFailed(errorCode: Int, errorMessage: String?)
    /** 播放波形电平 0~1 */
    fun onAudioEffectPlaybackLevel(level: Float)
}
