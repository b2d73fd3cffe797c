package com.melberix.eye_protect

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import cn.melberix.cv.popup.core.CenterPopupView
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class EyeProtectTest {
    /** The camera side: a monitor whose "too close" state the test sets, as the face monitor would */
    private class Monitor : IEyeDistanceMonitor {
        val tooClose = MutableStateFlow(false)
        var monitoring = false
        /**
         * This hands the manager the flow it collects and records that monitoring has started.
         */
        override fun startMonitor() = tooClose.also { monitoring = true }
        override fun stopMonitor() { monitoring = false }
        override fun isMonitoring() = monitoring
        override fun resetState() {}
    }

    /**
     * Shared by both tests. idleFor advances the main looper's clock and runs whatever falls due.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    /** Five seconds too close shows the protect popup; a safe distance dismisses it; an intercept mutes it */
    @Test
    fun tooCloseForFiveSecondsShowsPopupUntilSafe() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val monitor = Monitor()
        val events = mutableListOf<String>()
        val popup = CenterPopupView(controller.get())
        val manager = CMEyeProtectManager.Builder(controller.get()).setMonitor(monitor).setCustomPopup(popup)
            .addOnEyeDistanceListener(object : OnEyeDistanceListener {
                override fun onDistanceTooClose() { events += "close" }
                override fun onDistanceSafe() { events += "safe" }
            }).build()
        manager.startEyeProtect()
        looper.idle()
        assertTrue(manager.isEyeUnderProtection())

        monitor.tooClose.value = true
        // 4.9 s and then 0.2 s more bracket the five-second threshold: nothing has shown at 4.9 s,
        // and the popup has shown by 5.1 s.
        looper.idleFor(Duration.ofMillis(4900))
        assertFalse(popup.isShow)
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(popup.isShow)
        // "safe" comes first because the flow's initial false is reported when collection starts,
        // before it turns true.
        assertEquals(listOf("safe", "close"), events)

        monitor.tooClose.value = false
        looper.idleFor(Duration.ofSeconds(1))
        assertFalse(popup.isShow)
        assertEquals("safe", events.last())

        manager.updateIntercept(true)
        monitor.tooClose.value = true
        // Six seconds is past the threshold, yet an intercept keeps the popup hidden.
        looper.idleFor(Duration.ofSeconds(6))
        assertFalse(popup.isShow)

        controller.pause().stop().destroy()
        // Destroying the activity ends protection without a call to the manager.
        assertFalse(manager.isEyeUnderProtection())
    }

    /** Too close for less than five seconds shows nothing */
    @Test
    fun shortTooCloseShowsNothing() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val monitor = Monitor()
        val popup = CenterPopupView(activity)
        CMEyeProtectManager.Builder(activity).setMonitor(monitor).setCustomPopup(popup).build().startEyeProtect()
        monitor.tooClose.value = true
        looper.idleFor(Duration.ofSeconds(3))
        monitor.tooClose.value = false
        // Eight seconds have passed since the first true in all, so the count must start over
        // after the safe spell rather than add up.
        looper.idleFor(Duration.ofSeconds(5))
        assertFalse(popup.isShow)
    }
}
