package com.melberix.sensors

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SensorsHelperTest {
    // the SDK installs its crash handler for the whole JVM, and that one ends the process (exit 10) on any
    // uncaught exception of a later test's background thread: the handler before it is put back
    private val handler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreCrashHandler() = Thread.setDefaultUncaughtExceptionHandler(handler)

    @Test
    fun initAfterConsentAttachesChannelAppNameAndDeviceSpecsToEveryEvent() {
        SensorsHelper.init(RuntimeEnvironment.getApplication(), false, "huawei", "探月校园版App", mapOf("cpu_cores" to 8, "is_pad" to false))
        // the SDK registers them on its own worker thread
        val end = System.currentTimeMillis() + 10_000
        while (!SensorsDataAPI.sharedInstance().superProperties.has("app_name") && System.currentTimeMillis() < end) Thread.sleep(50)
        val props = SensorsDataAPI.sharedInstance().superProperties
        assertEquals("huawei", props.getString("channel"))
        assertEquals("探月校园版App", props.getString("app_name"))
        assertEquals(8, props.getInt("cpu_cores"))
        assertEquals(false, props.getBoolean("is_pad"))
    }
}
