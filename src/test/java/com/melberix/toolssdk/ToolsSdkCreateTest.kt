/*
 * Drives the editor flow under Robolectric. The work list page in WorkListFragment is made to send
 * OPEN_NEKO through the injected bridge object, which starts CreateBcmActivity for result, and the
 * editor's ToolsWebView is then fed the bridge calls a page would make. pageCalls invokes the
 * bridge's call method by reflection and idles the main looper, and lastNativeCall reads back what
 * native last sent the page. The editor sends a save when quit and finishes only once the page
 * answers it, on success and on failure alike, and a recreated editor must still hold a single
 * CreateBcmFragment.
 */
package com.melberix.toolssdk

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.melberix.toolssdk.activity.CreateBcmActivity
import com.melberix.toolssdk.fragment.CreateBcmFragment
import com.melberix.toolssdk.fragment.WorkListFragment
import com.melberix.toolssdk.manager.CMTEnvMode
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.view.ToolsWebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The work list opens the editor (CreateBcmActivity with CreateBcmFragment), which saves on quit. */
@RunWith(RobolectricTestRunner::class)
class ToolsSdkCreateTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The page calling native through the injected "_dsbridge" object. */
    private fun pageCalls(web: WebView, method: String, data: Any?, callback: String? = null): JSONObject {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        // The bridge is known only as a JavascriptInterface instance, so its two-string call
        // method is found by reflection and made accessible.
        val call = bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        val arg = JSONObject().put("data", data ?: JSONObject.NULL).apply { callback?.let { put("_dscbstub", it) } }
        // Idling after each call runs what the call posted to the main thread before the answer is
        // used.
        return JSONObject(call.invoke(bridge, method, arg.toString()) as String).also { idle() }
    }

    private fun lastNativeCall(web: WebView) = JSONObject(
        shadowOf(web).lastEvaluatedJavascript.orEmpty().substringAfter("window._handleMessageFromNative(").removeSuffix(")"))

    private fun openEditorFromTheWorkList(): CreateBcmActivity {
        // Release mode decides the host the list page is loaded from, checked just below.
        CMToolsManager.envMode(CMTEnvMode.RELEASE)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, WorkListFragment.get()).commitNow()
        val list = (host.findViewById<ViewGroup>(R.id.webView)).getChildAt(0) as WebView
        assertEquals("kn.studio.example", Uri.parse(shadowOf(list).lastLoadedUrl).host)
        // workId and stageType arrive as doubles, as a JavaScript page sends numbers; the editor's
        // URL later shows them as 42 and 1.
        pageCalls(list, "events.on", JSONObject("""{"target":{"id":"NEKO","type":"tool"},"name":"OPEN_NEKO","value":{"workId":42.0,"stageType":1.0}}"""))
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(1001, started.requestCode)
        // The editor is built from the intent the list started, so it gets exactly the extras the
        // launch carried.
        return Robolectric.buildActivity(CreateBcmActivity::class.java, started.intent).setup().get().also { idle() }
    }

    @Test
    fun workListOpensTheEditorWhichLoadsTheWorkAndSavesItOnQuit() {
        val editor = openEditorFromTheWorkList()
        val tools = editor.findViewById<ToolsWebView>(R.id.webView)
        val url = Uri.parse(shadowOf(tools.dWebView).lastLoadedUrl)
        assertEquals(listOf("KN", "42", "1"), listOf("toolType", "workId", "stageType").map { url.getQueryParameter(it) })

        // dsinit comes first, because a save sent to the page only goes out after the page has
        // initialised its bridge.
        pageCalls(tools.dWebView, "_dsb.dsinit", null)
        // An EXIT button click from the page brings up the quit and publish controls used next.
        pageCalls(tools.dWebView, "events.on", JSONObject("""{"target":{"id":"KN","type":"tool"},"name":"BUTTON_CLICK","value":{"type":"BUTTON","button":"EXIT"}}"""))
        val quit = editor.window.decorView.findViewById<View>(R.id.ll_quite)
        assertEquals(View.VISIBLE, editor.window.decorView.findViewById<View>(R.id.publish_container).visibility)
        quit.performClick()
        val save = lastNativeCall(tools.dWebView)
        assertEquals("application.saveWork", save.getString("method"))
        // Quitting only sends application.saveWork; the activity stays open until the page
        // answers.
        assertFalse(editor.isFinishing)
        // The answer is matched to the save by callbackId; status 2000 with the work's id and name
        // makes the editor finish with RESULT_OK.
        pageCalls(tools.dWebView, "_dsb.returnValue", JSONObject().put("id", save.getInt("callbackId")).put("complete", true)
            .put("data", JSONObject("""{"status":2000,"body":{"workId":"42","workName":"w"}}""")))
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
    }

    @Test
    fun theEditorTurnedToAnotherOrientationStillHoldsOneEditor() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Started directly with work id 42 and tool type KN, without going through the work list.
        CreateBcmActivity.startActivity(host, 42L, true, "KN", "normal", true)
        val editor = Robolectric.buildActivity(CreateBcmActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup()
        // Recreating the activity plays an orientation change; the count then checks that exactly
        // one CreateBcmFragment is present afterwards.
        editor.recreate()
        idle()
        assertEquals(1, editor.get().supportFragmentManager.fragments.count { it is CreateBcmFragment })
    }

    @Test
    fun aFailedSaveStillLeavesTheEditor() {
        val editor = openEditorFromTheWorkList()
        val tools = editor.findViewById<ToolsWebView>(R.id.webView)
        pageCalls(tools.dWebView, "_dsb.dsinit", null)
        pageCalls(tools.dWebView, "events.on", JSONObject("""{"target":{"id":"KN","type":"tool"},"name":"BUTTON_CLICK","value":{"type":"BUTTON","button":"EXIT"}}"""))
        editor.window.decorView.findViewById<View>(R.id.ll_quite).performClick()
        val save = lastNativeCall(tools.dWebView)
        // Status 7001 with a message and no complete flag, yet the editor still finishes.
        pageCalls(tools.dWebView, "_dsb.returnValue", JSONObject().put("id", save.getInt("callbackId"))
            .put("data", JSONObject("""{"status":7001,"body":{"message":"no title"}}""")))
        assertTrue(editor.isFinishing)
    }
}
