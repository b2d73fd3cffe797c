/*
 * Events reach the app as calls on this interface, one method per event kind, so an implementer
 * chooses events by overriding methods rather than by switching on a type.
 */
package com.melberix.rtcsdk.listener

import com.melberix.rtcsdk.enums.ConnectionChangeReason
import com.melberix.rtcsdk.enums.ConnectionState
import com.melberix.rtcsdk.enums.OfflineReason
import com.melberix.rtcsdk.enums.RTCError
import com.melberix.rtcsdk.enums.RTCRoleType

/**
 * 房间监听：进出房间、连接状态、远端用户、屏幕共享与错误。所有回调默认空实现。
 */
interface RTCRoomListener {
    /** 进房成功 */
    fun onConnectSuccess(room: String?, userId: String?) {}
    /** 断线重连成功 */
    fun onReconnectSuccess(room: String?) {}
    /** 离开房间 */
    fun onLeaveRoom() {}
    /** 连接状态变化，code 为 SDK 原始错误码 */
    fun onConnectionStateChanged(code: Int?, state: ConnectionState, reason: ConnectionChangeReason?) {}
    /**
     * This is a separate method from the overload above, so overriding one does not receive the
     * calls made to the other.
     */
    @Deprecated("使用带 code 的重载")
    fun onConnectionStateChanged(state: ConnectionState, reason: ConnectionChangeReason?) {}
    fun onRemoteUserJoined(userId: String) {}
    fun onRemoteUserOffline(userId: String, reason: OfflineReason) {}
    /**
     * Both roles are passed so the listener can see which direction the switch went.
     */
    fun onRTCSwitchRoleType(oldRole: RTCRoleType, newRole: RTCRoleType) {}
    fun onError(error: RTCError) {}
    fun onScreenCaptureStarted() {}
    fun onScreenCaptureStopped(reason: Int) {}
    fun onScreenCapturePause() {}
    fun onScreenCaptureResume() {}
    /** 等待系统屏幕录制授权结束，sec 为等待秒数 */
    fun onScreenShareWaitingSys(sec: Double, success: Boolean, errorMsg: String?) {}
}
