// Plain stand-in (host): Agora's engine runs on native libraries that can't load on the JVM. The
// shadowed members answer as the RTC service would for one channel on this machine: a join is
// confirmed (connecting, joined with the uid it asked for or 1000, connected), a join without a
// channel or token is refused, a leave is confirmed, and local audio reports
// capturing or stopped. Robolectric installs it for the test classes that name it in @Config.
package com.melberix.rtcsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngineConfig
import io.agora.rtc.internal.RtcEngineImpl
import io.agora.rtc.models.ChannelMediaOptions
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(RtcEngineImpl::class)
class ShadowAgoraRtcEngine {
    /** The engine's event handler: what the service reports reaches the engine through it. */
    var handler: IRtcEngineEventHandler? = null
        private set
    private var channel: String? = null
    private val main = Handler(Looper.getMainLooper())

    @Implementation fun __constructor__(config: RtcEngineConfig) { handler = config.mEventHandler; last = this }
    @Implementation fun reinitialize(context: Context?, appId: String?, h: IRtcEngineEventHandler?) { handler = h; channel = null; last = this }
    @Implementation fun joinChannel(token: String?, channelName: String?, info: String?, uid: Int, options: ChannelMediaOptions?): Int {
        if (channelName.isNullOrEmpty() || token == null) return -2
        channel = channelName
        main.post {
            handler?.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING, Constants.CONNECTION_CHANGED_CONNECTING)
            handler?.onJoinChannelSuccess(channelName, if (uid == 0) 1000 else uid, 0)
            handler?.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS)
        }
        return 0
    }
    @Implementation fun leaveChannel(): Int {
        if (channel == null) return 0
        channel = null
        main.post {
            handler?.onLeaveChannel(IRtcEngineEventHandler.RtcStats())
            handler?.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL)
        }
        return 0
    }
    @Implementation fun enableLocalAudio(enabled: Boolean): Int {
        val state = if (enabled) Constants.LOCAL_AUDIO_STREAM_STATE_CAPTURING else Constants.LOCAL_AUDIO_STREAM_STATE_STOPPED
        main.post { handler?.onLocalAudioStateChanged(state, 0) }
        return 0
    }
    @Implementation fun removeHandler(h: IRtcEngineEventHandler?) { if (handler === h) handler = null }
    @Implementation fun setDefaultAudioRoutetoSpeakerphone(on: Boolean) = 0
    @Implementation fun enableAudioVolumeIndication(interval: Int, smooth: Int, vad: Boolean) = 0
    @Implementation fun setChannelProfile(profile: Int) = 0
    @Implementation fun setAudioProfile(profile: Int, scenario: Int) = 0
    @Implementation fun enableVideo() = 0
    @Implementation fun disableVideo() = 0
    @Implementation fun stopEffect(id: Int) = 0
    @Implementation fun doDestroy() { handler = null }

    companion object {
        var last: ShadowAgoraRtcEngine? = null
        @JvmStatic @Implementation fun initializeNativeLibs() = true
        @JvmStatic @Implementation fun __staticInitializer__() {}
    }
}
