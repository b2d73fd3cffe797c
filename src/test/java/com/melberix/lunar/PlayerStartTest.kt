package com.melberix.lunar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import com.google.gson.JsonParser
import com.melberix.backend.Backend
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.coursemodule.step.CSNormalVideoStepFragmentV2
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.fragment.MineCourseFragment
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.android.controller.ActivityController

/**
 * The course player from the start (CP-1): a signed-in user opens a lesson of a course from the courses tab and its detail, and
 * the step player opens on the lesson's steps as the store holds them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class PlayerStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", com.google.gson.JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        MelbeRixHelper.reset()
    }

    private val screens = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        Backend.stop()
        MelbeRixAccount.clearAccountCache()
        MelbeRixHelper.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            assertTrue("waited for $what; served: ${Backend.calls.map { it.path }}", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    private fun signIn(phone: String) {
        var failed: String? = null
        MelbeRixAccount.getSilentLoginCapcha(null, phone, { }, { code, msg -> failed = "$code $msg" })
        waitFor("the code") { Backend.sms[phone] != null || failed != null }
        var signedIn = false
        MelbeRixAccount.silentLogin(phone, Backend.sms[phone], MelbeRixHelper.agreementIds, { signedIn = true }, { code, msg -> failed = "$code $msg" })
        waitFor("the sign-in") { signedIn || failed != null }
        assertNull(failed)
        MelbeRixHelper.reset()
    }

    private fun <T : Activity> build(type: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(type, intent).also { screens += it }.setup().get()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { view.isShown && it.isNotEmpty() })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    private fun served(path: String) = Backend.calls.any { it.path == path }

    /** The store's course 5002 as a lesson of the new course page (lessonType 3), with one link of the given steps. */
    private fun storeLesson(steps: String) {
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
        course.addProperty("lessonType", 3)
        course.add("links", JsonParser.parseString("""[{"id": 6003, "name": "视频环节", "type": 1, "direction": 0,
            "normalDetail": {"type": 1, "stepList": $steps}}]"""))
    }

    /** Home, the courses tab, a tap on the course row, then on the lesson row of its detail: the player's intent. */
    private fun openLesson(course: String): Intent {
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        val home = build(MainActivityV2::class.java, shadowOf(app).nextStartedActivity)
        idle()
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
        val tab = home.supportFragmentManager.fragments.filterIsInstance<MineCourseFragment>().single().requireView()
        val list = tab.findViewById<RecyclerView>(R.id.swipe_target)
        waitFor("the course row") { course in texts(list) || false.also { if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) } }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { course in texts(it) }
        started()
        row.performClick()
        idle()
        val detail = build(CourseDetailActivityV2::class.java, started().first { it.component?.className == CourseDetailActivityV2::class.java.name })
        var top: View? = null
        waitFor("the lesson row") { top = detail.window.decorView.findViewById(R.id.cdDoubleTop); top?.isShown == true }
        top!!.performClick()
        idle()
        return started().first { it.component?.className == NewCourseStepActivity::class.java.name }
    }

    private val videoThenQuestion = """[{"id": "s6003a", "name": "看视频", "type": 1, "duration": 60000, "videoDetail": {"url": "https://online-education.edu-app.example/444/v.mp4"}},
            {"id": "s6003b", "name": "答一答", "type": 7, "duration": 30000, "h5Detail": {"url": "https://online-education.edu-app.example/444/q.html"}}]"""

    @Test
    fun cp1_aLessonOpensInTheStepPlayerOnItsStoredSteps() {
        storeLesson(videoThenQuestion)
        signIn("13800001001")
        val intent = openLesson("第2课 小猫跳舞")
        assertEquals(6003L, (intent.getParcelableExtra<android.os.Parcelable>("data") as? com.melberix.lunar.bean.course.CourseDetailLink ?: NewCourseStepActivity.detailMap[intent.getLongExtra("link_id", 0)])?.staticLink?.id)
        val player = build(NewCourseStepActivity::class.java, intent)
        // the first of the stored steps is in front: the video step; the player was told the user's progress and the class is attended
        var step: CSNormalVideoStepFragmentV2? = null
        waitFor("the video step") { step = player.supportFragmentManager.fragments.filterIsInstance<CSNormalVideoStepFragmentV2>().singleOrNull(); step?.isAdded == true }
        assertEquals("s6003a", step!!.getCurrentStepData()?.id)
        assertTrue(served("/app-school/5002/overall/dynamic") && served("/study/attendance"))
        assertEquals(1, Backend.db.getAsJsonObject("study").getAsJsonArray("attendance").size())
    }
}
