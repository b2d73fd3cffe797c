/*
 * Runs the manifest's MainApplication under Robolectric against the local Backend, which each test
 * starts and stops. It checks how the start is handed from screen to screen: FirstActivity to
 * MainActivityV2, the agreement dialog, a push broadcast, an outside link, a relaunch and router.
 * The tests share LocalPreferences' agreement versions: setUp clears them, and a test that expects
 * the hand-off records 80, 81, 82 before it builds FirstActivity. With LazyApplication ON, the
 * application is created only when `app` is first read.
 */
package com.melberix.lunar

import android.content.Intent
import android.net.Uri
import android.os.Looper
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.backend.Backend
import com.melberix.grow.push.jpush.common.PushLocalReceiver
import com.melberix.lunar.activity.OutJumpActivity
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.relaunch.AppRelaunchStatusManager
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/**
 * The start: MainApplication from the manifest, FirstActivity's hand-off to the home
 * screen, a push arrival, a link from outside, the relaunch of a page restored without the launcher.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class) // the manifest's application (other tests run their part on a plain one)
@LazyApplication(LazyLoad.ON)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        // Called before the application exists, since the next line is what creates it.
        AppStart.allowAnotherStart()
        // Reading the property is what makes Robolectric create MainApplication and run its start.
        app
        Backend.start()
        PlatformConfig.clear()
        // With these at 0, needShowAgreementDialog(80, 81, 82) is true, so FirstActivity stops at
        // the agreement dialog.
        LocalPreferences.updateAgreementVersion(0, 0, 0) // no consent yet (the preferences object outlives each test's app)
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theApplicationStartsAndTheLauncherHandsOnToHome() {
        // MainApplication's start has already run, so progress and the base URL are set before any
        // activity is built.
        assertEquals(app.packageName, MainApplication.progress)
        assertEquals("https://api-study.app.example/", PlatformConfig.getBaseUrl())
        // Recorded consent lets FirstActivity skip the dialog. The start is read without idling,
        // so the hand-off happens within setup().
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivityV2::class.java.name, next.component?.className)
        assertTrue(first.isFinishing)
    }

    @Test
    fun withoutConsentTheAgreementComesFirstAndRefusingEndsTheStart() {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        // Runs the posted work so the dialog shows. Nothing is started while consent is pending.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
        // Refusing finishes the launcher, starts nothing and leaves the versions unconsented.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.b_disagree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(LocalPreferences.needShowAgreementDialog(80, 81, 82))
    }

    @Test
    fun aPushArrivalOpensTheLauncherWithActionPushAndHandsThePushOn() {
        val json = "{\"url\":\"melberix://lunarb2c/main\"}"
        // setPackage keeps the broadcast within the app. The idle below delivers it on the main
        // looper.
        app.sendBroadcast(Intent(PushLocalReceiver.ACTION_ARRIVE).setPackage(app.packageName).putExtra(PushLocalReceiver.EXTRA_DATA, json))
        shadowOf(Looper.getMainLooper()).idle()
        val push = shadowOf(app).nextStartedActivity
        assertEquals(FirstActivity::class.java.name, push.component?.className)
        assertEquals("push", push.action)
        assertEquals(json, push.getStringExtra("extra"))
        // Without consent the launcher would stop at the dialog and never hand the push on.
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        Robolectric.buildActivity(FirstActivity::class.java, push).setup()
        val home = shadowOf(app).nextStartedActivity
        assertEquals(MainActivityV2::class.java.name, home.component?.className)
        assertEquals("push", home.action)
        assertEquals(json, home.getStringExtra("extra"))
    }

    @Test
    fun aLinkFromOutsideBeforeHomeIsUpIsKeptAndTheLauncherStarts() {
        val link = Uri.parse("melberix://lunarb2c/main?index=2")
        // Home is not up, so OutJumpActivity keeps the link on the application and restarts from
        // FirstActivity.
        val out = Robolectric.buildActivity(OutJumpActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        assertEquals(link, app.outJumUri)
        assertEquals(FirstActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(out.isFinishing)
    }

    @Test
    fun aPageRestoredWithoutTheLauncherRelaunchesFromIt() {
        // Marked as killed, even a plain Activity is sent back to FirstActivity and finishes
        // itself.
        AppStatusManager.getInstance().setCurrentAppStatus(AppRelaunchStatusManager.STATUS_FORCE_KILLED)
        val restored = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        assertEquals(FirstActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(restored.isFinishing)
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        // Once it goes through FirstActivity, the app no longer counts as killed.
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        assertFalse(AppRelaunchStatusManager.getInstance().isAppKilled)
    }

    @Test
    fun aLinkIsRoutedToItsScreenOnceAndOtherHostsAreRefused() {
        // Collects each callback's value. Ending with [true] shows that only the first routing
        // called back.
        val calls = mutableListOf<Boolean>()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        // Drains FirstActivity's own start of MainActivityV2, so the next read sees only what
        // router started.
        shadowOf(app).nextStartedActivity
        router(first, "melberix://lunarb2c/main?index=2") { calls += it }
        val home = shadowOf(app).nextStartedActivity
        assertEquals(MainActivityV2::class.java.name, home.component?.className)
        // The link's index=2 reaches the home screen as template_type 2.
        assertEquals(2, home.getIntExtra("template_type", -1))
        // The same link again starts nothing, and neither does the other host below.
        router(first, "melberix://lunarb2c/main?index=2") { calls += it }
        assertNull(shadowOf(app).nextStartedActivity)
        router(first, "melberix://other/projects") { calls += it }
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(listOf(true), calls)
    }

    @Test
    fun theHomeScreenComesUpWithItsFourTabs() {
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        // Built from the very intent FirstActivity started, so its extras are those of a real
        // start.
        val home = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpage)
        assertEquals(4, pager.adapter?.count)
        val bar = home.findViewById<android.view.ViewGroup>(R.id.bottom_bar)
        // The tabs are visited from last to first, so each tap asks for a different page than the
        // one before it.
        for (tab in listOf(3, 2, 1, 0)) {
            // Only ACTION_DOWN is sent, at (1, 1) in the tab's own coordinates. The pager is
            // checked after that alone.
            bar.getChildAt(tab).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(tab, pager.currentItem)
            // A resumed fragment with a view means the tab's page was really shown, not just
            // selected.
            assertTrue(home.supportFragmentManager.fragments.any { it.isResumed && it.view != null })
        }
    }
}
