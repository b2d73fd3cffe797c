/*
 * Reports to a media listener whether a remote user's video is enabled, passing the numeric uid as
 * its decimal string.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.listener.RTCMediaListener

/**
 * @param curVideoEnabled 是否接受远端用户发布视频
 */
internal class RemoteVideoEnabledEmitter(private val uid: Int, private val curVideoEnabled: Boolean) :
    ((RTCMediaListener) -> Unit) {
    override fun invoke(it: RTCMediaListener) {
        it.onEnableRemoteVideo("$uid", curVideoEnabled)
    }

}
