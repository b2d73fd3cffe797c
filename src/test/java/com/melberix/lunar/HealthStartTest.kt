/*
 * Starts the app through FirstActivity into MainActivityV2 at a chosen hour and checks which
 * health-manager screens are started afterwards. Each test first loads the lazy application,
 * starts the backend replacement and clears the platform config; the backend is stopped after each
 * test. homeAt moves the clock to that hour on the next day, builds both activities, lets the main
 * looper run for a set time, then drains the queue of started activities into class names.
 */
package com.melberix.lunar

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.backend.Backend
import com.melberix.healthmanager.ui.HealthManagerCoverActivity
import com.melberix.healthmanager.ui.HealthManagerDialogActivity
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunarb2c.activity.FirstActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** The health control MainApplication sets up: the night cover over the home screen, the study-time reminder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class, instrumentedPackages = ["com.melberix.healthmanager"]) // its clock is Robolectric's
@LazyApplication(LazyLoad.ON)
class HealthStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        // Reading the property creates the lazily loaded application before the backend starts.
        app
        Backend.start()
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** The start at [hour] o'clock (the app's default night is 21:00 to 06:00); the screens it opens after home. */
    private fun homeAt(hour: Int, idleSeconds: Long = 2): List<String> {
        // tomorrow: the clock only moves forward, and AppStart has set it to noon today
        SystemClock.setCurrentTimeMillis(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0) }.timeInMillis)
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        val home = shadowOf(app).nextStartedActivity
        // The first started activity must be the home screen; its intent is then reused to build
        // MainActivityV2.
        assertEquals(MainActivityV2::class.java.name, home.component?.className)
        Robolectric.buildActivity(MainActivityV2::class.java, home).setup()
        // idleFor advances the looper's clock, so tasks delayed by up to idleSeconds run here.
        shadowOf(Looper.getMainLooper()).idleFor(idleSeconds, TimeUnit.SECONDS)
        // The sequence ends at the first null, so it collects every activity started so far;
        // intents without a component are dropped.
        return generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
    }

    @Test
    fun atNightTheCoverComesOverTheHomeScreen() {
        assertTrue(HealthManagerCoverActivity::class.java.name in homeAt(22))
    }

    @Test
    fun inTheDayNothingCoversIt() {
        // Noon lies outside the night, and the default 2-second idle is far short of half an hour,
        // so neither screen should appear.
        val opened = homeAt(12)
        assertFalse(HealthManagerCoverActivity::class.java.name in opened)
        assertFalse(HealthManagerDialogActivity::class.java.name in opened)
    }

    @Test
    fun halfAnHourOfStudyBringsTheRestReminder() {
        // 1801 seconds is half an hour plus one second, so a reminder due at the 30-minute mark
        // has already run.
        assertTrue(HealthManagerDialogActivity::class.java.name in homeAt(12, idleSeconds = 1801))
    }
}
