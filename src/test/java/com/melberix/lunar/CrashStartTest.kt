package com.melberix.lunar

import android.os.Looper
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.backend.Backend
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunarb2c.activity.FirstActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLog

/**
 * From the start: the crash handler MainApplication installs (CrashUtil), its RxJava error handler, and the DNS
 * health check of the home start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CrashStartTest.AgreedApplication::class)
@LazyApplication(LazyLoad.ON)
class CrashStartTest {
    /** The app of a user who agreed on an earlier start: analytics, which send the quit event, start only with consent. */
    class AgreedApplication : MainApplication() {
        override fun onCreate() {
            getSharedPreferences("lunar_preferences", MODE_PRIVATE).edit().putInt("agreement_user0", 80)
                .putInt("agreement_private0", 81).putInt("child_agreement_private0", 81).commit()
            super.onCreate()
        }
    }

    companion object {
        /** What reached the handler the platform had before the app started (the one that ends the process). */
        val ended = CopyOnWriteArrayList<Throwable>()

        @BeforeClass
        @JvmStatic
        fun platformHandler() = Thread.setDefaultUncaughtExceptionHandler { _, e -> ended += e }
    }

    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", com.google.gson.JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        ended.clear()
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun home(): MainActivityV2 {
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        val home = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    private fun quits() = ShadowLog.getLogsForTag("StatHelper").map { it.msg }.filter { it.startsWith("quit {") }

    @Test
    fun aCrashIsSentAsAQuitAndEndsTheAppButAnUndeliverableRxErrorIsOnlyLogged() {
        home()
        val boom = IllegalStateException("boom")
        Thread { throw boom }.apply { start(); join() }
        assertTrue(quits().toString(), quits().any { "quit_type=2" in it })
        assertEquals(listOf<Throwable>(boom), ended)
        // an error RxJava can no longer deliver (its subscriber is gone) reaches neither the quit event nor the platform
        val before = quits().size
        var emitter: ObservableEmitter<Int>? = null
        Observable.create<Int> { emitter = it }.subscribe({ }, { }).dispose()
        emitter!!.onError(IOException("late"))
        assertEquals(before, quits().size)
        assertEquals(listOf<Throwable>(boom), ended)
        val log = java.io.File(app.filesDir, "logfile").listFiles().orEmpty().joinToString { it.readText() } // MLog's folder
        assertTrue(log, Regex("E/MainApplication/rxjavaError: io.reactivex.exceptions.UndeliverableException: .*java.io.IOException: late").containsMatchIn(log))
    }

    @Test
    fun theHomeStartChecksItsDnsAtTheToolsPageAndTheCheckItFrames() {
        home()
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && Backend.calls.none { it.path == "/check" }) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val tool = Backend.calls.filter { it.headers["host"] == "nstool.netease.com" }.map { "${it.path}?${it.query}" }
        assertEquals(listOf("/?{}", "/check?{id=1}"), tool)
        assertEquals("127.0.0.1", Backend.db.getAsJsonArray("dnsChecks")[0].asJsonObject["address"].asString)
        assertEquals(listOf<Throwable>(), ended)
    }
}
