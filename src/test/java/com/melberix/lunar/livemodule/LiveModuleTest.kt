package com.melberix.lunar.livemodule

import android.app.Application
import android.os.Looper
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.SilentLoginResultVO
import cn.melberix.android.account.util.PlatformConfig
import com.google.gson.JsonObject
import com.melberix.backend.Backend
import com.melberix.im.IMClient
import com.melberix.im.engine.IMEngine
import com.melberix.im.listener.IMConnectionListener
import com.melberix.im.listener.IMLoginListener
import com.melberix.im.listener.IMLogoutListener
import com.melberix.im.listener.IMPresenceListener
import com.melberix.im.listener.IMReceiveMessageListener
import com.melberix.im.listener.IMSendMessageListener
import com.melberix.im.model.IMMessage
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.data.IMCommandHandler
import com.melberix.lunar.livemodule.data.IMHandsUpMsg
import com.melberix.lunar.livemodule.data.LiveApiBaseBean
import com.melberix.lunar.livemodule.data.LiveApiRoomBean
import com.melberix.lunar.livemodule.data.LiveDataCountEnum
import com.melberix.lunar.livemodule.data.LiveEditState
import com.melberix.lunar.livemodule.data.LiveStreamBean
import com.melberix.lunar.livemodule.data.LiveUserBean
import com.melberix.lunar.livemodule.view.ILiveStreamViewCallback
import com.melberix.lunar.livemodule.view.ILiveUserViewCallback
import com.melberix.lunar.retro2.interceptor.HostInterceptor
import com.melberix.lunar.util.BcmHelperV2
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.Utils
import okhttp3.Interceptor
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.melberix.rtcsdk.ShadowAgoraRtcEngine
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The live-room service through the module's own entry, LiveManager, as the course's live
 * component drives it: enter the room, the heartbeat that refreshes attendees and the on-stage
 * list, a student's edit state, class reports, hands up to the teacher, leaving; against the
 * backend replacement's stored rooms. The RTC room is the rtcsdk's Agora engine on its test shadow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAgoraRtcEngine::class])
class LiveModuleTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val sent = mutableListOf<IMMessage>()

    @Before
    fun setUp() {
        Backend.start()
        Utils.init(app)
        com.blankj.utilcode.util.Utils.init(app)
        val settings = JSONObject(app.assets.open("env_config.json").reader().readText())
        PlatformConfig.setContext(app)
        PlatformConfig.setBaseUrl(settings.getJSONObject(settings.getString("default")).getJSONObject("api").getString("host"))
        PlatformConfig.clear()
        val config = BcmHelperV2.getConfigVO(app)
        // as MainApplication.initOkhttp: the host rewrite, and the account token as CookieInterceptor sends it
        runCatching {
            RetrofitManager.init(app, config.isRelease, config.api.host, HostInterceptor(config.env), Interceptor { chain ->
                val token = PlatformConfig.getTokenValue()
                chain.proceed(if (token.isNullOrEmpty()) chain.request() else chain.request().newBuilder().header("authorization", token).build())
            })
        }
        IMClient.init(app, Recorder())
        signIn()
    }

    @After
    fun tearDown() {
        LiveManager.release()
        IMClient.destroy()
        PlatformConfig.clear()
        Backend.stop()
    }

    private fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5)
        }
    }

    private fun signIn() {
        val phone = "13800001001"
        var done = false
        MelbeRixAccount.getSilentLoginCapcha(null, phone, { done = true }, { _, _ -> done = true })
        until("code") { done }
        var vo: SilentLoginResultVO? = null
        MelbeRixAccount.silentLogin(phone, Backend.sms[phone], listOf(), { vo = it }, { c, _ -> error(c) })
        until("sign-in") { vo != null }
    }

    private fun room(): JsonObject = Backend.db.getAsJsonObject("live").getAsJsonObject("rooms").getAsJsonObject("1610")
    private fun attendee(uid: String) = room().getAsJsonArray("attendees").map { it.asJsonObject }.first { it["uid"].asString == uid }
    private fun editMessages() = sent.count { it.targetId == "teacher_9" && it.content!!.contains("class_edit_status") }
    private fun calls(path: String) = Backend.calls.count { it.path == path }

    /** Enters room 1610 the way CSLiveView does and waits for the answer. */
    private fun enter(roomId: String = "1610"): LiveApiBaseBean<LiveApiRoomBean>? {
        LiveManager.initSdk(roomId, "1222")
        var got: Any? = Unit
        LiveManager.roomService!!.requestApiLoginRoom(LiveManager.roomId, LiveManager.courseId) { got = it }
        until("login_room") { got != Unit }
        @Suppress("UNCHECKED_CAST")
        return got as LiveApiBaseBean<LiveApiRoomBean>?
    }

    /** Entering joins the stored room; the heartbeat then loads attendees and the on-stage stream; leaving marks the student offline. */
    @Test
    fun enterHeartbeatAttendeesAndLeave() {
        val streams = mutableListOf<String>()
        val entered = mutableListOf<String>()
        val result = enter()
        LiveManager.streamService!!.setStreamCallback(object : ILiveStreamViewCallback {
            override fun onStreamAdd(stream: LiveStreamBean) { streams += "add ${stream.streamId}" }
            override fun onStreamRemove(stream: LiveStreamBean) { streams += "remove ${stream.streamId}" }
        })
        LiveManager.userService!!.addCallback(object : ILiveUserViewCallback {
            override fun onUserInfoUpdate(user: LiveUserBean) {}
            override fun onUserEnter(user: LiveUserBean) { entered += user.uid }
        })
        assertEquals(true, result?.success)
        assertEquals("131", result?.data?.current_step_id)
        assertEquals(1, attendee("student_1001")["online_state"].asInt)
        // then the RTC room, as CSLiveView does
        LiveManager.roomService!!.loginRoom(LiveManager.roomId, LiveManager.userId, "李小月")
        val rtc = ShadowAgoraRtcEngine.last!!
        assertTrue(rtc.handler != null)

        until("attendees and streams") { LiveManager.userService?.teacher != null && streams.isNotEmpty() }
        assertEquals("王老师", LiveManager.userService!!.teacher!!.nick_name)
        assertEquals(listOf("student_1002", "student_1001"), entered)
        assertEquals(listOf("add stream_teacher_9"), streams)
        assertTrue(attendee("student_1001").has("last_beat"))

        // the teacher leaves the stage: the next seq more than one step on makes the list reload
        room().add("join_live_list", com.google.gson.JsonArray())
        room().addProperty("join_live_list_seq", 9)
        until("stage cleared") { streams.size == 2 }
        assertEquals("remove stream_teacher_9", streams[1])

        LiveManager.roomService!!.requestApiLevelRoom()
        until("leave") { attendee("student_1001")["online_state"].asInt == 2 }
        LiveManager.release()
        until("rtc room left") { rtc.handler == null }
    }

    /** An unknown room answers code 10006: the room id stays as asked and no heartbeat starts. */
    @Test
    fun unknownRoomIsRefused() {
        val result = enter("999")
        assertEquals(false, result?.success)
        assertEquals(10006, result?.code)
        assertEquals("999", LiveManager.roomId)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, calls("/edu_room/heartbeat"))
    }

    /** A student's edit state reaches the server once per change and then the local user; a repeat is skipped. */
    @Test
    fun editStateIsSentOncePerChange() {
        enter()
        // entering restores the stored edit state (none) once
        until("restored") { editMessages() == 1 }
        val before = calls("/edu_room/set_user_info")
        val shown = mutableListOf<Boolean>()
        LiveManager.userService!!.addCallback(object : ILiveUserViewCallback {
            override fun onUserInfoUpdate(user: LiveUserBean) {}
            override fun onUserEnter(user: LiveUserBean) {}
            override fun onEditStateShowStatusChanged(shouldShow: Boolean) { shown += shouldShow }
        })
        LiveManager.userService!!.requestApiUpdateMineEditStatus(LiveEditState.CODING)
        until("coding") { attendee("student_1001")["coding"].asInt == 1 && LiveManager.userService!!.userMe?.coding == 1 }
        LiveManager.userService!!.requestApiUpdateMineEditStatus(LiveEditState.CODING)
        LiveManager.userService!!.requestApiUpdateMineEditStatus(LiveEditState.CODE_FINISH)
        // each change then goes to everyone in the room over IM
        until("finished") { attendee("student_1001")["coding"].asInt == 2 && editMessages() == 3 }
        assertEquals(before + 2, calls("/edu_room/set_user_info"))
        assertEquals(listOf(false, true), shown)
    }

    /** Class reports: speaking counts add up; class hours are held back until more than 180 s have passed. */
    @Test
    fun classReportsCountAndThrottle() {
        enter()
        var done = 0
        LiveManager.statusService!!.requestApiSetLiveDataCount(LiveDataCountEnum.SPEAK_NUM) { done++ }
        LiveManager.statusService!!.requestApiSetLiveDataCount(LiveDataCountEnum.SPEAK_NUM) { done++ }
        LiveManager.statusService!!.requestApiSetLiveDataCount(LiveDataCountEnum.CLASS_HOURS) { done++ }
        until("reports") { done == 3 }
        val report = Backend.db.getAsJsonObject("live").getAsJsonArray("reports").map { it.asJsonObject }.single()
        assertEquals(2, report["speeknum"].asInt)
        assertFalse(report.has("classhours"))
    }

    /** Hands up goes to the room's teacher as a class_handup command from this student. */
    @Test
    fun handsUpReachesTheTeacher() {
        enter()
        until("teacher") { LiveManager.userService?.teacher != null }
        IMCommandHandler.ClassHandsUpHandler.send(IMHandsUpMsg(stepId = "131"))
        val msg = sent.single { it.content!!.contains("class_handup") }
        assertEquals("teacher_9", msg.targetId)
        val body = JSONObject(msg.content!!)
        assertEquals("1610", body.getString("roomId"))
        assertEquals("student_1001", body.getString("fromUserId"))
        assertEquals("131", body.getJSONObject("content").getString("stepId"))
        assertNull(LiveManager.userService!!.assistant)
    }

    /** The app's IM as the live commands meet it: every message sent is kept. */
    private inner class Recorder : IMEngine {
        override fun init(application: Application, receiveListener: IMReceiveMessageListener, connectionListener: IMConnectionListener) {}
        override fun login(account: String, token: String, listener: IMLoginListener?) {}
        override fun isLogin() = true
        override fun isConnected() = true
        override fun subscribePresences(users: ArrayList<String>, listener: IMPresenceListener) {}
        override fun logout(listener: IMLogoutListener?) {}
        override fun sendMessage(message: IMMessage, listener: IMSendMessageListener) { sent += message; listener.onSendMessageSuccess(message) }
        override fun destroy() {}
    }
}
