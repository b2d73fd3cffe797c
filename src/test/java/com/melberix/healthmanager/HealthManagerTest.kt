/*
 * Tests HealthManager's night-time cover screen and its study-time limit dialog. init pins the
 * clock at 12:00 and places the night window a whole number of hours around it, so each test
 * chooses whether now is night. Activities built after init are what HealthManager reacts to, and
 * main-looper time stands in for time spent studying or in the background. init can run twice in
 * one test, and the second call replaces the first configuration.
 */
package com.melberix.healthmanager

import android.app.Activity
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.melberix.healthmanager.config.HMConfig
import com.melberix.healthmanager.ui.HealthManagerCoverActivity
import com.melberix.healthmanager.ui.HealthManagerDialogActivity
import com.melberix.lunarb2c.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.melberix.healthmanager"]) // its clock is Robolectric's
class HealthManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    /** 与 MainApplication.initHealthManager 一样的配置；Robolectric 的时钟在 12:00，夜间时段偏移 [startOffsetH]..[endOffsetH] 小时 */
    private fun init(startOffsetH: Int, endOffsetH: Int, learnTime: Int = 1800) {
        // Everything else in the test is relative to noon on this day.
        android.os.SystemClock.setCurrentTimeMillis(java.util.GregorianCalendar(2026, Calendar.MARCH, 2, 12, 0).timeInMillis)
        val h = 12
        HealthManager.init(app, HMConfig.createConfig().isDebug(false).setMaxInBackgroundTime(300)
            .setNightModeInfo((h + startOffsetH + 24) % 24, 0, 0, (h + endOffsetH + 24) % 24, 0, 0, true)
            .setStudyTimeLimit(learnTime)
            .setLayoutCover(R.layout.activity_health_manager_cover)
            .setLayoutDialog(R.layout.activity_health_manager_dialog))
    }

    /**
     * This returns the class name of the next activity the given activity started, or null. It
     * consumes that entry.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun nightWindowCoversTheActivityAndTheCoverLeavesWhenTheWindowIsOver() {
        // Noon is inside the window, so any activity coming up launches the cover.
        init(0, 1)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(HealthManagerCoverActivity::class.java.name, started(home))
        // 夜间结束（时段改到之后），覆盖页回到前台时自行关闭
        init(2, 3)
        val cover = Robolectric.buildActivity(HealthManagerCoverActivity::class.java).setup().get()
        assertTrue(cover.isFinishing)
    }

    @Test
    fun studyLimitShowsTheDialogAndOkRestartsTheCount() {
        init(2, 3, learnTime = 60)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With a 60 s limit, 30 s is not enough and 61 s in total is.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertNull(started(home))
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        assertEquals(HealthManagerDialogActivity::class.java.name, started(home))
        val dialog = Robolectric.buildActivity(HealthManagerDialogActivity::class.java, Intent(app, HealthManagerDialogActivity::class.java)).setup().get()
        // Back is ignored, so the dialog can only be left through its OK button.
        dialog.onBackPressed()
        assertFalse(dialog.isFinishing)
        dialog.findViewById<android.view.View>(com.melberix.healthmanager.R.id.tv_tips_ok).performClick()
        assertTrue(dialog.isFinishing)
        // OK also resets the study count to near zero.
        assertTrue(HealthManager.studiedMillis() < 1000)
    }

    @Test
    fun outsideTheWindowAndUnderTheLimitNothingShows() {
        // The window 13:00–14:00 has not started, and 600 s is well under the default 1800 s
        // limit.
        init(1, 2)
        val home = Robolectric.buildActivity(Activity::class.java).setup()
        ShadowLooper.idleMainLooper(600, TimeUnit.SECONDS)
        assertNull(started(home.get()))
    }

    @Test
    fun aLongStayInTheBackgroundRestartsTheCountAShortOneDoesNot() {
        init(2, 3)
        val home = Robolectric.buildActivity(Activity::class.java).setup()
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS)
        home.pause().stop()
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS)
        home.restart().resume()
        // 100 s in the background, under the 300 s maximum, keeps the 50 s already counted without
        // adding to it. The range allows one second of slack.
        assertTrue(HealthManager.studiedMillis() in 50_000L..51_000L)
        home.pause().stop()
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS)
        home.restart().resume()
        // 300 s in the background, equal to the maximum, already resets the count.
        assertTrue(HealthManager.studiedMillis() < 1000)
    }

    @Test
    fun nightWindowRules() {
        // isNight takes seconds since midnight. The start is inclusive and the end exclusive, so a
        // 21–6 window wraps past midnight. A final argument of false turns the check off.
        val c = HMConfig.createConfig().setNightModeInfo(21, 0, 0, 6, 0, 0, true)
        assertTrue(c.isNight(21 * 3600))
        assertTrue(c.isNight(0))
        assertTrue(c.isNight(6 * 3600 - 1))
        assertFalse(c.isNight(6 * 3600))
        assertFalse(c.isNight(12 * 3600))
        val day = HMConfig.createConfig().setNightModeInfo(12, 0, 0, 13, 0, 0, true)
        assertTrue(day.isNight(12 * 3600 + 30))
        assertFalse(day.isNight(23 * 3600))
        assertFalse(HMConfig.createConfig().setNightModeInfo(21, 0, 0, 6, 0, 0, false).isNight(0))
    }
}
