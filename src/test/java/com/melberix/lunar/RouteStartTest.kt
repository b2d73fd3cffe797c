package com.melberix.lunar

import android.content.Intent
import android.os.Looper
import com.melberix.backend.Backend
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunarb2c.activity.FirstActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** Each in-app link path (Router.kt) from the home screen: every screen it asks to start is declared in the manifest. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class RouteStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun everyRoutedScreenIsDeclaredAndTheCentralOnesStart() {
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        val home = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        val paths = Class.forName("com.melberix.lunar.RouterKt").getDeclaredField("mRouters").apply { isAccessible = true }.get(null) as Map<String, *>
        val query = "?courseId=1&termId=2&packageId=3&packageName=p&lessonType=1&url=${encode("http://127.0.0.1/")}"
        val started = mutableMapOf<String, Intent>()
        val undeclared = mutableListOf<String>()
        for (path in paths.keys) {
            router(home, "melberix://lunarb2c$path$query")
            shadowOf(Looper.getMainLooper()).idle()
            while (true) {
                val next = shadowOf(app).nextStartedActivity ?: break
                // the app's own screens (a system screen, such as the call-screening role request, is the platform's)
                if (next.component != null && app.packageManager.resolveActivity(next, 0) == null) undeclared += "$path -> ${next.component?.className}"
                started.putIfAbsent(path, next)
            }
        }
        assertEquals(listOf<String>(), undeclared)
        for (path in listOf("/course/detail", "/projects", "/setting", "/browser")) {
            val intent = started[path]
            assertNotNull(path, intent)
            val cls = Class.forName(intent!!.component!!.className).asSubclass(android.app.Activity::class.java)
            val screen = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(cls, screen.javaClass)
        }
    }
}
