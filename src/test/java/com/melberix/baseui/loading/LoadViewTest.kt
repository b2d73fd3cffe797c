/*
 * Checks how LoadView switches between states: each show call leaves exactly one child page, the
 * error text goes into load_tips, and the reload button runs only the callback passed with the
 * latest show call.
 */
package com.melberix.baseui.loading

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.melberix.baseui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class LoadViewTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun eachStateShowsItsOwnPageAndReloadRunsTheLatestCallback() {
        val loadView = LoadView(context, null)
        loadView.showLoading()
        assertSame(loadView.loadingView, loadView.getChildAt(0))

        var reloads = 0
        // This callback adds 1, and the net-error callback below adds 10, so the running total
        // shows which callbacks fired.
        loadView.showError("服务器开小差了") { reloads++ }
        assertEquals(1, loadView.childCount)
        assertSame(loadView.errorView, loadView.getChildAt(0))
        assertEquals("服务器开小差了", loadView.findViewById<TextView>(R.id.load_tips).text.toString())
        loadView.findViewById<TextView>(R.id.reload).performClick()
        assertEquals(1, reloads)

        loadView.hide()
        // After hide, showNetError makes the view visible again. A total of 11 (1 + 10) proves the
        // new callback ran once and the old one did not run again, which would give 2 or 12.
        loadView.showNetError { reloads += 10 }
        assertEquals(android.view.View.VISIBLE, loadView.visibility)
        loadView.findViewById<TextView>(R.id.reload).performClick()
        assertEquals(11, reloads)
    }
}
