/*
 * Drives the RTC facade with the Agora engine replaced by ShadowAgoraRtcEngine, and the Tencent
 * engine with no SDK instance, recording every room and media callback into one events list so
 * that the order across both listeners is asserted. The shadow posts its join, leave and
 * local-audio callbacks to the main looper, so tests idle the looper before asserting, while
 * callbacks fired directly on the captured handler run at once. Each Agora test destroys its
 * engine at the end.
 */
package com.melberix.rtcsdk

import android.app.Application
import android.os.Looper
import com.melberix.rtcsdk.bean.RTCEngineConfig
import com.melberix.rtcsdk.engine.TencentRTCEngine
import com.melberix.rtcsdk.enums.ConnectionChangeReason
import com.melberix.rtcsdk.enums.ConnectionState
import com.melberix.rtcsdk.enums.RTCEngineType
import com.melberix.rtcsdk.enums.RTCScene
import com.melberix.rtcsdk.enums.RemoteChangeReason
import com.melberix.rtcsdk.enums.RemoteState
import com.melberix.rtcsdk.listener.RTCMediaListener
import com.melberix.rtcsdk.listener.RTCRoomListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAgoraRtcEngine::class])
class RtcEngineTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val room = object : RTCRoomListener {
        override fun onConnectSuccess(room: String?, userId: String?) { events += "connected $room $userId" }
        override fun onConnectionStateChanged(code: Int?, state: ConnectionState, reason: ConnectionChangeReason?) { events += "state $state $reason $code" }
        override fun onRemoteUserJoined(userId: String) { events += "joined $userId" }
        override fun onLeaveRoom() { events += "left" }
    }
    private val media = object : RTCMediaListener {
        override fun onEnableLocalAudio(userId: String?, enabled: Boolean) { events += "mic $userId $enabled" }
        override fun onEnableRemoteAudio(userId: String, enabled: Boolean) { events += "remote audio $userId $enabled" }
        override fun onRemoteAudioStateChanged(userId: String, state: RemoteState, reason: RemoteChangeReason) { events += "audio state $userId $state $reason" }
    }

    /**
     * Builds an Agora engine for user "42" in channel "room1"; a null token makes the shadow
     * refuse the join with -2.
     */
    private fun agora(token: String? = "token") = MelbeRixRTC.create(
        app, RTCEngineConfig(RTCEngineType.Agora, RTCScene.VOICE_CALL, "42", "app", token, "room1"), null
    ).apply { setRoomListener(room); setMediaListener(media); initEngine() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** An Agora engine joins, a teacher joins the channel, the engine leaves; each step reaches the listeners. */
    @Test
    fun joinAndLeaveReachListeners() {
        val rtc = agora()
        rtc.joinRoom("room1")
        idle()
        // The remote join is fired directly on the handler the shadow captured, so it lands in
        // events before the leave.
        ShadowAgoraRtcEngine.last!!.handler!!.onUserJoined(7, 0)
        rtc.leaveRoom()
        idle()
        // For Agora the connect-success event comes before the Connected state, and the
        // local-audio report follows both; the number after each state is the code the engine
        // passes along.
        assertEquals(
            listOf("state Connecting null 0", "connected room1 42", "state Connected null 1", "mic 42 true", "joined 7", "left", "state Disconnected null 5"),
            events
        )
        rtc.destroyEngine()
    }

    /** A join the service refuses reports Failed/JoinFailed with its code, and nothing connects. */
    @Test
    fun refusedJoinReportsJoinFailed() {
        val rtc = agora(token = null)
        rtc.joinRoom("room1")
        idle()
        // The shadow refuses the join synchronously with -2, which reaches the listener as the
        // state code; no Connecting state precedes it and nothing connects.
        assertEquals(listOf("state Failed JoinFailed -2"), events)
        rtc.destroyEngine()
    }

    /** Remote audio: every state is passed on, "enabled" only when playing/loading flips. */
    @Test
    fun remoteAudioEnabledOnlyOnChange() {
        val rtc = agora()
        val handler = ShadowAgoraRtcEngine.last!!.handler!!
        // Each call runs synchronously on the captured handler, so no idle is needed; the playing
        // state adds no "remote audio" event because loading and playing both count as enabled.
        handler.onRemoteAudioStateChanged(7, 1, 0, 0) // loading
        handler.onRemoteAudioStateChanged(7, 2, 6, 0) // playing, remote unmuted
        handler.onRemoteAudioStateChanged(7, 0, 5, 0) // stopped, remote muted
        assertEquals(
            listOf(
                "audio state 7 LOADING INTERNAL", "remote audio 7 true", "audio state 7 PLAYING REMOTE_UNMUTED",
                "audio state 7 STOPPED REMOTE_MUTED", "remote audio 7 false"
            ),
            events
        )
        rtc.destroyEngine()
    }

    /** TRTC: without an SDK instance a join fails; the SDK's enter/exit results map to connection states. */
    @Test
    fun tencentJoinResultsMapToConnectionStates() {
        val engine = TencentRTCEngine(app, RTCEngineConfig(RTCEngineType.Tencent, RTCScene.LIVE, "u1", "1400", "sig", "r1"), null)
        engine.setRoomListener(room)
        // Without an SDK instance joinRoom itself reports Failed with JoinFailed and code 0, the
        // first expected event.
        engine.joinRoom("r1")
        // A negative enter result becomes Failed with that code; a positive one becomes the
        // Connected state followed by the connect event, the reverse of the Agora order.
        engine.mTRTCCloudListener.onEnterRoom(-3301)
        engine.mTRTCCloudListener.onEnterRoom(120)
        // An exit with reason 1 is reported as Failed with SameUidLogin.
        engine.mTRTCCloudListener.onExitRoom(1)
        assertEquals(
            listOf(
                "state Failed JoinFailed 0", "state Failed JoinFailed -3301", "state Connected null 120",
                "connected r1 u1", "state Failed SameUidLogin 1"
            ),
            events
        )
    }
}
