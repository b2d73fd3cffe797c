/*
 * Collects media callbacks for local and remote audio and video, views, first frames, volumes and
 * audio route. Each method has an empty default body, so an implementer overrides only the events
 * it needs. Local callbacks take a nullable user id, while remote ones take a non-null one.
 */
package com.melberix.rtcsdk.listener

import android.view.View
import com.melberix.rtcsdk.bean.RTCVideoFrame
import com.melberix.rtcsdk.bean.RTCVolumeInfo
import com.melberix.rtcsdk.enums.AudioRoute
import com.melberix.rtcsdk.enums.RemoteChangeReason
import com.melberix.rtcsdk.enums.RemoteState

/**
 * 媒体监听：本地/远端音视频开关、视图、首帧、音量与音频路由。所有回调默认空实现。
 */
interface RTCMediaListener {
    fun onEnableLocalAudio(userId: String?, enabled: Boolean) {}
    fun onEnableLocalVideo(userId: String?, enabled: Boolean) {}
    fun onOpenLocalVideo(userId: String?, view: View) {}
    fun onOpenRemoteVideo(userId: String, view: View) {}
    fun onOpenRemoteSubVideo(userId: String, view: View) {}
    fun onFirstVideoFrame(userId: String?, frame: RTCVideoFrame) {}
    fun onEnableRemoteAudio(userId: String, enabled: Boolean) {}
    fun onEnableRemoteVideo(userId: String, enabled: Boolean) {}
    fun onRemoteUserVideoAvailable(userId: String, available: Boolean) {}
    fun onRemoteAudioStateChanged(userId: String, state: RemoteState, reason: RemoteChangeReason) {}
    fun onRemoteVideoStateChanged(userId: String, state: RemoteState, reason: RemoteChangeReason) {}
    /**
     * Each entry carries a user id and a volume from 0 to 1.
     */
    fun onAudioVolumeChanged(volumeInfos: List<RTCVolumeInfo>) {}
    fun onAudioRouteChanged(audioRoute: AudioRoute) {}
}
