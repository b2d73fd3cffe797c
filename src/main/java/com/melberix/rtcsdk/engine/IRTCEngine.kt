/*
 * Declares what an RTC engine offers: engine lifecycle, joining and leaving a room, local audio
 * and video control, remote video views, listener registration and screen capture.
 */
package com.melberix.rtcsdk.engine

import android.view.View

import com.melberix.rtcsdk.bean.RTCCaptureParams
import com.melberix.rtcsdk.bean.RTCTokenParams
import com.melberix.rtcsdk.listener.RTCMediaListener
import com.melberix.rtcsdk.listener.RTCNetworkListener
import com.melberix.rtcsdk.listener.RTCRoomListener
import com.melberix.rtcsdk.listener.RTCSpecialListener

interface IRTCEngine {
    fun initEngine()
    fun destroyEngine()
    fun joinRoom(token: String)
    fun leaveRoom()
    fun switchCamera()
    fun openLocalAudio()
    fun closeLocalAudio()
    fun openLocalVideo()
    fun closeLocalVideo()
    fun openRemoteVideo(uid: String)
    fun openRemoteSubVideo(uid: String)
    fun stopLocalAudioEffectFile()
    fun getRemoteVideoViews(): List<View>
    fun getLocalVideoView(): View?
    fun setRoomListener(listener: RTCRoomListener?)
    fun setMediaListener(listener: RTCMediaListener?)
    fun setSpecialListener(listener: RTCSpecialListener?)
    fun setNetworkListener(listener: RTCNetworkListener?)
    /**
     * Token params are nullable, so callers may start capture without them.
     */
    fun startScreenCapture(captureParams: RTCCaptureParams,
                           tokenParams: RTCTokenParams?)
    fun stopScreenCapture()
    fun muteScreenCapture(isMute: Boolean)
    /**
     * This method has an empty default body, so implementations need not override it, and calling
     * it on one that does not override it does nothing.
     */
    fun renewToken(token: String, shouldJoinRoom: Boolean) {}
}
