package com.melberix.zhongcao

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.melberix.tablayout.SlidingTabLayoutWithIcon
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.SilentLoginResultVO
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.backend.Backend
import com.melberix.backend.ZcRoutes
import com.melberix.zhongcao.bean.config.CircleBorder
import com.melberix.zhongcao.bean.config.HotspotInfo
import com.melberix.zhongcao.bean.feeds.AiTab
import com.melberix.zhongcao.bean.feeds.AiTabConfig
import com.melberix.zhongcao.bean.feeds.AiTabResp
import com.melberix.zhongcao.bean.feeds.AttendanceBean
import com.melberix.zhongcao.bean.feeds.AttendanceInfoV2
import com.melberix.zhongcao.bean.feeds.AuthorBean
import com.melberix.zhongcao.bean.feeds.CityBean
import com.melberix.zhongcao.bean.feeds.FeedsBanner
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.bean.feeds.FeedsCourseBean
import com.melberix.zhongcao.bean.feeds.FeedsFreeCourseBean
import com.melberix.zhongcao.bean.feeds.FeedsNewContent
import com.melberix.zhongcao.config.ZcExposureConfig
import com.melberix.zhongcao.config.ZcFeedsClickConfig
import com.melberix.zhongcao.config.ZcHostConfig
import com.melberix.zhongcao.config.ZcImageLoadConfig
import com.melberix.zhongcao.config.ZcToastConfig
import com.melberix.zhongcao.config.ZhongCaoNetConfig
import com.melberix.zhongcao.fragment.ai.ZCAiFragment
import com.melberix.zhongcao.fragment.city.CityFeedsFragment
import com.melberix.zhongcao.fragment.container.ZhongCaoFragment
import com.melberix.zhongcao.fragment.feeds.ZCFeedsFragment
import com.melberix.zhongcao.fragment.follow.ZCFollowFragment
import com.melberix.zhongcao.helper.FollowHelper
import com.melberix.zhongcao.http.request.AttendanceRequest
import com.melberix.zhongcao.http.request.ShareAndDianzanRequest
import com.melberix.zhongcao.http.resp.ZcSubcriber
import com.melberix.zhongcao.http.transform.ZcThreadTransformer
import com.melberix.zhongcao.logic.GeneralContent
import com.melberix.zhongcao.pop.ZcCheckinSuccessPop
import com.melberix.zhongcao.view.CardClickAction
import com.melberix.zhongcao.view.ZCCheckInCard
import com.melberix.zhongcao.view.ZCFeedsShareAndDianzanView
import com.melberix.zhongcao.viewmodel.MainViewModel
import io.reactivex.Observable
import okhttp3.Interceptor
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import retrofit2.Response
import unnamed.ZhongCaoAiAdapter
import java.time.Duration

/**
 * The community feed (home tab 0) against the backend replacement: the module set up the way the app's
 * initZhongCaoModule does (its net config names api.feeds.example; the app's cookie interceptor sends the
 * account token as "authorization"), its fragments launched in a host activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class ZhongCaoTest {
    private val app = RuntimeEnvironment.getApplication()
    private val clicks = mutableListOf<String>()
    private val toasts = mutableListOf<String?>()
    private var logins = 0

    @Before
    fun setUp() {
        Backend.start()
        val settings = JSONObject(app.assets.open("env_config.json").reader().readText())
        PlatformConfig.setContext(app)
        PlatformConfig.setBaseUrl(settings.getJSONObject(settings.getString("default")).getJSONObject("api").getString("host"))
        PlatformConfig.clear()
        ZhongCao.Builder()
            .bindNetConfig(object : ZhongCaoNetConfig {
                override fun baseUrl() = "https://api.feeds.example"
                override fun interceptors() = listOf(Interceptor { chain ->
                    val token = PlatformConfig.getTokenValue()
                    chain.proceed(if (token.isNullOrEmpty()) chain.request() else chain.request().newBuilder().header("authorization", token).build())
                })
            })
            .bindClickConfig(Clicks())
            .bindHostConfig(object : ZcHostConfig() {
                override val isLogin get() = !PlatformConfig.getTokenValue().isNullOrEmpty()
                override fun doLogin(context: Context?) { logins++ }
                override val userId get() = if (isLogin) "1001" else "0"
            })
            .bindImageLoadConfig(object : ZcImageLoadConfig() {
                override fun loadUrl(view: ImageView?, url: String?, placeholder: Int?, radius: Float?, circle: Boolean, border: CircleBorder?) {
                    view?.tag = url
                }
            })
            .bindToastConfig(object : ZcToastConfig() {
                override fun showToast(message: String?) { toasts += message }
            })
            .bindExposureConfig(Exposures())
            .build(app)
    }

    @After
    fun tearDown() = Backend.stop()

    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until the condition holds (requests go out on the io scheduler). */
    private fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle(); Thread.sleep(5)
        }
    }

    private fun signIn() {
        val phone = "13800001001" // the seeded user
        var done = false
        MelbeRixAccount.getSilentLoginCapcha(null, phone, { done = true }, { _, _ -> done = true })
        until("code") { done }
        var vo: SilentLoginResultVO? = null
        MelbeRixAccount.silentLogin(phone, Backend.sms[phone], listOf(), { vo = it }, { c, _ -> error(c) })
        until("sign-in") { vo != null }
    }

    private fun host(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return activity
    }

    /** A request made the way the module's view models make theirs, waited for. */
    private fun <T> call(observable: Observable<Response<T>>): T? {
        var result: Result<T?>? = null
        observable.compose(ZcThreadTransformer()).subscribe(object : ZcSubcriber<T>() {
            override fun onSuccess(response: T) { result = Result.success(response) }
            override fun onFailure(code: String?, msg: String?) { result = Result.failure(IllegalStateException(code)) }
            override fun onNetError(code: String?, msg: String?) { result = Result.failure(IllegalStateException(code)) }
        })
        until("response") { result != null }
        return result!!.getOrThrow()
    }

    private fun post(id: String) = Backend.db.getAsJsonObject("zhongcao").getAsJsonArray("posts").map { it.asJsonObject }.first { it["contentId"].asString == id }
    private fun likedBy(id: String) = post(id).getAsJsonArray("likedBy").map { it.asLong }
    private fun user() = Backend.user(1001)!!

    private fun RecyclerView.holderOf(item: (Any) -> Boolean): RecyclerView.ViewHolder {
        val position = (adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.indexOfFirst { item(it!!) }
        scrollToPosition(position)
        idle()
        return findViewHolderForAdapterPosition(position)!!
    }

    /** The module drops a tap within 500 ms of the one before (on any view). */
    private fun tap(view: View) {
        Thread.sleep(550)
        view.performClick()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tabTitles(fragment: ZhongCaoFragment) = fragment.requireView().findViewById<SlidingTabLayoutWithIcon>(R.id.tab_layout)
        .let { tabs -> (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() } }

    // The home tab's container shows Recommend and Follow, adds the AI tab where /community/home's config
    // puts it, keeps the default tab, and lights the message dot for the unread message.
    @Test
    fun containerTabsFromHomeConfigAndMessageDot() {
        signIn()
        val fragment = ZhongCao.getZhongCaoFragment()
        host(fragment)
        until("AI tab") { tabTitles(fragment).size == 3 }
        assertEquals(listOf("发现", "AI学习", "关注"), tabTitles(fragment))
        assertEquals(0, fragment.requireView().findViewById<ViewPager>(R.id.viewpager).currentItem)
        until("red dot") { fragment.requireView().findViewById<View>(R.id.notification_indicator).visibility == View.VISIBLE }
        tap(fragment.requireView().findViewById(R.id.fl_notification))
        assertEquals("notification", clicks.last())
        assertEquals("report@feeds.example", ZhongCao.getReportEmail())
    }

    // An AI tab the config places past the tabs there are (the fourth, with no city tab) comes in last.
    @Test
    fun aiTabPlacedPastTheTabsComesLast() {
        signIn()
        val config = GeneralContent.ConfigContent.aiTabConfig
        config.value = AiTabConfig(true, 4, "AI学习")
        val fragment = ZhongCao.getZhongCaoFragment()
        host(fragment)
        assertEquals(listOf("发现", "关注", "AI学习"), tabTitles(fragment))
        until("the feed's own config") { config.value?.index == 2 } // as the other tests find it
    }

    // The recommended feed lists the top cards and the supported posts; a like adds one and an unlike takes
    // it back, on the screen and on the server; a share is reported.
    @Test
    fun recommendedFeedLikeUnlikeAndShare() {
        signIn()
        val fragment = ZCFeedsFragment.create("FEEDS_RECOMMEND")
        host(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.feeds_recycle)
        val data = { (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data }
        until("feed") { data().any { it is FeedsContentDetail } }
        assertTrue(data().any { it is List<*> && it.firstOrNull() is FeedsBanner })
        assertTrue(data().any { it is FeedsCourseBean } && data().any { it is AttendanceBean })
        assertEquals(listOf("c1", "c2", "c6", "c3"), data().filterIsInstance<FeedsContentDetail>().map { it.contentId }) // the ad c6 at the ad slot

        val row = list.holderOf { it is FeedsContentDetail && it.contentId == "c1" }.itemView
        val likes = row.findViewById<ZCFeedsShareAndDianzanView>(R.id.dianzan)
        tap(likes.findViewById(R.id.view_dianzan_proxy))
        assertEquals("11", likes.findViewById<TextView>(R.id.tv_dianzan).text)
        until("like stored") { 1001L in likedBy("c1") }
        tap(likes.findViewById(R.id.view_dianzan_proxy))
        assertEquals("10", likes.findViewById<TextView>(R.id.tv_dianzan).text)
        until("unlike stored") { 1001L !in likedBy("c1") }
        assertEquals(listOf("dianzan:c1", "dianzan:c1"), clicks.filter { it.startsWith("dianzan") })

        ZhongCao.reportShareSuccess("c1", "1", 1)
        until("share stored") { post("c1")["shareCount"].asInt == 1 }
    }

    // A post's download guide whose link names only another platform's app offers the download.
    @Test
    fun downloadGuideForAnotherPlatformOffersTheDownload() {
        signIn()
        post("c1").getAsJsonObject("guide").addProperty("jumpUrl", "melberix://lunarb2c/browser?data=" + Uri.encode("{\"ios\":{\"bundleId\":\"com.example.app\"}}"))
        val fragment = ZCFeedsFragment.create("FEEDS_RECOMMEND")
        host(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.feeds_recycle)
        until("feed") { (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.any { it is FeedsContentDetail } }
        val download = list.holderOf { it is FeedsContentDetail && it.contentId == "c1" }.itemView.findViewById<View>(R.id.download)
        assertTrue("去下载" in texts(download))
    }

    // The follow feed shows the posts of the authors the user stars; starring another author adds theirs.
    @Test
    fun followFeedAndStarringAnAuthor() {
        signIn()
        val fragment = ZCFollowFragment.create("FOLLOWERS")
        host(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.follow_recycle)
        val ids = { (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { (it as FeedsContentDetail).contentId } }
        until("follow feed") { ids().isNotEmpty() }
        assertEquals(listOf("c2", "c5"), ids())

        FollowHelper.exeFollow(AuthorBean("a3", null, false, "上海小创客", null, false), "关注")
        until("followed") { "关注成功" in toasts }
        assertTrue(user().getAsJsonArray("zcFollows").any { it.asString == "a3" })
        (fragment as ZCFollowFragment).refreshCurrentPage() // as the home screen does when its tab is tapped again
        until("refreshed") { ids().size == 3 } // the page size: a3's c4 comes in before a2's c5
        assertEquals(listOf("c2", "c4", "c5"), ids())
    }

    // The location ask runs its pop, and a refused permission ends in the module's toast; with the user's
    // city found, the city tab comes in and lists that city's posts.
    @Test
    fun cityTabAfterTheLocationAsk() {
        signIn()
        val fragment = ZhongCao.getZhongCaoFragment()
        val activity = host(fragment)
        until("location pop") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_confirm).performClick()
        idle()
        val asked = shadowOf(activity).lastRequestedPermission // the fragment asked for fine location: refuse it
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        until("toast") { "没有定位权限" in toasts }

        // where the device finds the user (the location itself is a device here): the city tab comes in
        ViewModelProvider(activity)[MainViewModel::class.java].requestCityId("上海市")
        until("city tab") { "上海市" in tabTitles(fragment) }

        val city = CityFeedsFragment.create(CityBean(310100, "上海市", true))
        host(city)
        val list = city.requireView().findViewById<RecyclerView>(R.id.feeds_recycle)
        until("city feed") { (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.isNotEmpty() }
        assertEquals(listOf("c1", "c4"), (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { (it as FeedsContentDetail).contentId })
    }

    // The AI tab lists the entries /cone-ai/chat/tab sends, with its footer; an entry opens its target.
    @Test
    fun aiTabEntries() {
        signIn()
        val fragment = ZCAiFragment.create("AI")
        host(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.ai_recycle)
        until("AI entries") { (list.adapter?.itemCount ?: 0) == 3 }
        idle()
        assertEquals("AI 老师陪你学编程", list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tv_label).text)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_ai_item).performClick()
        assertEquals("ai:melberix://lunarb2c/ai/photoSearch", clicks.last())
    }

    // An entry sent without a target opens nothing, also in a row that showed one with a target.
    @Test
    fun aiEntryWithoutTargetOpensNothing() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = ZhongCaoAiAdapter(AiTabResp("AI", listOf(AiTab(1, "melberix://lunarb2c/ai/photoSearch"))))
        val list = RecyclerView(activity).also { it.layoutManager = LinearLayoutManager(activity); it.adapter = adapter }
        activity.setContentView(list)
        idle()
        adapter.updateData(AiTabResp("AI", listOf(AiTab(2))))
        idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_ai_item).performClick()
        assertEquals(emptyList<String>(), clicks)
    }

    // The check-in card shows the camp; its check-in action checks the user in (coins and the success pop),
    // after which the card shows the day as done.
    @Test
    fun checkInCardChecksIn() {
        signIn()
        val request = AttendanceRequest()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val card = ZCCheckInCard(activity).also { activity.setContentView(it) }
        val actions = mutableListOf<CardClickAction>()
        card.setOnActionClickListener(object : ZCCheckInCard.OnActionClickListener {
            override fun onClickAction(action: CardClickAction) { actions += action }
        })
        card.setData(call(request.requestAttendanceInfo())!!, false)
        idle()
        tap(card.findViewById(R.id.layout_checkin))
        val checkIn = actions.single() as CardClickAction.CheckIn
        val result = call(request.requestAttendance(checkIn.activityId))!!
        assertTrue(result.status)
        assertEquals(5, result.addCoinNum)
        assertEquals(5, user()["miaoCoin"].asInt)
        com.lxj.xpopup.XPopup.Builder(activity).asCustom(ZcCheckinSuccessPop(activity, result.addCoinNum)).show()
        idle(1000)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("+5喵币"))

        val after = call(request.requestAttendanceInfo())!!
        assertTrue(after.attendFlag)
        card.setData(after, false)
        idle()
        assertEquals("做任务领喵币", card.findViewById<View>(R.id.layout_checkin).findViewById<TextView>(R.id.tv_text).text)
    }

    // A hot-spot message shows its banner after its delay when notifications are off, and posts by starred
    // authors since the last visit show as the feed's update reminder.
    @Test
    fun hotspotBannerAndUpdateReminder() {
        ShadowSystemClock.advanceBy(Duration.ofDays(2)) // the device clock starts at 1970-01-01, the day the reminder counts as shown
        signIn()
        val feeds = ZCFeedsFragment.create("FEEDS_RECOMMEND")
        host(feeds)
        val list = feeds.requireView().findViewById<RecyclerView>(R.id.feeds_recycle)
        until("feed") { (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.isNotEmpty() }
        val news = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.first() as FeedsNewContent
        assertEquals(2, news.newCount) // a2's c2 and c5
        assertTrue("今日上新2篇新内容" in texts(list.holderOf { it is FeedsNewContent }.itemView))

        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val fragment = ZhongCao.getZhongCaoFragment()
        host(fragment)
        ZhongCao.updateHotspotInfo(HotspotInfo(1000, "今天的热门话题来了"))
        idle(1500)
        val banner = fragment.requireView().findViewById<View>(R.id.view_hotspot_notification)
        assertEquals(View.VISIBLE, banner.visibility)
        assertTrue("今天的热门话题来了" in texts(banner))
    }

    /** Rules of likes: a second like of the same post counts once, an unlike of a post not liked takes nothing,
     *  and a logged-out tap goes to the login instead of the server. */
    @Test
    fun likeRules() {
        signIn()
        val request = ShareAndDianzanRequest()
        request.dianzan("c3"); request.dianzan("c3")
        until("like") { 1001L in likedBy("c3") }
        idle(300)
        assertEquals(listOf(1001L), likedBy("c3"))
        request.disableDianzan("c5")
        request.disableDianzan("c3")
        until("unlike") { likedBy("c3").isEmpty() }
        assertTrue(likedBy("c5").isEmpty())

        PlatformConfig.clear()
        val view = ZCFeedsShareAndDianzanView(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), null)
        val detail = FeedsContentDetail("c3", 4, null, null, null, null, null, null, 0, 0, null, null, null, null, null, null,
            null, null, 0, null, null, null, null, null, null, null, null, null)
        view.updateDianzan(1, detail)
        tap(view.findViewById(R.id.view_dianzan_proxy))
        assertEquals(1, logins)
        assertEquals(0, detail.likeFlag)
    }

    /** Rules of the check-in camp: once a day, again the next day, not after the camp; a finished task's reward
     *  once, an unfinished one's never; a task still locked shows its bubble instead of its action. */
    @Test
    fun checkInRules() {
        signIn()
        val request = AttendanceRequest()
        assertTrue(call(request.requestAttendance("7"))!!.status)
        assertFalse(call(request.requestAttendance("7"))!!.status)
        val start = ZcRoutes.today()
        ZcRoutes.today = { start.plusDays(1) }
        assertEquals(5, call(request.requestAttendance("7"))!!.addCoinNum)
        assertEquals(2, call(request.requestAttendanceInfo())!!.attendDays)
        ZcRoutes.today = { start.plusDays(7) }
        val ended = call(request.requestAttendanceInfo())!!
        assertTrue(ended.isEnded)
        assertFalse(call(request.requestAttendance("7"))!!.status)
        assertEquals(10, user()["miaoCoin"].asInt)

        assertTrue(call(request.requestReceiveAward("5001"))!!.status)
        assertFalse(call(request.requestReceiveAward("5001"))!!.status)
        assertFalse(call(request.requestReceiveAward("5002"))!!.status)
        assertEquals(30, user()["miaoCoin"].asInt)

        val locked: AttendanceInfoV2 = call(request.requestAttendanceInfo())!!
        assertEquals(1006, locked.task!!.taskId)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val card = ZCCheckInCard(activity).also { activity.setContentView(it) }
        val actions = mutableListOf<CardClickAction>()
        card.setOnActionClickListener(object : ZCCheckInCard.OnActionClickListener {
            override fun onClickAction(action: CardClickAction) { actions += action }
        })
        card.setData(locked, false)
        idle()
        tap(card.findViewById(R.id.tv_task_action))
        assertTrue(actions.isEmpty())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.task_bubble).visibility)
    }

    /** What the app's click config does, kept: each call by name and item. */
    private inner class Clicks : ZcFeedsClickConfig() {
        override fun clickTopShare(context: Context) { clicks += "topShare" }
        override fun clickContent(context: Context, position: Int, content: FeedsContentDetail) { clicks += "content:${content.contentId}" }
        override fun clickShare(context: Context, position: Int, content: FeedsContentDetail) { clicks += "share:${content.contentId}" }
        override fun clickDownload(context: Context, position: Int, content: FeedsContentDetail) { clicks += "download:${content.contentId}" }
        override fun clickComment(context: Context, position: Int, content: FeedsContentDetail) { clicks += "comment:${content.contentId}" }
        override fun clickDianzan(context: Context, position: Int, content: FeedsContentDetail) { clicks += "dianzan:${content.contentId}" }
        override fun clickAi(context: Context, aiTab: AiTab) { clicks += "ai:${aiTab.router}" }
        override fun clickCheckIn(context: Context, checkIn: String?) { clicks += "checkIn:$checkIn" }
        override fun clickCourse(context: Context, course: FeedsCourseBean) { clicks += "course:${course.courseId}" }
        override fun clickFreeCourse(context: Context, course: FeedsFreeCourseBean) { clicks += "freeCourse" }
        override fun clickAttendanceCourse(context: Context, attendance: AttendanceBean) { clicks += "attendanceCourse" }
        override fun clickBanner(context: Context, position: Int, banner: FeedsBanner) { clicks += "banner:${banner.contentId}" }
        override fun clickNotification(context: Context) { clicks += "notification" }
        override fun clickUnLoginView(context: Context, isFollow: Boolean) { clicks += "unLogin" }
        override fun clickHotspotNotification(context: Context, isSubscription: Boolean) { clicks += "hotspot:$isSubscription" }
    }

    private class Exposures : ZcExposureConfig {
        override fun aiTabExposure() = Unit
        override fun cityTabExposure(cityId: String?, cityName: String?, tabType: String?) = Unit
        override fun feedsContent(content: FeedsContentDetail, position: Int, type: String) = Unit
        override fun feedsAttendance(attendance: AttendanceBean) = Unit
        override fun feedsBanner(banner: FeedsBanner, position: Int) = Unit
        override fun feedsBottomViewExposure(type: String?) = Unit
        override fun followOperate(author: AuthorBean?, operate: String) = Unit
    }
}
