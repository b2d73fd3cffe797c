/*
 * Checks, under Robolectric, that DralatroManager.auth opens MyRBStandardAuthActivity from a plain
 * host activity. With no personal-center app present, that page finishes during setup and reports
 * exactly one failure reason to the listener.
 */
package cn.melberix.android.account.dralatro

import android.app.Activity
import cn.melberix.android.account.util.DralatroManager
import com.dralatro.personalsettingauth.data.UserInfoResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DralatroAuthTest {

    /** Without the personal-center app the auth page reports why, once, and closes. */
    @Test
    fun authWithoutPersonalCenterFailsWithReasonAndCloses() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val failures = mutableListOf<String>()
        DralatroManager.get().auth(caller, object : DralatroManager.Listener {
            override fun onResult(userInfoResult: UserInfoResult?) = Unit
            override fun onFailed(msg: String) { failures += msg }
        })
        // The auth call must launch the page as the caller's next started activity, and the page
        // is then built from that same intent so it sees the same extras.
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(MyRBStandardAuthActivity::class.java.name, started.component!!.className)

        val page = Robolectric.buildActivity(MyRBStandardAuthActivity::class.java, started).setup().get()
        assertTrue(page.isFinishing)
        assertEquals(listOf("读书郎个人中心的版本号不支持授权功能"), failures)
        // A later onFailed must not reach the listener, so the manager keeps no listener past the
        // first failure.
        DralatroManager.get().onFailed("again")
        assertEquals(1, failures.size)
    }
}
