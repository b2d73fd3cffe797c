/*
 * Adapts the app's live-class calls to an RTC engine and receives the engine's room and media
 * events. loginRoom replaces any existing engine with a new one and joins the room. Camera and
 * microphone requests made before the join succeeds are only stored, then applied in
 * onConnectSuccess, and remote streams requested early are opened at that point too. When the
 * engine opens a video it hands back a view, which is inserted into the target's parent just above
 * the target with the same layout params. logoutRoom removes every such view and destroys the
 * engine.
 */
package com.melberix.lunar.livemodule.controller

import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.melberix.lunar.livemodule.data.LiveWhiteboardMode
import com.melberix.rtcsdk.MelbeRixRTC
import com.melberix.rtcsdk.bean.RTCEngineConfig
import com.melberix.rtcsdk.engine.IRTCEngine
import com.melberix.rtcsdk.enums.RTCEngineType
import com.melberix.rtcsdk.enums.RTCScene
import com.melberix.rtcsdk.listener.RTCMediaListener
import com.melberix.rtcsdk.listener.RTCRoomListener

/**
 * 直播 SDK 代理：房间与音视频经 com.melberix.rtcsdk 的引擎(loginRoom 时创建，logoutRoom 时销毁)；
 * 麦克风与摄像头的开关在进房前记下，进房成功后生效；引擎给出的视频视图放在调用方给的视图之上
 */
class LiveProxy(private val application: Application) : RTCRoomListener, RTCMediaListener {
    private var engine: IRTCEngine? = null
    /**
     * True only from onConnectSuccess until leaving; while false, media calls only record the
     * requested state.
     */
    private var joined = false
    private var micOn = false
    private var cameraOn = false
    private var previewView: View? = null
    /** 引擎 uid -> 要显示它视频的视图 */
    private val playViews = mutableMapOf<String, View>()
    /** 已放上去的引擎视图 */
    private val shown = mutableMapOf<String, View>()

    var roomCallback: ILiveRoomCallback? = null
        private set
    var networkCallback: ILiveNetworkStatusCallback? = null
        private set
    var streamCallback: ILiveStreamCallback? = null
        private set
    var userCallback: ILiveUserCallback? = null
        private set
    var whiteboardCallback: ILiveWhiteboardCallback? = null
        private set

    fun setRoomCallback(callback: ILiveRoomCallback?) { roomCallback = callback }
    fun setNetworkCallback(callback: ILiveNetworkStatusCallback?) { networkCallback = callback }
    fun setStreamCallback(callback: ILiveStreamCallback?) { streamCallback = callback }
    fun setUserCallback(callback: ILiveUserCallback?) { userCallback = callback }
    fun setWhiteboardCallback(callback: ILiveWhiteboardCallback?) { whiteboardCallback = callback }

    fun loginRoom(roomId: String, uid: String, username: String) {
        // logoutRoom ignores the room id and tears down whatever engine is current before the new
        // one is created.
        logoutRoom(roomId)
        engine = MelbeRixRTC.create(
            application, RTCEngineConfig(RTCEngineType.Agora, RTCScene.LIVE, uid, null, "", roomId), null
        ).apply {
            setRoomListener(this@LiveProxy)
            setMediaListener(this@LiveProxy)
            initEngine()
            joinRoom(roomId)
        }
    }

    fun logoutRoom(roomId: String) {
        val current = engine ?: return
        // The field is cleared before teardown, so any call that arrives during leaveRoom finds no
        // engine.
        engine = null
        joined = false
        // The keys are copied first because hide removes entries from shown during the loop.
        shown.keys.toList().forEach { hide(it) }
        current.leaveRoom()
        current.destroyEngine()
    }

    override fun onConnectSuccess(room: String?, userId: String?) {
        joined = true
        enableMic(micOn)
        enableCamera(cameraOn)
        // Opens every stream requested before the join; after joining, startPlayStream opens
        // streams directly.
        playViews.keys.forEach { engine?.openRemoteVideo(it) }
    }

    override fun onLeaveRoom() {
        joined = false
    }

    override fun onOpenLocalVideo(userId: String?, view: View) {
        // Ignored when no preview target is set, for example after stopPreview.
        previewView?.let { show(LOCAL, view, it) }
    }

    override fun onOpenRemoteVideo(userId: String, view: View) {
        // Videos for uids that nobody asked to play are not shown.
        playViews[userId]?.let { show(userId, view, it) }
    }

    /** 流 id 为 stream_ 加带角色前缀的 uid，引擎 uid 是其中最后一段 */
    private fun rtcUid(streamId: String) = streamId.substringAfterLast('_')

    fun startPlayStream(streamId: String, streamView: View) {
        val uid = rtcUid(streamId)
        playViews[uid] = streamView
        if (joined) engine?.openRemoteVideo(uid)
    }

    fun stopPlayStream(streamId: String) {
        val uid = rtcUid(streamId)
        playViews.remove(uid)
        // Removing the target first means a late onOpenRemoteVideo for this uid is ignored.
        hide(uid)
    }

    fun startPreview(previewView: View) {
        this.previewView = previewView
        // The camera flag is stored even before the join and applied once connected.
        enableCamera(true)
    }

    fun stopPreview() {
        previewView = null
        enableCamera(false)
        hide(LOCAL)
    }

    fun stopPublishStream() {
        // Both flags become false, so a later onConnectSuccess keeps the camera and microphone
        // off.
        enableMic(false)
        enableCamera(false)
    }

    fun enableCamera(enable: Boolean) {
        cameraOn = enable
        if (!joined) return
        if (enable) engine?.openLocalVideo() else engine?.closeLocalVideo()
    }

    fun enableMic(enable: Boolean) {
        micOn = enable
        if (!joined) return
        if (enable) engine?.openLocalAudio() else engine?.closeLocalAudio()
    }

    /** 白板没有 SDK：DRAW 时白板视图接收书写，NONE 时只看 */
    fun setWhiteboardOperationMode(whiteboardView: View, mode: LiveWhiteboardMode) {
        whiteboardView.isEnabled = mode == LiveWhiteboardMode.DRAW
    }

    /** 没有启动网络探测的调用方，停止时无事可做 */
    fun stopNetworkProbe() {}

    private fun show(key: String, video: View, target: View) {
        // Removes any earlier view under the same key, so each key has at most one view shown.
        hide(key)
        // If the target has no parent yet, nothing is shown and nothing is recorded.
        val parent = target.parent as? ViewGroup ?: return
        (video.parent as? ViewGroup)?.removeView(video)
        // Inserting right after the target draws the video above it. For example, a target at
        // index 2 puts the video at index 3, sized by the target's layout params.
        parent.addView(video, parent.indexOfChild(target) + 1, target.layoutParams)
        shown[key] = video
    }

    private fun hide(key: String) {
        shown.remove(key)?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    private companion object {
        /**
         * Key under which the local preview view is tracked in shown.
         */
        const val LOCAL = "local"
    }
}
