package com.melberix.toolssdk.evolving

import android.bluetooth.BluetoothManager
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.melberix.toolssdk.evolving.android.env.CTHostEnvUtils
import com.melberix.toolssdk.evolving.android.loadspeed.prewebview.InstanceWebView
import com.melberix.toolssdk.evolving.manager.CMToolType
import com.melberix.toolssdk.evolving.manager.compan.CMToolsManagerCompanionImpl
import com.melberix.toolssdk.evolving.web.callnative.jsobs.CTJsObBluetooth
import com.melberix.toolssdk.manager.CMTEnvMode
import com.melberix.toolssdk.model.dsbridge.UserData
import com.taltaria.jdcrhttp.JdcrHttpManager
import org.json.JSONArray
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
import org.robolectric.Shadows.shadowOf
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The tools SDK companion as the course screens reach it (CourseEditorNotifyHelper, the course start's preload):
 * leaving a course ends the BLE course-companion mode the tool's bluetooth JS object set, and the KN editor shell is
 * preloaded into the single instance web view with the user's token and the course; the SDK's env moves its HTTP and
 * socket clients to that environment's hosts.
 */
@RunWith(RobolectricTestRunner::class)
class ToolsSdkCompanTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun tearDown() {
        InstanceWebView.destroyWebView(CMToolType.TANYUE_KN)
        InstanceWebView.enableKn = false
    }

    /** Calls a JSI method of the bluetooth object as the page does; returns its answer ({status, body}). */
    private fun pageCalls(call: (CTCompletionHandler<String>) -> Unit): JSONObject {
        val done = CountDownLatch(1)
        var answer = ""
        call(object : CTCompletionHandler<String> {
            override fun complete(retValue: String) { answer = retValue; done.countDown() }
            override fun complete() = done.countDown()
            override fun setProgressData(value: String) {}
        })
        assertTrue(done.await(5, TimeUnit.SECONDS))
        return JSONObject(answer)
    }

    @Test
    fun leavingTheCourseEndsTheBleCourseCompanionMode() {
        shadowOf(activity.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        val bluetooth = CTJsObBluetooth(null)
        CTJsObBluetooth.isInCourseCompanion = false
        // the tool asks whether its robot is connected: Bluetooth is on, none is, so it is answered "not connected"
        val connected = pageCalls { bluetooth.isConnect(JSONObject().put("localName", JSONArray().put("robot")), it) }
        assertEquals(2000, connected.getInt("status"))
        assertFalse(connected.getJSONObject("body").getBoolean("connected"))
        assertTrue(CTJsObBluetooth.isInCourseCompanion)
        CMToolsManagerCompanionImpl.notifyCourseState(true)
        assertTrue(CTJsObBluetooth.isInCourseCompanion)
        CMToolsManagerCompanionImpl.notifyCourseState(false)
        assertFalse(CTJsObBluetooth.isInCourseCompanion)
    }

    @Test
    fun aConnectNoDeviceAnswersIsReportedAsAFailedConnect() {
        val bluetooth = CTJsObBluetooth(null)
        val answer = pageCalls { bluetooth.connect(JSONObject().put("peripheralId", "AA:BB:CC:DD:EE:FF"), it) }
        assertEquals(7003, answer.getInt("status"))
        assertEquals("连接失败", answer.getJSONObject("body").getString("message"))
        // no peripheral id: the call fails before any connect
        val noId = pageCalls { bluetooth.connect(JSONObject().put("peripheralId", ""), it) }
        assertEquals(7003, noId.getInt("status"))
        assertEquals("数据异常", noId.getJSONObject("body").getString("message"))
    }

    @Test
    fun anUnreadableArgumentIsAnsweredAsAParseFailure() {
        val bluetooth = CTJsObBluetooth(null)
        // the page passes text that is no JSON object: 7053 (json parse failed), not an execution error
        assertEquals(7053, pageCalls { bluetooth.connect("robot", it) }.getInt("status"))
        assertEquals(7053, pageCalls { bluetooth.disconnect("robot", it) }.getInt("status"))
    }

    @Test
    fun switchingTheSdkEnvMovesTheHttpAndSocketClientsToThatHostSet() {
        CTHostEnvUtils.initInfo()
        CMToolsManagerCompanionImpl.env = CMTEnvMode.TEST03
        assertEquals("https://test3-api-creation.melberix.cn", JdcrHttpManager.instance().baseUrl)
        assertEquals("https://test3-cone-ai-web.melberix.cn", CTHostEnvUtils.getEnv().getHost().third)
        // plain TEST drops the numbered set's prefix again
        CMToolsManagerCompanionImpl.env = CMTEnvMode.TEST
        assertEquals("https://test-api-creation.melberix.cn", JdcrHttpManager.instance().baseUrl)
        CMToolsManagerCompanionImpl.env = CMTEnvMode.RELEASE
        assertEquals("https://api-creation.melberix.cn", JdcrHttpManager.instance().baseUrl)
    }

    @Test
    fun theKnShellIsPreloadedWithTheTokenAndCourseOnlyWhenEnabledAndSignedIn() {
        val course = "https://cdn.example/course/12.json"
        CMToolsManagerCompanionImpl.instancePreload(activity, UserData("tok-9", 9, null), CMToolType.TANYUE_KN, courseUrl = course)
        assertNull(InstanceWebView.getWebView(CMToolType.TANYUE_KN))

        InstanceWebView.enableKn = true
        CMToolsManagerCompanionImpl.instancePreload(activity, UserData(null, 9, null), CMToolType.TANYUE_KN, courseUrl = course)
        assertNull(InstanceWebView.getWebView(CMToolType.TANYUE_KN))
        assertEquals(9L, InstanceWebView.getUserData()?.userId)

        CMToolsManagerCompanionImpl.instancePreload(activity, UserData("tok-9", 9, null), CMToolType.TANYUE_KN, courseUrl = course)
        shadowOf(Looper.getMainLooper()).idle()
        val view = InstanceWebView.getWebView(CMToolType.TANYUE_KN)!!
        assertTrue(view.isInstance)
        assertTrue(view.lastLoadWorkParams!!.framework)
        assertTrue(view.lastLoadWorkParams!!.knDisabledSave)
        val url = Uri.parse(view.getLastUrl())
        assertEquals(course, url.getQueryParameter("courseUrl"))
        assertEquals("tok-9", url.getQueryParameter("token"))
        assertEquals("TANYUE_KN", url.getQueryParameter("toolType"))
        assertEquals(url.toString(), shadowOf(view.currentWebView).lastLoadedUrl)
    }
}
