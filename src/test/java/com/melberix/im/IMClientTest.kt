/*
 * Tests IMClient, the facade that routes login, presence, sending and receiving to one or more
 * IMEngine instances. The first three tests use HuanXinEngine against the local Backend, with an
 * ImTeacher acting as the other party. Results arrive on listener threads, so they are appended to
 * a synchronized events list that waitFor polls. The last two tests use stub engines to check
 * IMClient's own handling: one send report across engines, and removing listeners during dispatch.
 */
package com.melberix.im

import android.app.Application
import cn.melberix.cv.imview.ImSettings
import cn.melberix.cv.imview.ImTeacher
import com.melberix.backend.Backend
import com.melberix.im.engine.HuanXinEngine
import com.melberix.im.engine.IMEngine
import com.melberix.im.listener.IMConnectionListener
import com.melberix.im.listener.IMLoginListener
import com.melberix.im.listener.IMLogoutListener
import com.melberix.im.listener.IMPresenceListener
import com.melberix.im.listener.IMReceiveMessageListener
import com.melberix.im.listener.IMSendMessageListener
import com.melberix.im.listener.OnReceiveMessageListener
import com.melberix.im.model.IMMessage
import com.melberix.im.model.IMPresence
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IMClientTest {
    /**
     * JUnit makes a new instance per test, so the backend starts before every test body, and
     * tearDown stops it after IMClient is destroyed.
     */
    private val backend = Backend.start()
    private val teacher = ImTeacher()
    private val app: Application = RuntimeEnvironment.getApplication()
    private val restHost = ImSettings.restHost(app)
    /**
     * Synchronized because engine callbacks may run off the test thread. Assertions read a copy
     * made with toList.
     */
    private val events = Collections.synchronizedList(mutableListOf<String>())

    @After
    fun tearDown() {
        IMClient.destroy()
        Backend.stop()
    }

    /**
     * This polls every 20 ms and fails through check with the waited-for name after 10 s.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private val loginListener = object : IMLoginListener {
        override fun onLoginSuccess(engine: IMEngine) { events += "login" }
        override fun onLoginFailed(engine: IMEngine, code: Int, reason: String) { events += "login failed $code" }
    }

    private val sendListener = object : IMSendMessageListener {
        override fun onSendMessageSuccess(message: IMMessage) { events += "sent ${message.id}" }
        override fun onSendMessageFailed(message: IMMessage, code: Int, reason: String) { events += "failed ${message.id} $code" }
    }

    /** Over the engine the student logs in with the issued token, sees the teacher's presence, sends a message that
     * reaches the teacher, and hears each teacher message once even when it is delivered twice. */
    @Test
    fun engineLogsInSendsAndReceivesEachMessageOnce() {
        val received = Collections.synchronizedList(mutableListOf<IMMessage>())
        IMClient.init(app, HuanXinEngine("app-key", restHost, null, null))
        IMClient.addOnReceiveMessageListener(object : OnReceiveMessageListener {
            override fun onReceiveMessage(message: IMMessage) { received += message }
            override fun onRecallMessage(message: IMMessage) {}
        })
        IMClient.login(teacher.student, teacher.studentToken(), loginListener)
        // Waits for both the callback and the client's login and connection states.
        waitFor("login") { "login" in events && IMClient.isLogin() && IMClient.isConnected() }

        IMClient.subscribePresences(arrayListOf(teacher.imId), object : IMPresenceListener {
            override fun onPresenceUpdated(presences: List<IMPresence>) { presences.forEach { events += "${it.publisherId} online ${it.isOnline()}" } }
            override fun onPresenceFailed(publisherId: String, reason: String) { events += "presence failed" }
        })
        IMClient.sendMessage(IMMessage("m1", "1", teacher.student, teacher.imId, 1L, """{"type":1,"value":"老师好"}"""), sendListener)
        // The send result and the teacher's presence update can arrive in either order, so both
        // are awaited together.
        waitFor("sent") { "sent m1" in events && "t-7 online true" in events }
        assertEquals("""{"type":1,"value":"老师好"}""", teacher.received().single().getString("body"))

        val id = teacher.reply("收到")
        // Resending with the same msgId delivers the same message twice. The count of 1 below
        // shows IMClient drops the duplicate.
        teacher.reply("收到", msgId = id)
        teacher.reply("开始上课")
        // Waits for the last reply, by which time the earlier ones have been handled.
        waitFor("replies") { received.any { it.content!!.contains("开始上课") } }
        assertEquals(1, received.count { it.id == id })
        assertEquals(teacher.imId, received.first().fromId)
    }

    /** Logging in before init is an error; a token the server never issued is refused. */
    @Test
    fun loginNeedsInitAndAnIssuedToken() {
        // Before init, even the two-argument login throws.
        assertThrows(RuntimeException::class.java) { IMClient.login(teacher.student, "t") }
        IMClient.init(app, HuanXinEngine("app-key", restHost, null, null))
        IMClient.login(teacher.student, "forged", loginListener)
        // The server refuses the unissued token with code 401.
        waitFor("refusal") { "login failed 401" in events }
        assertTrue(!IMClient.isLogin())
    }

    /** Logged in on another device: the connection drops with code 206 and the session is gone. */
    @Test
    fun loginElsewhereDisconnectsWith206() {
        IMClient.init(app, HuanXinEngine("app-key", restHost, null, null))
        IMClient.addConnectionListener(object : IMConnectionListener {
            override fun onConnected(engine: IMEngine) {}
            override fun onDisconnected(engine: IMEngine, code: Int) { events += "disconnected $code" }
        })
        IMClient.login(teacher.student, teacher.studentToken(), loginListener)
        waitFor("login") { IMClient.isLogin() }
        // The teacher side logs the student in again, and the first session gets disconnected with
        // code 206.
        teacher.studentLogsInElsewhere()
        waitFor("kick") { "disconnected 206" in events }
        assertTrue(!IMClient.isLogin())
    }

    /** With two engines a send is reported once: success on the first engine that succeeds, failure only when both failed. */
    @Test
    fun sendIsReportedOnceAcrossEngines() {
        class Engine(val code: Int?) : IMEngine {
            override fun init(application: Application, receiveListener: IMReceiveMessageListener, connectionListener: IMConnectionListener) {}
            override fun login(account: String, token: String, listener: IMLoginListener?) {}
            override fun isLogin() = true
            override fun isConnected() = true
            override fun subscribePresences(users: ArrayList<String>, listener: IMPresenceListener) {}
            override fun logout(listener: IMLogoutListener?) {}
            override fun destroy() {}
            override fun sendMessage(message: IMMessage, listener: IMSendMessageListener) {
                // A stub that fails with its code, or succeeds when the code is null.
                if (code == null) listener.onSendMessageSuccess(message) else listener.onSendMessageFailed(message, code, "down")
            }
        }
        // Both engines succeed and only one "sent" is reported.
        IMClient.init(app, Engine(null), Engine(null))
        IMClient.sendMessage(IMMessage("a"), sendListener)
        // Destroyed between cases so that each init starts with a fresh set of engines.
        IMClient.destroy()
        // The first engine succeeds and the second fails, yet only the success is reported.
        IMClient.init(app, Engine(null), Engine(3))
        IMClient.sendMessage(IMMessage("b"), sendListener)
        IMClient.destroy()
        IMClient.init(app, Engine(2), Engine(3))
        IMClient.sendMessage(IMMessage("c"), sendListener)
        // When both fail, one failure is reported, carrying the second engine's code 3 and not the
        // first's 2.
        assertEquals(listOf("sent a", "sent b", "failed c 3"), events.toList())
    }

    /** A receive listener that removes itself on a message leaves the next listener served. */
    @Test
    fun listenerRemovingItselfLeavesTheOthersServed() {
        // This captures the receive listener IMClient gives the engine, so the test can push
        // messages through it directly.
        lateinit var engineListener: IMReceiveMessageListener
        IMClient.init(app, object : IMEngine {
            override fun init(application: Application, receiveListener: IMReceiveMessageListener, connectionListener: IMConnectionListener) {
                engineListener = receiveListener
            }
            override fun login(account: String, token: String, listener: IMLoginListener?) {}
            override fun isLogin() = true
            override fun isConnected() = true
            override fun subscribePresences(users: ArrayList<String>, listener: IMPresenceListener) {}
            override fun logout(listener: IMLogoutListener?) {}
            override fun sendMessage(message: IMMessage, listener: IMSendMessageListener) {}
            override fun destroy() {}
        })
        IMClient.addOnReceiveMessageListener(object : OnReceiveMessageListener {
            // Removes itself while IMClient is still dispatching m1 to its listeners.
            override fun onReceiveMessage(message: IMMessage) { events += "once ${message.id}"; IMClient.removeOnReceiveMessageListener(this) }
            override fun onRecallMessage(message: IMMessage) {}
        })
        IMClient.addOnReceiveMessageListener(object : OnReceiveMessageListener {
            override fun onReceiveMessage(message: IMMessage) { events += "other ${message.id}" }
            override fun onRecallMessage(message: IMMessage) {}
        })
        engineListener.onReceiveMessage(IMMessage("m1"))
        engineListener.onReceiveMessage(IMMessage("m2"))
        // m1 reaches both listeners and m2 only the remaining one, so removal during dispatch
        // neither skips the next listener nor repeats a delivery.
        assertEquals(listOf("once m1", "other m1", "other m2"), events.toList())
    }
}
