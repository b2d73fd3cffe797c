package com.melberix.lunar

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import com.google.gson.JsonArray
import com.melberix.backend.Backend
import com.melberix.cmappupdate.ui.CMUpdateActivity
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.dialog.pop.AgreementPopV2
import com.melberix.lunar.dialog.pop.NotificationAuthDialog
import com.melberix.lunar.festival.FestivalPop
import com.melberix.lunar.pop.DownloadLunarPop
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.view.ClassReminderPopupView
import com.melberix.lunar.view.LiveRoomIngPopupView
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import com.blankj.utilcode.util.SPUtils
import com.prinetia.xzz.utils.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/**
 * The home screen's popup chain (MainPopupLogic) from the start: the protocol re-consent of a signed-in user,
 * the update check, the download guide, then the tab's own popups (the trial teacher's class reminder, the
 * notification permission, the festival campaign's prize, the live-class reminder).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class HomePopupsStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private val started = mutableListOf<Intent>()
    private val homes = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2>>()

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
    }

    @After
    fun tearDown() {
        // the home screen closes, as the app's process would end: one left running still follows the shared settings (which
        // move a returning user to the course tab) and would pop its own dialogs in the next test
        homes.forEach { it.pause().stop().destroy() }
        Backend.stop()
        PlatformConfig.clear() // the next test's start is signed out again
        MelbeRixHelper.reset()
    }

    /** Waits for the app's background requests, moving the main looper on. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (!condition()) {
            if (System.nanoTime() > end) fail("$what; served: ${Backend.calls.map { "${it.method} ${it.path}" }}")
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
            generateSequence { shadowOf(app).nextStartedActivity }.toCollection(started)
        }
    }

    /** The user signs in with the account's password, as the account login screen does. */
    private fun signIn() {
        MelbeRixAccount.loginByAccount(null, "13800001001", "lunar1001", {}) { _, msg -> fail(msg) }
        waitFor("signed in") { MelbeRixAccount.isLogin() }
        MelbeRixHelper.reset()
    }

    private fun home(): MainActivityV2 {
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        return Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().also { homes += it }.get()
    }

    /** The popup of type [T] in a dialog that is showing, else null. */
    private fun <T : View> popup(type: Class<T>): T? = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .firstNotNullOfOrNull { find(it.window!!.decorView, type) }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun signed() = Backend.user(1001)!!.getAsJsonArray("signed").map { it.asString }

    /** A signed-in returning user with nothing left to sign and no newer release: home opens on its first tab. */
    private fun signedInHome(): MainActivityV2 {
        signIn()
        Backend.user(1001)!!.getAsJsonArray("signed").add("3")
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", JsonArray())
        SPUtil.getInstance(SPUtil.NAME_COURSE).put("b2c_user_state", 2)
        val home = home()
        waitFor("the campaign asked") { Backend.calls.any { it.path == "/activity/infos" } }
        waitFor("the update step") { home.hasCheckUpdate }
        return home
    }

    private fun tapTab(home: MainActivityV2, index: Int) = home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(index)
        .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))

    /** Lets the app's answers arrive for a second. */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(50) }

    private fun prizes() = Backend.user(1001)!!.getAsJsonArray("prizes")?.map { it.asJsonObject["prizeId"].asInt }.orEmpty()

    @Test
    fun aSignedInUserIsAskedForTheUnsignedProtocolsAndAgreeingSignsThem() {
        signIn()
        home()
        waitFor("the re-consent popup") { popup(AgreementPopV2::class.java) != null }
        assertEquals(listOf("1", "2"), signed())
        popup(AgreementPopV2::class.java)!!.dialog.findViewById<View>(R.id.b_agree).performClick()
        waitFor("the signature") { Backend.calls.any { it.method == "POST" && it.path == "/protocols/signed" } }
        assertEquals(listOf("1", "2", "3"), signed())
        // the chain goes on to the update check, and the next start asks no more
        waitFor("the update check") { Backend.calls.any { it.path.startsWith("/updatev2/appsdk/") } }
        var unsigned: List<*>? = null
        MelbeRixAccount.requestNoSignProtocols { unsigned = it }
        waitFor("the unsigned protocols") { unsigned != null }
        assertEquals(emptyList<Any>(), unsigned)
    }

    @Test
    fun refusingTheProtocolsClosesTheApp() {
        signIn()
        val home = home()
        waitFor("the re-consent popup") { popup(AgreementPopV2::class.java) != null }
        popup(AgreementPopV2::class.java)!!.dialog.findViewById<View>(R.id.b_disagree).performClick()
        waitFor("the app closing") { home.isFinishing }
        assertEquals(listOf("1", "2"), signed())
        assertFalse(Backend.calls.any { it.path.startsWith("/updatev2/appsdk/") })
    }

    @Test
    fun aReleaseNewerThanTheAppOpensTheUpdateScreen() {
        val home = home()
        waitFor("the update screen") { started.any { it.component?.className == CMUpdateActivity::class.java.name } }
        val check = Backend.calls.first { it.path == "/updatev2/appsdk/YOUR_UPDATE_PID" }
        assertEquals(app.packageName, check.str("pkg"))
        // the app's own version is not below the release's minimum: the update is offered, not forced, and closing it leaves home
        val update = Robolectric.buildActivity(CMUpdateActivity::class.java, started.first { it.component?.className == CMUpdateActivity::class.java.name }).setup().get()
        val later = update.findViewById<TextView>(R.id.tv_cancel)
        assertTrue(later.isShown)
        later.performClick()
        assertTrue(update.isFinishing)
        assertFalse(home.isFinishing)
    }

    @Test
    fun withoutANewerReleaseTheChainGoesOnToTheTabPopups() {
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", JsonArray())
        val home = home()
        waitFor("the tab popups step") { home.hasCheckUpdate }
        assertTrue(Backend.calls.any { it.path == "/updatev2/appsdk/YOUR_UPDATE_PID" })
        assertFalse(started.any { it.component?.className == CMUpdateActivity::class.java.name })
    }

    @Test
    fun theDownloadGuideOfThePageConfigShowsOnceADay() {
        Backend.db.getAsJsonObject("pageConfig").addProperty("downloadTanyueToast", true)
        SPUtils.getInstance().clear() // never shown on this device yet
        val home = home()
        waitFor("the download guide") { popup(DownloadLunarPop::class.java) != null }
        val pop = popup(DownloadLunarPop::class.java)!!
        assertEquals("下载探月少儿编程", pop.findViewById<TextView>(R.id.tv_title).text.toString())
        pop.findViewById<View>(R.id.iv_close).performClick()
        waitFor("the guide closing") { popup(DownloadLunarPop::class.java) == null }
        assertTrue(home.hasCheckUpdate)
        assertFalse(home.mainPopupLogic.checkTimeDifference()) // once a day
    }

    @Test
    fun theDownloadGuideShowsOnceADayAndThreeTimesInAll() {
        val logic = home().mainPopupLogic
        SPUtils.getInstance().clear()
        val yesterday = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)
        repeat(3) {
            assertTrue(logic.checkTimeDifference())
            assertFalse(logic.checkTimeDifference()) // shown today
            SPUtils.getInstance().put("ShowDownloadTime", yesterday)
        }
        assertFalse(logic.checkTimeDifference())
    }

    @Test
    fun onTheCourseTabTheTrialTeachersReminderThenTheNotificationPermission() {
        signIn()
        Backend.user(1001)!!.getAsJsonArray("signed").add("3") // nothing left to sign
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        SPUtil.getInstance(SPUtil.NAME_COURSE).put("b2c_user_state", 2) // a returning user: home stays on its first tab
        val home = home()
        waitFor("the update step") { home.hasCheckUpdate }
        val bar = home.findViewById<ViewGroup>(R.id.bottom_bar)
        bar.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        waitFor("the class reminder") { popup(ClassReminderPopupView::class.java) != null }
        val reminder = popup(ClassReminderPopupView::class.java)!!
        waitFor("the teacher's name") { reminder.findViewById<TextView>(R.id.crTeacherName).text.toString() == "王老师" }
        reminder.findViewById<View>(R.id.crClose).performClick()
        waitFor("the notification permission") { popup(NotificationAuthDialog::class.java) != null }
        assertTrue(SPUtil.getInstance(SPUtil.NAME_COURSE).getLong(MainPopupLogic.KEY_CLASS_START_REMINDER, 0L) > 0)
        popup(NotificationAuthDialog::class.java)!!.findViewById<View>(R.id.close).performClick()
        waitFor("the permission popup closing") { popup(NotificationAuthDialog::class.java) == null }
        assertFalse(SPUtil.getInstance().getBoolean("isFirstOpenApp", true))
    }

    // While the store holds a campaign, the Mine tab's step of the chain reports its event (105): the prize the
    // store issues for it (a clue) shows in the festival popup, and the store keeps it as the user's.
    @Test
    fun aCampaignsPrizeShowsInTheFestivalPopup() {
        val home = signedInHome()
        val prizes = Backend.db.getAsJsonObject("activity").getAsJsonObject("prizes")
        // the home tab's step of the chain reports its event (104) first: the user closes that prize's popup, then goes to Mine
        val first = prizes.getAsJsonArray("104")[0].asJsonObject
        waitFor("the home tab's festival popup") { popup(FestivalPop::class.java)?.info?.name == first["name"].asString }
        popup(FestivalPop::class.java)!!.findViewById<View>(R.id.pop_back).performClick()
        waitFor("the home tab's popup closing") { popup(FestivalPop::class.java) == null }
        tapTab(home, 3)
        waitFor("the festival popup") { popup(FestivalPop::class.java) != null }
        val prize = prizes.getAsJsonArray("105")[0].asJsonObject
        val pop = popup(FestivalPop::class.java)!!
        assertEquals(prize["name"].asString, pop.info.name)
        assertEquals("发现了一只", pop.findViewById<TextView>(R.id.title_tv).text.toString())
        assertEquals(listOf(first["prizeId"].asInt, prize["prizeId"].asInt), prizes())
    }

    @Test
    fun withoutACampaignNoFestivalPopup() {
        Backend.db.remove("activity")
        tapTab(signedInHome(), 3)
        settle()
        assertNull(popup(FestivalPop::class.java))
        assertEquals(emptyList<Int>(), prizes())
    }

    // A live lesson of the user's on now: the course tab's live-class reminder shows it as the store holds it.
    @Test
    fun aLiveLessonOnNowShowsTheLiveClassReminder() {
        val lesson = Backend.db.getAsJsonArray("liveLessons")[0].asJsonObject
        lesson.addProperty("startTime", System.currentTimeMillis() / 1000 - 120)
        tapTab(signedInHome(), 1)
        waitFor("the live-class reminder") { popup(LiveRoomIngPopupView::class.java) != null }
        val pop = popup(LiveRoomIngPopupView::class.java)!!
        assertEquals("直播提醒", pop.findViewById<TextView>(R.id.tv_live_title).text.toString())
        assertEquals(lesson["courseName"].asString, pop.findViewById<TextView>(R.id.tv_course_name).text.toString())
        assertEquals(lesson["linkName"].asString, pop.findViewById<TextView>(R.id.tv_package_name).text.toString())
    }

    @Test
    fun withoutALiveLessonNoLiveClassReminder() {
        Backend.db.add("liveLessons", JsonArray())
        tapTab(signedInHome(), 1)
        waitFor("the live-class reminder asked") { Backend.calls.any { it.path == "/live/remind/pop-up" } }
        settle()
        assertNull(popup(LiveRoomIngPopupView::class.java))
    }
}
