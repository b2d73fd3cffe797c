package com.melberix.lunar

import android.Manifest
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.SilentLoginResultVO
import cn.melberix.android.account.util.PlatformConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melberix.backend.Backend
import com.melberix.lunar.activity.course.CourseDetailActivity
import com.melberix.lunar.aisolve.AiSolveCameraActivity
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.fragment.MineCourseFragment
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.webview.GeneralWebPage
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import com.melberix.tablayout.SlidingTabLayoutWithIcon
import com.melberix.zhongcao.ZhongCao
import com.melberix.zhongcao.bean.feeds.AttendanceBean
import com.melberix.zhongcao.bean.feeds.FeedsCourseBean
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.bean.feeds.FeedsNewContent
import com.melberix.zhongcao.fragment.ai.ZCAiFragment
import com.melberix.zhongcao.fragment.city.CityFeedsFragment
import com.melberix.zhongcao.fragment.container.ZhongCaoFragment
import com.melberix.zhongcao.fragment.feeds.ZCFeedsFragment
import com.melberix.zhongcao.fragment.follow.ZCFollowFragment
import com.melberix.zhongcao.http.request.AttendanceRequest
import com.melberix.zhongcao.view.ZCCheckInCard
import com.melberix.zhongcao.viewmodel.MainViewModel
import com.prinetia.xzz.utils.SPUtil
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.TimeUnit.MILLISECONDS
import com.melberix.zhongcao.R as ZcR

/**
 * The community feed, home tab 0, from the app's start: MainApplication sets the
 * feed module up (initZhongCaoModule), FirstActivity hands on to MainActivityV2, whose first tab is the feed; its
 * requests reach the backend replacement under the host ZcNetConfig names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class HomeFeedStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", com.google.gson.JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        MelbeRixHelper.reset() // the helper keeps the token it read last (it outlives each test's app)
        LocalPreferences.updateAgreementVersion(80, 81, 82)
    }

    @After
    fun tearDown() {
        PlatformConfig.clear()
        MelbeRixHelper.reset()
        Backend.stop()
    }

    private fun idle(ms: Long = 50) = ShadowLooper.idleMainLooper(ms, MILLISECONDS)

    /** Runs the main looper until the condition holds (the module's requests go out on the io scheduler). */
    private fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; served: ${Backend.calls.map { it.path }}" }
            idle(); Thread.sleep(50)
        }
    }

    /** The seeded user, signed in through the account client as the login screens do. */
    private fun signIn() {
        val phone = "13800001001"
        var sent = false
        MelbeRixAccount.getSilentLoginCapcha(null, phone, { sent = true }, { _, _ -> sent = true })
        until("code") { sent }
        var vo: SilentLoginResultVO? = null
        MelbeRixAccount.silentLogin(phone, Backend.sms[phone], listOf(), { vo = it }, { c, _ -> error(c) })
        until("sign-in") { vo != null }
    }

    private fun home(): MainActivityV2 {
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        val home = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        return home
    }

    /**
     * The feed as a signed-in user reaches it: the home screen takes a registered user (state 2, kept once known) to
     * the course tab as soon as it knows the user's state; the user then taps the feed's tab in the bottom bar.
     */
    private fun signedInFeed(home: MainActivityV2): ZhongCaoFragment {
        until("user state") { SPUtil.getInstance(SPUtil.NAME_COURSE).getInt("b2c_user_state", 1) == user()["b2c_state"].asInt }
        idle()
        if (home.findViewById<ViewPager>(R.id.viewpage).currentItem != 0) {
            home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            idle()
        }
        return feedTab(home)
    }

    private fun feedTab(home: MainActivityV2) = home.supportFragmentManager.fragments.filterIsInstance<ZhongCaoFragment>().single()
    private inline fun <reified T : Fragment> page(feed: ZhongCaoFragment) = feed.childFragmentManager.fragments.filterIsInstance<T>().single()
    private fun tabs(feed: ZhongCaoFragment) = feed.requireView().findViewById<SlidingTabLayoutWithIcon>(ZcR.id.tab_layout)
    private fun tabTitles(feed: ZhongCaoFragment) = tabs(feed).let { t -> (0 until t.tabCount).map { t.getTitleView(it).text.toString() } }
    private fun data(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data

    /** A user's tap; the module drops a tap within 500 ms of the one before. */
    private fun tap(view: View) {
        Thread.sleep(550); idle(550)
        view.performClick()
        idle()
    }

    private fun tapTab(feed: ZhongCaoFragment, title: String) = tap(tabs(feed).getTitleView(tabTitles(feed).indexOf(title)).parent as View)

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun checkInCard(view: View): ZCCheckInCard? = view as? ZCCheckInCard
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { checkInCard(g.getChildAt(it)) } }

    private fun zc() = Backend.db.getAsJsonObject("zhongcao")
    private fun post(id: String) = zc().getAsJsonArray("posts").map { it.asJsonObject }.first { it["contentId"].asString == id }
    private fun feedList(feed: ZhongCaoFragment) = page<ZCFeedsFragment>(feed).requireView().findViewById<RecyclerView>(ZcR.id.feeds_recycle)

    /** The row of the first item that matches, scrolled into view. */
    private fun row(list: RecyclerView, item: (Any?) -> Boolean): View {
        var holder: RecyclerView.ViewHolder? = null
        until("row") {
            val position = data(list).indexOfFirst(item)
            list.scrollToPosition(position)
            idle()
            holder = list.findViewHolderForAdapterPosition(position)
            holder != null
        }
        return holder!!.itemView
    }

    /** The pop on screen that holds the view [id] (XPopup shows its pops in dialogs). */
    private fun popWith(id: Int): android.app.Dialog {
        until("pop with ${app.resources.getResourceEntryName(id)}") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null } }
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }
    }
    private fun forgetStarted() { while (shadowOf(app).nextStartedActivity != null) Unit }
    private fun ids(list: RecyclerView) = data(list).filterIsInstance<FeedsContentDetail>().map { it.contentId }
    private fun follows() = user().getAsJsonArray("zcFollows").map { it.asString }
    private fun task(i: Int) = zc().getAsJsonObject("attendance").getAsJsonArray("tasks")[i].asJsonObject

    /** Two taps in quick succession, which the bottom bar's gesture detector takes for a double tap. */
    private fun doubleTap(view: View) {
        val t = SystemClock.uptimeMillis()
        listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)
            .forEach { (dt, action) -> view.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, 1f, 1f, 0)) }
        idle()
    }

    /** The check-in card of the feed module as the course tab shows it, the user having tapped that tab. */
    private fun courseTabCheckInCard(home: MainActivityV2): ZCCheckInCard {
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
        val courses = home.supportFragmentManager.fragments.filterIsInstance<MineCourseFragment>().single()
        var card: ZCCheckInCard? = null
        until("check-in card") { checkInCard(courses.requireView()).also { card = it } != null }
        return card!!
    }

    /** The coins the success pop on screen shows. */
    private fun coinPopShows(coins: Int) = ShadowDialog.getShownDialogs().any { it.isShowing && "+${coins}喵币" in texts(it.window!!.decorView) }
    private fun user() = Backend.user(1001)!!

    // Tab 0 is the feed; its container has the tabs of the home config (Recommend, the AI tab where the
    // config puts it, Follow) and the recommended page lists the first page of stored posts, asked of api.feeds.example.
    @Test
    fun theFirstTabShowsTheStoredPostsUnderTheContainersTabs() {
        val home = home()
        assertEquals(0, home.findViewById<ViewPager>(R.id.viewpage).currentItem)
        val feed = feedTab(home)
        assertTrue(feed.isResumed)
        until("AI tab") { tabTitles(feed).size == 3 }
        assertEquals(listOf("发现", "AI学习", "关注"), tabTitles(feed))
        val list = page<ZCFeedsFragment>(feed).requireView().findViewById<RecyclerView>(ZcR.id.feeds_recycle)
        val first = zc().getAsJsonArray("posts")[0].asJsonObject
        // the rows are laid out a frame after the list's data is set
        until("feed") { data(list).any { it is FeedsContentDetail } && first["title"].asString in texts(list) }
        assertEquals(listOf("c1", "c2", "c6", "c3"), ids(list)) // the ad c6 at the store's ad slot
        assertTrue(Backend.calls.any { it.path == "/community/content/recommend" && it.headers["host"] == "api.feeds.example" })
    }

    // Signed in, the Follow tab lists the posts of the authors the user follows in the store (a2: c2, c5).
    @Test
    fun theFollowTabListsThePostsOfFollowedAuthors() {
        signIn()
        val feed = signedInFeed(home())
        tapTab(feed, "关注")
        val list = page<ZCFollowFragment>(feed).requireView().findViewById<RecyclerView>(ZcR.id.follow_recycle)
        until("follow feed") { data(list).isNotEmpty() }
        assertEquals(listOf("c2", "c5"), data(list).map { (it as FeedsContentDetail).contentId })
    }

    // The AI tab lists the entries of /cone-ai/chat/tab; the photo-solve entry opens its screen.
    @Test
    fun theAiTabListsItsEntriesAndOneOpensItsScreen() {
        val feed = feedTab(home())
        until("AI tab") { "AI学习" in tabTitles(feed) }
        tapTab(feed, "AI学习")
        val list = page<ZCAiFragment>(feed).requireView().findViewById<RecyclerView>(ZcR.id.ai_recycle)
        until("AI entries") { (list.adapter?.itemCount ?: 0) == zc().getAsJsonObject("aiTab").getAsJsonArray("tabList").size() + 1 }
        idle()
        while (shadowOf(app).nextStartedActivity != null) Unit
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(ZcR.id.iv_ai_item))
        assertEquals(AiSolveCameraActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    // Signed in, the check-in card checks the user in once: the day's coins are paid and the pop shows them;
    // the card then offers the tasks, and a second check-in the same day is refused by the store.
    @Test
    fun checkingInPaysOnceAndASecondCheckInIsRefused() {
        signIn()
        val card = courseTabCheckInCard(home())
        tap(card.findViewById(ZcR.id.layout_checkin))
        val coins = zc().getAsJsonObject("attendance").getAsJsonArray("rewards")[0].asInt
        until("check-in pop") { coinPopShows(coins) }
        assertEquals(coins, user()["miaoCoin"].asInt)
        until("card done") { card.findViewById<View>(ZcR.id.layout_checkin).findViewById<TextView>(ZcR.id.tv_text).text == "做任务领喵币" }

        var again: Boolean? = null
        AttendanceRequest().requestAttendance(zc().getAsJsonObject("attendance")["activityId"].asString)
            .subscribe({ again = it.body()!!.status }, { throw it })
        until("second check-in") { again != null }
        assertFalse(again!!)
        assertEquals(coins, user()["miaoCoin"].asInt)
    }

    // Signed in, the unread message lights the red dot, and posts by followed authors since the last visit
    // head the feed as its update reminder.
    @Test
    fun theRedDotAndTheUpdateReminder() {
        ShadowSystemClock.advanceBy(Duration.ofDays(2)) // the device clock starts on the day the reminder counts as shown
        signIn()
        val feed = signedInFeed(home())
        until("red dot") { feed.requireView().findViewById<View>(ZcR.id.notification_indicator).visibility == View.VISIBLE }
        val list = page<ZCFeedsFragment>(feed).requireView().findViewById<RecyclerView>(ZcR.id.feeds_recycle)
        until("feed") { data(list).isNotEmpty() }
        assertEquals(2, (data(list).first() as FeedsNewContent).newCount)
    }

    // Signed in, a like on a post is counted by the store and shown; a second tap takes it back. Sharing by
    // the share pop's link copies the post's link and the store counts the share.
    @Test
    fun aLikeIsCountedASecondTapUnlikesAndAShareIsCounted() {
        signIn()
        val list = feedList(signedInFeed(home()))
        until("feed") { data(list).any { it is FeedsContentDetail } }
        val likes = row(list) { it is FeedsContentDetail && it.contentId == "c1" }.findViewById<View>(ZcR.id.dianzan)
        val base = post("c1")["likeBase"].asInt
        tap(likes.findViewById(ZcR.id.view_dianzan_proxy))
        until("like stored") { post("c1")["likedBy"].asJsonArray.map { it.asLong } == listOf(1001L) }
        assertEquals("${base + 1}", likes.findViewById<TextView>(ZcR.id.tv_dianzan).text.toString())
        tap(likes.findViewById(ZcR.id.view_dianzan_proxy))
        until("unlike stored") { post("c1")["likedBy"].asJsonArray.isEmpty }
        assertEquals("$base", likes.findViewById<TextView>(ZcR.id.tv_dianzan).text.toString())

        tap(likes.findViewById(ZcR.id.view_share_bg))
        tap(popWith(R.id.v_share_code_link).findViewById(R.id.v_share_code_link))
        until("share counted") { post("c1")["shareCount"].asInt == 1 }
        assertEquals(post("c1")["shareUrl"].asString, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    // Signed in, the feed asks for the location with its pop; the user agrees there and refuses the system's
    // ask, which ends in the module's toast. Once the user's city is known (the geocoder is the device's: the city
    // name goes to the view model as the fragment's location flow hands it on) the city tab lists that city's posts.
    @Test
    fun theLocationAskThenTheCityTabListsTheCitysPosts() {
        signIn()
        val home = home()
        val feed = signedInFeed(home)
        tap(popWith(ZcR.id.ll_confirm).findViewById(ZcR.id.ll_confirm))
        val asked = shadowOf(home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals("没有定位权限", ShadowToast.getTextOfLatestToast())

        val city = zc().getAsJsonArray("cities")[0].asJsonObject
        ViewModelProvider(home)[MainViewModel::class.java].requestCityId(city["cityName"].asString)
        until("city tab") { city["cityName"].asString in tabTitles(feed) }
        tapTab(feed, city["cityName"].asString)
        val list = page<CityFeedsFragment>(feed).requireView().findViewById<RecyclerView>(ZcR.id.feeds_recycle)
        until("city feed") { data(list).any { it is FeedsContentDetail } }
        assertEquals(listOf("c1", "c4"), data(list).filterIsInstance<FeedsContentDetail>().map { it.contentId })
    }

    // The feed's check-in card leads to the camp's page: a web page of the app's browser route.
    @Test
    fun theFeedsCheckInCardOpensTheCampsPage() {
        signIn()
        val list = feedList(signedInFeed(home()))
        until("check-in card") { data(list).any { it is AttendanceBean } }
        val checkIn = row(list) { it is AttendanceBean }.findViewById<View>(ZcR.id.ll_checkin)
        forgetStarted()
        tap(checkIn)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(GeneralWebPage::class.java.name, page.component?.className)
        assertEquals(zc().getAsJsonObject("home").getAsJsonObject("attendance")["jumpUrl"].asString, page.getParcelableExtra<Uri>("uri").toString())
    }

    // The feed's report button shows where to send a report (the home config's mailbox and account) and
    // writes to the mailbox with the device's mail app.
    @Test
    fun theReportPopShowsTheMailboxAndWritesToIt() {
        val feed = feedTab(home())
        val config = zc().getAsJsonObject("home").getAsJsonObject("config")
        val email = config["publisherEMail"].asString
        until("home config") { ZhongCao.getReportEmail() == email }
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
        shadowOf(app.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.example"; name = "mail.example.Compose" }
        })
        tap(feed.requireView().findViewById(ZcR.id.iv_share))
        val pop = popWith(R.id.tv_send_email)
        assertTrue("收稿邮箱地址:$email" in texts(pop.window!!.decorView))
        assertTrue("微信号:${config["wcOffiaccount"].asString}" in texts(pop.window!!.decorView))
        forgetStarted()
        tap(pop.findViewById(R.id.tv_send_email))
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals("mailto:$email", sent.dataString)
    }

    // The feed's bell opens what the home config's message link names: a web page of the app's browser route.
    @Test
    fun theBellOpensTheMessagePageOfTheHomeConfig() {
        val feed = feedTab(home())
        val link = zc().getAsJsonObject("home").getAsJsonObject("config")["msgPageRouter"].asString
        until("home config") { ZhongCao.getMsgRoute() == link }
        val bell = feed.requireView().findViewById<View>(ZcR.id.fl_notification)
        assertEquals(View.VISIBLE, bell.visibility)
        forgetStarted()
        tap(bell)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(GeneralWebPage::class.java.name, page.component?.className)
        assertEquals(link, page.getParcelableExtra<Uri>("uri").toString())
    }

    // Signed in with notifications off, the hot-spot message of the page settings shows its banner after the
    // settings' delay; its open button leads to the app's notification settings.
    @Test
    fun theHotSpotBannerOfThePageSettings() {
        ShadowSystemClock.advanceBy(Duration.ofDays(3)) // the banner shows at most once in 3 days (never shown: since 0)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        signIn()
        val feed = signedInFeed(home())
        val hot = Backend.db.getAsJsonObject("pageConfig").getAsJsonObject("hotContentConfig")
        val banner = feed.requireView().findViewById<View>(ZcR.id.view_hotspot_notification)
        until("banner") { banner.visibility == View.VISIBLE }
        assertTrue(hot["content"].asString in texts(banner))
        forgetStarted()
        tap(banner.findViewById(ZcR.id.tv_hotspot_notification_to_open))
        assertEquals(View.GONE, banner.visibility)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    // Signed in, the follow button on a post's author in the feed stars the author in the store, and the Follow
    // tab then lists the author's posts beside those of the author followed before; unstarring there (the author's
    // menu, then its confirmation) takes the star back, and the tab's refresh (a double tap on the bottom bar's feed
    // tab) drops the posts.
    @Test
    fun starringAnAuthorFromTheFeedAndUnstarring() {
        signIn()
        val home = home()
        val feed = signedInFeed(home)
        val list = feedList(feed)
        until("feed") { data(list).any { it is FeedsContentDetail } }
        tap(row(list) { it is FeedsContentDetail && it.contentId == "c1" }.findViewById<View>(ZcR.id.author).findViewById(ZcR.id.tv_follow))
        until("star stored") { follows() == listOf("a2", "a1") }
        tapTab(feed, "关注")
        val followed = page<ZCFollowFragment>(feed).requireView().findViewById<RecyclerView>(ZcR.id.follow_recycle)
        until("follow feed") { ids(followed).isNotEmpty() }
        assertEquals(listOf("c1", "c2", "c3"), ids(followed)) // a1's c1 and c3 come in (a page of three)

        tap(row(followed) { (it as FeedsContentDetail).contentId == "c1" }.findViewById<View>(ZcR.id.author).findViewById(ZcR.id.iv_more))
        tap(popWith(ZcR.id.tv_cancel_follow).findViewById(ZcR.id.tv_cancel_follow))
        tap(popWith(ZcR.id.tv_confirm).findViewById(ZcR.id.tv_confirm))
        until("star removed") { follows() == listOf("a2") }
        doubleTap(home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(0))
        until("follow feed refreshed") { ids(followed) == listOf("c2", "c5") }
    }

    // Signed in, the check-in card (the feed module's, on the course tab) offers the reward of the day's finished
    // task: a tap claims it, the store pays it once and the pop shows it, and the card moves on to the next task; a
    // second claim of the same task is refused by the store.
    @Test
    fun aFinishedTasksRewardIsPaidOnceAndASecondClaimIsRefused() {
        signIn()
        val card = courseTabCheckInCard(home())
        val action = card.findViewById<TextView>(ZcR.id.tv_task_action)
        until("task") { action.text == "立即领取" }
        assertEquals(task(0)["taskName"].asString, card.findViewById<TextView>(ZcR.id.tv_task_name).text.toString())
        tap(action)
        val coins = task(0)["rewardNum"].asInt
        until("reward pop") { coinPopShows(coins) }
        assertEquals(coins, user()["miaoCoin"].asInt)
        assertEquals(listOf(task(0)["userTaskId"].asInt), user().getAsJsonObject("zcCamp").getAsJsonArray("rewarded").map { it.asInt })
        until("next task") { card.findViewById<TextView>(ZcR.id.tv_task_name).text == task(1)["taskName"].asString }

        var again: Boolean? = null
        AttendanceRequest().requestReceiveAward(task(0)["userTaskId"].asString).subscribe({ again = it.body()!!.status }, { throw it })
        until("second claim") { again != null }
        assertFalse(again!!)
        assertEquals(coins, user()["miaoCoin"].asInt)
    }

    // Signed in, the feed's cards show what the store holds and open what they name: the course card the
    // course's page, the ad (at the store's ad slot) its landing page, a post's download-app card the download page.
    @Test
    fun theCourseAdAndDownloadAppCardsOpenWhatTheyName() {
        signIn()
        val list = feedList(signedInFeed(home()))
        until("feed") { data(list).any { it is FeedsContentDetail } }
        val course = zc().getAsJsonObject("home").getAsJsonObject("courseDetail")
        val courseCard = row(list) { it is FeedsCourseBean }
        assertEquals(course["courseName"].asString, courseCard.findViewById<TextView>(ZcR.id.tv_course_title).text.toString())
        forgetStarted()
        tap(courseCard.findViewById(ZcR.id.iv_course_bg))
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, detail.component?.className)
        assertEquals(course["courseId"].asLong, detail.getLongExtra("courseId", 0))

        val ad = post("c6")
        val adCard = row(list) { it is FeedsContentDetail && it.contentId == "c6" }
        assertTrue(ad["adGuideText"].asString in texts(adCard) && ad["adLabelText"].asString in texts(adCard))
        tap(adCard.findViewById(ZcR.id.view_click_range))
        val landing = shadowOf(app).nextStartedActivity
        assertEquals(GeneralWebPage::class.java.name, landing.component?.className)
        assertEquals(Uri.parse(ad["router"].asString).getQueryParameter("url"), landing.getParcelableExtra<Uri>("uri")!!.getQueryParameter("url"))

        val guide = post("c1")["guide"].asJsonObject
        val download = row(list) { it is FeedsContentDetail && it.contentId == "c1" }.findViewById<View>(ZcR.id.download)
        assertEquals(View.VISIBLE, download.visibility)
        assertTrue(guide["text"].asString in texts(download))
        tap(download)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(GeneralWebPage::class.java.name, page.component?.className)
        assertEquals(guide["jumpUrl"].asString, page.getParcelableExtra<Uri>("uri").toString())
    }
}
