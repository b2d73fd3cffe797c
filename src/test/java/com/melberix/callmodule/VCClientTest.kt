/*
 * Drives the voice-call client end to end, with the RTC engine shadowed and a local backend.
 * Signalling messages go in as JSON through receiveCallMessage. The listener records each state,
 * the dependency stub captures every message sent back to the caller, and Retrofit sends HTTP
 * requests to the host named in env_config.json. Replies arrive as posted callbacks, so the tests
 * keep idling the main looper.
 */
package com.melberix.callmodule

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melberix.callmodule.constant.VCCallType
import com.melberix.callmodule.constant.VCStatus
import com.melberix.callmodule.entity.VCCommonConfig
import com.melberix.callmodule.entity.VCScreenShareBusinessStatus
import com.melberix.callmodule.entity.VCUserInfo
import com.melberix.callmodule.interfaces.IVCDependencies
import com.melberix.callmodule.listener.OnCallStateChangedListener
import com.melberix.callmodule.ui.widgets.videotalking.VCVideoTalkingActionsView
import com.melberix.backend.Backend
import com.melberix.rtcsdk.ShadowAgoraRtcEngine
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAgoraRtcEngine::class])
class VCClientTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** The backend replacement (stored channels: the teacher is in ch1, not in ch2), at the API host of the app's env settings. */
    private val backend = Backend.start()
    /**
     * env_config.json names the active environment under "default"; that object's api.host becomes
     * the Retrofit base URL.
     */
    private val apiHost = JSONObject(app.assets.open("env_config.json").reader().readText())
        .let { it.getJSONObject(it.getString("default")) }.getJSONObject("api").getString("host")
    /**
     * Holds every content map passed to sendCallMessage; the tests compare their "status" values.
     */
    private val sent = mutableListOf<Map<String, Any>>()
    private val states = mutableListOf<VCStatus>()
    /**
     * Only sendCallMessage and getApiService do work here; the logging and screen-share hooks are
     * no-ops.
     */
    private val deps = object : IVCDependencies {
        override fun getCurrentStudentInfo() = VCUserInfo("小明", null)
        override fun sendCallMessage(callType: VCCallType, contentMap: Map<String, Any>) { sent += contentMap }
        override fun sendScreenShareMessage(contentMap: Map<String, Any>) {}
        // Builds a new Retrofit with the Gson converter on each call, always based at apiHost.
        override fun <T> getApiService(clazz: Class<T>): T =
            Retrofit.Builder().baseUrl(apiHost).addConverterFactory(GsonConverterFactory.create()).build().create(clazz)
        override fun reportBusinessLog(eventName: String, extraMap: Map<String, String>) {}
        override fun reportTechnicalLog(contentMap: MutableMap<String, String>, tagName: String?) {}
        override fun reportModuleLoadTime(statModuleType: String, statModuleStep: String, statModuleTime: Double?, agoraRTC: String,
                                          RTCType: String, vcSignalLinkType: String?, code: String?, result: String?) {}
    }
    /**
     * The client is built and its listener added when the test instance is constructed, so every
     * state from the first incoming call is recorded. The first two config values come back as the
     * set_url headers of the token and teacher-check requests.
     */
    private val client = VCClientManager.createNewInstance().apply {
        init(app, VCCommonConfig("tanyue", "melberix", "agora-app", false), deps)
        addOnCallStateChangedListener(object : OnCallStateChangedListener {
            override fun onCallStateChanged(state: VCStatus) { states += state }
            override fun onScreenStateChanged(state: VCScreenShareBusinessStatus) {}
        })
    }
    /**
     * This is the top page that the incoming call card attaches to, and its views are looked up
     * through it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun tearDown() {
        client.destroy()
        Backend.stop()
    }

    /**
     * A null rtcId becomes an unquoted JSON null; call("ch1", 1) sends
     * {"rtcId":"ch1","status":1,...}. Status 1 rings and 2 cancels.
     */
    private fun call(rtcId: String?, status: Int) = client.receiveCallMessage(
        VCCallType.VOICE_CALL, """{"rtcId":${rtcId?.let { "\"$it\"" }},"status":$status,"caller":"t9","callee":"s1","name":"王老师"}"""
    )

    private fun click(id: Int) {
        // Idling also runs any pending UI posts before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the buttons drop clicks within 500 ms
        activity.findViewById<View>(id).performClick()
    }

    /** Runs the main looper until the HTTP replies have been delivered. */
    private fun waitFor(done: () -> Boolean) {
        // Makes at most 200 rounds of roughly 10 ms each and returns quietly on timeout, leaving
        // the assertions that follow to report the failure.
        repeat(200) { if (done()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    /** The teacher calls, the student accepts, the call connects through RTC, the student hangs up. */
    @Test
    fun voiceCallIsAcceptedConnectedAndHungUp() {
        // Granted before accepting; the rejection and card tests never accept and do without it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        call("ch1", 1)
        assertEquals("王老师", activity.findViewById<TextView>(R.id.vc_tv_name).text)
        click(R.id.vc_btn_accept)
        // Accepting makes two requests plus a status-3 reply, and waiting for both makes the
        // destructuring below see them.
        waitFor { backend.calls.size == 2 && sent.isNotEmpty() }
        assertEquals(listOf(VCStatus.INCOMING_VOICE, VCStatus.CONNECTING_VOICE, VCStatus.CONNECTED_VOICE), states)
        // Takes the first two recorded requests in arrival order: the token request, then the
        // teacher check.
        val (token, check) = backend.calls
        assertEquals("/voice-call/token ch1 tanyue", "${token.path} ${token.query["rtcId"]} ${token.headers["set_url"]}")
        assertEquals("/voice-call/teacher-in-channel ch1 melberix", "${check.path} ${check.query["rtcId"]} ${check.headers["set_url"]}")
        click(R.id.vc_btn_hang_up)
        assertEquals(VCStatus.IDLE, states.last())
        // Status 3 is sent on connecting and 5 on ending.
        assertEquals(listOf(3, 5), sent.map { it["status"] })
        // The one second that click idles between connecting and hanging up shows up as a duration
        // of 1.
        assertEquals(mapOf("rtcId" to "ch1", "status" to 5, "caller" to "t9", "callee" to "s1", "duration" to 1L), sent[1])
        // The call card is gone from the page after hang-up.
        assertNull(activity.findViewById<View>(R.id.vc_ll_card))
    }

    /** A teacher who is not in the channel after the join ends the call; a token the service refuses ends it before any join. */
    @Test
    fun callEndsWhenTeacherAbsentOrTokenRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        call("ch2", 1)
        click(R.id.vc_btn_accept)
        // In ch2 the backend reports the teacher absent, so the call connects and then falls to
        // IDLE.
        waitFor { states.last() == VCStatus.IDLE }
        assertEquals(listOf(VCStatus.INCOMING_VOICE, VCStatus.CONNECTING_VOICE, VCStatus.CONNECTED_VOICE, VCStatus.IDLE), states)
        assertEquals(listOf(3, 5), sent.map { it["status"] })
        // Both lists are cleared so the second scenario is checked on its own.
        states.clear(); sent.clear()
        // The token for ch404 is refused, so the state goes from CONNECTING straight to IDLE and
        // only status 5 is sent.
        call("ch404", 1)
        click(R.id.vc_btn_accept)
        waitFor { states.last() == VCStatus.IDLE }
        assertEquals(listOf(VCStatus.INCOMING_VOICE, VCStatus.CONNECTING_VOICE, VCStatus.IDLE), states)
        assertEquals(listOf(5), sent.map { it["status"] })
    }

    /** Signalling rules: no channel, no call; a second call while ringing is ignored; only the ringing channel's cancel ends it; reject tells the teacher. */
    @Test
    fun signallingRules() {
        // A message with no channel produces no state change at all.
        call(null, 1)
        assertTrue(states.isEmpty())
        call("ch1", 1)
        // While ch1 rings, both the invite and the cancel for ch2 are ignored.
        call("ch2", 1)
        call("ch2", 2)
        assertEquals(listOf(VCStatus.INCOMING_VOICE), states)
        call("ch1", 2)
        assertEquals(listOf(VCStatus.INCOMING_VOICE, VCStatus.IDLE), states)
        call("ch1", 1)
        click(R.id.vc_btn_reject)
        assertEquals(VCStatus.IDLE, states.last())
        // Rejecting sends a single status-4 message with no duration key.
        assertEquals(listOf(mapOf("rtcId" to "ch1", "status" to 4, "caller" to "t9", "callee" to "s1")), sent)
    }

    /** A page opened while a call is on gets the call card, so the call keeps its controls there. */
    @Test
    fun callCardMovesToTheNewTopPage() {
        call("ch1", 1)
        // Opening a second page while ringing: the name view is found there. The nullable lookup
        // turns a missing card into a failed assertion instead of an exception.
        val next = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        assertEquals("王老师", next.findViewById<TextView?>(R.id.vc_tv_name)?.text)
    }

    /** Video call actions: microphone toggles with its label; an unavailable camera only reports the click. */
    @Test
    fun videoTalkingActionsToggle() {
        val events = mutableListOf<String>()
        val view = VCVideoTalkingActionsView(activity).apply {
            onActionClickListener = object : VCVideoTalkingActionsView.OnActionClickListener {
                override fun openMicrophone() { events += "mic on" }
                override fun closeMicrophone() { events += "mic off" }
                override fun openCamera() { events += "camera on" }
                override fun closeCamera() { events += "camera off" }
                override fun changeCamera() { events += "change" }
                override fun onCameraUnavailableClick() { events += "camera unavailable" }
                override fun endCall() { events += "end" }
            }
        }
        // Idles one second before each tap, as click does.
        fun tap(id: Int) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); view.findViewById<View>(id).performClick() }
        tap(R.id.vc_iv_switch_microphone)
        // The first tap calls closeMicrophone and switches the label to vc_close_microphone.
        assertEquals(activity.getString(R.string.vc_close_microphone), view.findViewById<TextView>(R.id.vc_tv_switch_microphone).text)
        view.updateCameraAvailability(false)
        tap(R.id.vc_iv_switch_camera)
        // With the camera unavailable, the tap leaves it unselected and calls only
        // onCameraUnavailableClick.
        assertFalse(view.findViewById<View>(R.id.vc_iv_switch_camera).isSelected)
        assertEquals(listOf("mic off", "camera unavailable"), events)
    }
}
