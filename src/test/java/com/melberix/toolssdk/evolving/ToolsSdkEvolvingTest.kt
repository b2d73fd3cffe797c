/*
 * Checks that the common JS object, hung on a ToolsWebView's dWebView, answers the page's
 * asynchronous calls through the dsBridge. pageAsks drives the bridge as the page would, waits for
 * the answer on the main looper and unwraps the script that delivers it. Course info and the
 * new-work mode come from callbacks the test sets. An unset callback answers with no body, and a
 * throwing one answers with its message.
 */
package com.melberix.toolssdk.evolving

import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.melberix.toolssdk.evolving.web.callnative.jsobs.CTJsObCommon
import com.melberix.toolssdk.view.ToolsWebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The evolving layer's common JS object on the KN tool's web view, as the course step hangs it on
 * (CMToolsHelper): the page asks it for the course info and the new-work mode through the dsBridge.
 */
@RunWith(RobolectricTestRunner::class)
class ToolsSdkEvolvingTest {
    private lateinit var view: ToolsWebView
    /**
     * JUnit makes a new test instance for each test, so callbacks set in one test are not seen in
     * another. This is why the unset case at the start of the second test has no callback.
     */
    private val common = CTJsObCommon(null)

    @Before
    fun setUp() {
        view = ToolsWebView(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        // pageAsks addresses methods as namespace.method, so the object must be registered under
        // this namespace.
        view.dWebView.addJavascriptObject(common, CTJsObCommon.namespace)
    }

    /** The page calls an asynchronous native method; returns what its callback was answered ({status, body}). */
    private fun pageAsks(method: String): JSONObject {
        val bridge = shadowOf(view.dWebView).getJavascriptInterface("_dsbridge")
        // The bridge's call method is not public, so it is made accessible before being invoked.
        val call = bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        // The _dscbstub field makes the call asynchronous, so the answer comes back as evaluated
        // script rather than as a return value.
        call.invoke(bridge, method, JSONObject().put("data", JSONObject()).put("_dscbstub", "cb1").toString())
        // The answer is posted to the main looper and exists only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        val script = shadowOf(view.dWebView).lastEvaluatedJavascript.orEmpty()
        // The payload sits URI-encoded inside decodeURIComponent("..."). Cutting between these
        // markers and decoding gives JSON whose data field is itself a JSON string of {status,
        // body}.
        val answer = JSONObject(Uri.decode(script.substringAfter("decodeURIComponent(\"").substringBefore("\")")))
        return JSONObject(answer.getString("data"))
    }

    @Test
    fun pageReadsTheCourseInfoAndNewWorkModeTheStepSet() {
        common.setCourseInfoCallback { JSONObject().put("course_id", "c-7").put("step_name", "Loops") }
        common.setNewWorkModeCallback { false }
        val info = pageAsks("common.getCourseInfo")
        assertEquals(2000, info.getInt("status"))
        assertEquals("c-7", info.getJSONObject("body").getString("course_id"))
        assertEquals("Loops", info.getJSONObject("body").getString("step_name"))
        val mode = pageAsks("common.getNewWorkMode")
        assertEquals(2000, mode.getInt("status"))
        // The mode body is a bare boolean, not an object.
        assertFalse(mode.getBoolean("body"))
    }

    @Test
    fun unsetCallbackAnswersNoBodyAndAFailingOneAnswersTheError() {
        val unset = pageAsks("common.getCourseInfo")
        assertEquals(2000, unset.getInt("status"))
        // With no callback set, the status is still 2000 but the body key is missing.
        assertFalse(unset.has("body"))
        // error() throws IllegalStateException, and its message becomes body.message.
        common.setCourseInfoCallback { error("step gone") }
        val failed = pageAsks("common.getCourseInfo")
        assertEquals(7054, failed.getInt("status"))
        assertEquals("step gone", failed.getJSONObject("body").getString("message"))
    }
}
