/*
 * Function object that reports the local user's video as disabled to a media listener.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

/**
 * 本地视频关闭回调
 * 当本地视频被关闭时触发此回调
 */
internal class CloseLocalVideoCallback(
    private val engine: TencentRTCEngine
) : (RTCMediaListener) -> Unit {

    override fun invoke(listener: RTCMediaListener) {
        // Reads the user id from the engine config when invoked.
        listener.onEnableLocalVideo(engine.mEngineConfig.userId, false)
    }
}
