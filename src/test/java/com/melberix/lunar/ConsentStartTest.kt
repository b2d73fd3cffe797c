/*
 * Starts the app with no consent stored, so FirstActivity shows the agreement dialog. One test
 * agrees and checks that home is started and that versions 80, 81 and 82 then need no dialog. The
 * other taps the privacy-policy link, builds the AgreementActivity it started, and checks its
 * title, that its web view loaded the intent's url, and that consent is still not stored.
 */
package com.melberix.lunar

import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.backend.Backend
import com.melberix.lunar.activity.AgreementActivity
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunarb2c.R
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
import org.robolectric.shadows.ShadowDialog

/** The agreement at the start — agreeing stores the versions and goes on to home; a protocol link opens its page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class ConsentStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        PlatformConfig.clear()
        // Zero versions are below what the app asks for, so the dialog is shown.
        LocalPreferences.updateAgreementVersion(0, 0, 0) // no consent yet
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    /**
     * The agreement is taken to be the latest dialog once FirstActivity has set up and the looper
     * has idled.
     */
    private fun agreementOnTop(): View {
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun agreeingStoresTheVersionsAndTheStartGoesOnToHome() {
        agreementOnTop().findViewById<View>(R.id.b_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // AppStart set the clock to noon, so no night cover is started ahead of home.
        assertEquals(MainActivityV2::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertFalse(LocalPreferences.needShowAgreementDialog(80, 81, 82))
    }

    @Test
    fun aProtocolLinkOpensTheProtocolPage() {
        // The link starts its page at once: the intent is read without idling.
        agreementOnTop().findViewById<View>(R.id.tv_private_provision).performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(AgreementActivity::class.java.name, open.component?.className)
        val page = Robolectric.buildActivity(AgreementActivity::class.java, open).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("《星辰用户隐私政策》", page.findViewById<TextView>(R.id.tv_top_title).text.toString())
        // The page loads exactly the url the link put in the intent.
        assertEquals(open.getStringExtra("url"), shadowOf(page.findViewById<android.webkit.WebView>(R.id.wv_Game)).lastLoadedUrl)
        // Opening the policy leaves consent unstored.
        assertTrue(LocalPreferences.needShowAgreementDialog(80, 81, 82))
    }
}
