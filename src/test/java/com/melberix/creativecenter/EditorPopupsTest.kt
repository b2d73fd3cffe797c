/*
 * Tests FullScreenEditPop and FullScreenBlockHelpPop, each shown through XPopup in a plain
 * AppCompatActivity. The instance initializer sets up CreativeCenterUtils, and JUnit makes a new
 * test object for each test, so each test gets a new activity and new lists. editPop attaches the
 * name pools and a listener that records into done and cancelled. submit types the text, clicks
 * cl_root and drains the looper, and the tests then read tv_notice or done.
 */
package com.melberix.creativecenter

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melberix.creativecenter.pop.FullScreenBlockHelpPop
import com.melberix.creativecenter.pop.FullScreenEditPop
import com.nemo.commonui.xpopup.XPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The editor's naming and help popups, shown the way the editor shows them. */
@RunWith(RobolectricTestRunner::class)
class EditorPopupsTest {
    /**
     * Built when the test object is constructed, before any test method runs.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val done = mutableListOf<String>()
    private var cancelled = 0

    init {
        CreativeCenterUtils.getInstance().init(RuntimeEnvironment.getApplication(), "release", "lunar", false, null)
    }

    /**
     * Five passes of the main looper, so work posted by the popup's own callbacks also runs.
     */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * The type decides the rules: 1 reports through onDoneVariable, 0 through onDone, and 10
     * checks function names.
     */
    private fun editPop(type: Int, global: HashSet<String>, entity: HashSet<String>) =
        FullScreenEditPop(activity, "uid1", type).setPools(global, entity).listen(object : FullScreenEditPop.InputStatusListener {
            override fun onCancel() { cancelled++ }
            override fun onDone(text: String) { done += text }
            // Recorded as "name:isGlobal", for example "speed:true".
            override fun onDoneVariable(name: String, isGlobal: Boolean) { done += "$name:$isGlobal" }
        }).also { XPopup.Builder(activity).asCustom(it).show(); idle() }

    private fun submit(pop: FullScreenEditPop, text: String) {
        pop.findViewById<EditText>(R.id.edit).setText(text)
        // Clicking cl_root submits the text, as the tests below show.
        pop.findViewById<View>(R.id.cl_root).performClick()
        idle()
    }

    @Test
    fun aNewVariableNameIsTakenOnlyWhenValidAndUnused() {
        val pop = editPop(1, hashSetOf("score"), hashSetOf())
        // "score" is already in the global pool, so the notice says the name exists.
        submit(pop, "score")
        val notice = pop.findViewById<TextView>(R.id.tv_notice)
        assertEquals(activity.getString(R.string.creative_nemo_named_variable_list_exist), notice.text.toString())
        // "1a" starts with a digit, so it gets the invalid-name notice.
        submit(pop, "1a")
        assertEquals(activity.getString(R.string.creative_nemo_invalid_name), notice.text.toString())
        assertTrue(done.isEmpty())
        submit(pop, "speed")
        // A new, valid name is taken; "true" is the isGlobal flag.
        assertEquals(listOf("speed:true"), done)
        // A successful name also closes the popup.
        assertTrue(pop.isDismiss)
    }

    @Test
    fun enterOnAHardwareKeyboardSavesTheNameOnce() {
        val pop = editPop(0, hashSetOf(), hashSetOf())
        val edit = pop.findViewById<EditText>(R.id.edit)
        edit.setText("speed")
        // A key down and a key up for one press of Enter.
        edit.onKeyDown(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        edit.onKeyUp(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        idle()
        // One press saves the name once, not once per key event.
        assertEquals(listOf("speed"), done)
    }

    @Test
    fun functionNamesMustNotStartWithADigit() {
        val pop = editPop(10, hashSetOf(), hashSetOf())
        // A function name with a leading digit gets its own notice.
        submit(pop, "9jump")
        assertEquals(activity.getString(R.string.creative_nemo_function_name_cannot_be_number), pop.findViewById<TextView>(R.id.tv_notice).text.toString())
        // Spaces alone count as empty.
        submit(pop, "   ")
        assertEquals(activity.getString(R.string.creative_nemo_function_name_cannot_be_empty), pop.findViewById<TextView>(R.id.tv_notice).text.toString())
        // Neither error calls the listener.
        assertTrue(done.isEmpty() && cancelled == 0)
    }

    @Test
    fun blockHelpOpensTheHelpPageOfTheBlockType() {
        val pop = FullScreenBlockHelpPop(activity, "motion")
        XPopup.Builder(activity).asCustom(pop).show()
        idle()
        // The block type "motion" goes into the query of the bundled help page.
        assertEquals("file:///android_asset/webview/helps.html?type=motion", shadowOf(pop.findViewById<WebView>(R.id.web)).lastLoadedUrl)
    }
}
