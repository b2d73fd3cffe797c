package com.melberix.lunar.webview

import android.app.Activity
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.melberix.lunar.event.KNWorkSaveEV
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import wendu.dsbridge.X5DWebView

/**
 * The web containers' native side: the step bridges are called the way a page calls them, through the
 * dsBridge object "_dsbridge" (method name, JSON argument), and the answer is read back.
 */
@RunWith(RobolectricTestRunner::class)
class LunarWebBridgesTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private class Recorder : H5QuestionTemplateJsInterface {
        val calls = mutableListOf<String>()
        override fun answerResult(result: String) { calls += "answer:$result" }
        override fun loadComplete() { calls += "complete" }
        override fun loadFailure() { calls += "failure" }
    }

    /** What _dsbridge.call answers to the page. */
    private fun pageCalls(web: X5DWebView, method: String, data: Any): JSONObject {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        return JSONObject(call.invoke(bridge, method, JSONObject().put("data", data).toString()) as String)
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The H5 template step (CSH5TemplateStepFragment adds H5QuestionTemplate without a namespace). */
    @Test
    fun templateStepBridgeRoutesThePageMessages() {
        val recorder = Recorder()
        val web = X5DWebView(activity)
        web.addJavascriptObject(H5QuestionTemplate(activity, recorder), null)

        val answer = JSONObject().put("method", "answer_finish").put("data", JSONObject().put("right", true).put("score", 80))
        assertEquals(0, pageCalls(web, "webview_call_sync", answer).getInt("code"))
        pageCalls(web, "webview_call_sync", JSONObject().put("method", "load_complete").put("data", ""))
        pageCalls(web, "webview_call_sync", JSONObject().put("method", "load_failure").put("data", 0))

        assertEquals(3, recorder.calls.size)
        assertEquals(JSONObject("{\"right\":true,\"score\":80}").toString(), JSONObject(recorder.calls[0].removePrefix("answer:")).toString())
        assertEquals(listOf("complete", "failure"), recorder.calls.drop(1))
    }

    /** A message without data, an unknown method, or text that is no JSON reaches nothing and answers null. */
    @Test
    fun templateStepBridgeIgnoresBadMessages() {
        val recorder = Recorder()
        val web = X5DWebView(activity)
        web.addJavascriptObject(H5QuestionTemplate(activity, recorder), null)

        val noData = pageCalls(web, "webview_call_sync", JSONObject().put("method", "answer_finish"))
        assertEquals(0, noData.getInt("code"))
        assertTrue(noData.isNull("data"))
        pageCalls(web, "webview_call_sync", JSONObject().put("method", "close").put("data", 1))
        pageCalls(web, "webview_call_sync", "not json")
        assertTrue(recorder.calls.isEmpty())
        // a method the page names that no bridge object has
        assertEquals(-1, pageCalls(web, "answer_finish", "{}").getInt("code"))
    }

    /** The native_lifecycle message the page receives last: [method, payload]. */
    private fun lastLifecycle(web: X5DWebView): JSONArray {
        shadowOf(Looper.getMainLooper()).idle()
        val js = shadowOf(web).lastEvaluatedJavascript
        val info = JSONObject(js.removePrefix("window._handleMessageFromNative(").removeSuffix(")"))
        assertEquals("native_lifecycle", info.getString("method"))
        return JSONArray(info.getString("data"))
    }

    /** The general page's resume and pause reach the page's native_lifecycle handler; a work saved meanwhile goes with the next resume only. */
    @Test
    fun lifecycleTrackTellsThePageResumeAndPause() {
        val web = X5DWebView(activity)
        pageCalls(web, "_dsb.dsinit", "")
        val track = WebLifecycleTrack()
        try {
            EventBus.getDefault().post(KNWorkSaveEV(42L, "my work"))
            track.onResume(web)
            lastLifecycle(web).let {
                assertEquals("ON_RESUME", it.getString(0))
                assertEquals(42L, it.getJSONObject(1).getLong("workId"))
                assertEquals("my work", it.getJSONObject(1).getString("workName"))
            }
            track.onPause(web)
            lastLifecycle(web).let { assertEquals("ON_PAUSE", it.getString(0)); assertTrue(it.isNull(1)) }
            track.onResume(web)
            lastLifecycle(web).getJSONObject(1).let { assertEquals(-1L, it.getLong("workId")); assertEquals("", it.getString("workName")) }
        } finally {
            track.onDestroy()
        }
    }
}
