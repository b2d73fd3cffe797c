/*
 * Opens PlayerActivity for a work id, checks the URL its ToolsWebView loads, then plays the page's
 * side of the bridge. After dsinit, PLAYER events report whether the page has a virtual keyboard,
 * and the reset button toggles its label and sends setPlayerUI to the page. pageCalls reaches the
 * injected bridge by reflection and idles the main looper, so UI changes posted by a call are
 * visible as soon as it returns.
 */
package com.melberix.toolssdk

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import org.robolectric.RuntimeEnvironment
import com.melberix.toolssdk.activity.PlayerActivity
import com.melberix.toolssdk.view.ToolsWebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The player page (tool type KN_PLAYER) loads a work and drives the page's player buttons. */
@RunWith(RobolectricTestRunner::class)
class ToolsSdkPlayerTest {
    private fun pageCalls(view: ToolsWebView, method: String, data: Any?) {
        val bridge = shadowOf(view.dWebView).getJavascriptInterface("_dsbridge")
        // The bridge's two-string call method is found by reflection and made accessible; its
        // synchronous answer is not needed here.
        bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, method, JSONObject().put("data", data ?: JSONObject.NULL).toString())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun playerLoadsTheWorkShowsTheKeyboardButtonWhenThePageHasOneAndHidesThePageResetButton() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java).putExtra("workId", "w-7")
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        val web = player.findViewById<ToolsWebView>(R.id.webView)
        val url = Uri.parse(shadowOf(web.dWebView).lastLoadedUrl)
        assertEquals(listOf("KN_PLAYER", "w-7"), listOf("toolType", "workId").map { url.getQueryParameter(it) })

        pageCalls(web, "_dsb.dsinit", null)
        val keyboard = player.findViewById<Button>(R.id.enable_virtual_btn)
        // hasVirtualKeyBoard given as the string yes leaves the button gone, and only the boolean
        // true shows it.
        pageCalls(web, "events.on", JSONObject("""{"target":{"id":"KN","type":"tool"},"name":"PLAYER","value":{"type":"HAS_VIRTUAL_KEY_BOARD","hasVirtualKeyBoard":"yes"}}"""))
        assertEquals(View.GONE, keyboard.visibility)
        pageCalls(web, "events.on", JSONObject("""{"target":{"id":"KN","type":"tool"},"name":"PLAYER","value":{"type":"HAS_VIRTUAL_KEY_BOARD","hasVirtualKeyBoard":true}}"""))
        assertEquals(View.VISIBLE, keyboard.visibility)

        val showReset = player.findViewById<Button>(R.id.show_reset_btn)
        // The label changes after a single click, and the click also sends the page a script.
        assertEquals("隐藏Web重置按钮", showReset.text)
        showReset.performClick()
        assertEquals("显示Web重置按钮", showReset.text)
        // lastEvaluatedJavascript is the script run most recently, so what is checked is the
        // click's message: setPlayerUI with false.
        val sent = shadowOf(web.dWebView).lastEvaluatedJavascript.orEmpty()
        assertTrue(sent, sent.contains("setPlayerUI") && sent.contains("false"))
    }
}
