/*
 * Runs the whole app from its start against the local Backend: the Mine tab's scan entry starts
 * QRCodeActivity, which is built from that intent, and its content's data binding must be a
 * QRBinding whose fields are the very views found by id. setUp has to reset AppStart's statics
 * before `app` is first read, because that read creates MainApplication.
 */
package com.melberix.lunar

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import cn.melberix.android.account.util.PlatformConfig
import com.google.gson.JsonArray
import com.melberix.backend.Backend
import com.melberix.lunar.activity.QRCodeActivity
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.databinding.QRBinding
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.fail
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
 * The app's data-binding layouts from the start: the scan screen, opened from the Mine tab, gets its layout's binding
 * through lunar's mapper (registered in the app-level one) and shows the scanner in the bound frame.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class BindingStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        // Must run before the next line: reading `app` is what creates the application.
        AppStart.allowAnotherStart()
        app
        Backend.start()
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        // Stored as already agreed, so FirstActivity goes on without the agreement dialog.
        LocalPreferences.updateAgreementVersion(80, 81, 82)
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** The next start of [cls]; starts of other screens before it (the health manager's night cover) are passed over. */
    private fun next(cls: Class<*>): Intent {
        // Polls by wall clock for up to 10 s, idling the main looper and sleeping 50 ms a round so
        // background replies can arrive.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Drains every queued start until one is of [cls]; the sequence ends at null, and
            // starts before the match are consumed and lost.
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }?.let { return it }
            if (System.currentTimeMillis() > end) fail("no start of ${cls.simpleName}")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun theScanScreenFromTheMineTabIsBoundThroughLunarsMapper() {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup()
        // Home is built from the first start FirstActivity queued.
        val home = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup()
        try {
            // Child 3 of the bottom bar is the Mine tab; an ACTION_DOWN alone is enough to select
            // it.
            home.get().findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(3)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            shadowOf(Looper.getMainLooper()).idle()
            home.get().mineFragment.requireView().findViewById<View>(R.id.mineScan).performClick()
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            val scan = Robolectric.buildActivity(QRCodeActivity::class.java, next(QRCodeActivity::class.java)).setup().get()
            shadowOf(Looper.getMainLooper()).idle()

            // The content's first child is the inflated root; getBinding returns non-null only for
            // a root bound through DataBindingUtil.
            val binding = DataBindingUtil.getBinding<QRBinding>(scan.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
            assertSame(scan.findViewById<View>(R.id.scan_title), binding.scanTitle)
            // The bound frame must be the parent of the fragment's view placed in fl_qr.
            assertSame(binding.flQr, scan.supportFragmentManager.findFragmentById(R.id.fl_qr)!!.requireView().parent)
        } finally {
            // Torn down even on failure, so later tests in this JVM do not meet these screens.
            home.pause().stop().destroy()
            first.pause().stop().destroy()
        }
    }
}
