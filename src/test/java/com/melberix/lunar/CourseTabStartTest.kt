package com.melberix.lunar

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.backend.Backend
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.activity.CurriculumActivity
import com.melberix.lunar.activity.HomeWorkActivity
import com.melberix.lunar.activity.LinkIntroduceActivity
import com.melberix.lunar.activity.LinkResultActivity
import com.melberix.lunar.activity.SourceSpiritActivity
import com.melberix.lunar.activity.TeacherPosterActivity
import com.melberix.lunar.activity.course.CourseDetailActivity
import com.melberix.lunar.activity.mine.OrderQueryActivity
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.LinkResultBean
import com.melberix.lunar.bean.course.LastStudyBean
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.dialog.pop.InvitationDialog
import com.melberix.lunar.dialog.pop.view.CoursePurchaseContactWxPopupView
import com.melberix.lunar.event.WorkUplodSuccessEV
import com.melberix.lunar.fragment.MineCourseFragment
import com.melberix.lunar.fragment.NewCourseManager
import com.melberix.lunar.fragment.NewMineCourseFragment
import com.melberix.lunar.router.notifyLoginEvent
import com.melberix.lunar.sourcespace.SourceSpaceActivity
import com.melberix.lunar.sourcespace.view.SsRankListItemView
import com.melberix.lunar.sourcespace.view.SsTeacherMsgView
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.view.CdSingleItemView
import com.melberix.lunar.view.ClassReminderPopupView
import com.melberix.lunar.view.SourceSpiritBackView
import com.melberix.lunar.viewmodel.mine.AccountInfoVM
import com.melberix.lunar.webview.GeneralWebPage
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import com.melberix.utils.util.CuDeviceUtils
import com.prinetia.xzz.utils.SPUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The courses tab (home tab 1) from the start: the informal card while logged out, the signed-in user's courses, a course's
 * detail, the timetable and its first opening's guide; the learning-space entry's dot and its tap, which opens the space's rankings, the offer to continue the
 * course last studied, and the new course page that a user in its gray gets with the next start; the user's orders from the me tab
 * and the address saved from an order; the excellent works' feed; the cat coins a passed work's result page pays;
 * a challenge link's introduction and, once a work is handed in, its result; the course page of the /player link
 * and its voice punch's recorder; a page's add-teacher card; the small-class begin info asked again back in the foreground; the space's
 * teacher page and the /spirit school page; the space's ceremony invitation and forward, its picture and the space's course selector.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class CourseTabStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", com.google.gson.JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        MelbeRixHelper.reset() // as after a logout: the helper's cached user and token follow the account store
    }

    private val homes = mutableListOf<ActivityController<MainActivityV2>>()
    private val spaces = mutableListOf<ActivityController<SourceSpaceActivity>>()

    @After
    fun tearDown() {
        homes.forEach { it.pause().stop().destroy() }
        spaces.forEach { it.pause().stop().destroy() }
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        // the space's entry keeps the time of its last tap, and each invitation is shown once (both in prefs, kept for the JVM)
        SPUtil.getInstance().remove("lastClickTime")
        SPUtil.getInstance().remove("4001毕业典礼")
        // the next test's start reads the page for its user again, from prefs (SPUtil keeps them for the JVM) without the gray one
        SPUtil.getInstance(SPUtil.NAME_COURSE).remove(NewCourseManager.spKey(1001))
        forgetTheRunsCoursePage()
        Backend.stop()
        MelbeRixAccount.clearAccountCache() // signed out again, as the app's logout leaves it, for the start tests after this one
        MelbeRixHelper.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** As a new process: NewCourseManager keeps the course page it chose for the run's whole life. */
    private fun forgetTheRunsCoursePage() =
        NewCourseManager::class.java.getDeclaredField("cachedShowNewCourse").apply { isAccessible = true }.set(NewCourseManager, null)

    /** Background requests answer on their own threads: idle the main looper until [done] holds (~10 s at most). */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            assertTrue("waited for $what", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    /** Signs in as the login screen does: a code sent by "SMS", then MelbeRixAccount.silentLogin, which stores the account. */
    private fun signIn(phone: String) {
        var failed: String? = null
        MelbeRixAccount.getSilentLoginCapcha(null, phone, { }, { code, msg -> failed = "$code $msg" })
        waitFor("the code") { Backend.sms[phone] != null || failed != null }
        var signedIn = false
        MelbeRixAccount.silentLogin(phone, Backend.sms[phone], MelbeRixHelper.agreementIds, { signedIn = true }, { code, msg -> failed = "$code $msg" })
        waitFor("the sign-in") { signedIn || failed != null }
        assertNull(failed)
        MelbeRixHelper.reset() // BaseEditActivity does this once a login has stored the account
    }

    /** FirstActivity, then the home screen it starts, then a tap on tab 1 of the bottom bar. */
    private fun home(): MainActivityV2 {
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        val home = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().also { homes += it }.get()
        idle()
        val bar = home.findViewById<ViewGroup>(R.id.bottom_bar)
        bar.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
        val pager = home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpage)
        assertEquals(1, pager.currentItem)
        return home
    }

    private fun courseTab() = home().supportFragmentManager.fragments.filterIsInstance<MineCourseFragment>().single()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { view.isShown && it.isNotEmpty() })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The list's course rows (those naming a lesson) by adapter position, with their texts, scrolling down through the list. */
    private fun courseRows(list: RecyclerView): Map<Int, List<String>> {
        val rows = sortedMapOf<Int, List<String>>()
        while (true) {
            for (i in 0 until list.childCount) {
                val position = list.getChildAdapterPosition(list.getChildAt(i)).takeIf { it >= 0 } ?: continue
                texts(list.getChildAt(i)).takeIf { t -> t.any { it.startsWith("第") } }?.let { rows[position] = it }
            }
            if (!list.canScrollVertically(1)) return rows
            list.scrollBy(0, list.height / 2)
            idle()
        }
    }

    /** The check-in card heads the course list once its own request is answered: the rows below it move down by one then. */
    private fun checkInCardIn(list: RecyclerView) = all(list).any { it is com.melberix.zhongcao.view.ZCCheckInCard }

    /** Scrolls [list] until the row at [position] is on screen, and returns it. */
    private fun row(list: RecyclerView, position: Int): View {
        val up = list.getChildAdapterPosition(list.getChildAt(0)) > position
        while (list.findViewHolderForAdapterPosition(position) == null) {
            assertTrue(list.canScrollVertically(if (up) -1 else 1))
            list.scrollBy(0, if (up) -list.height / 2 else list.height / 2)
            idle()
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The screens started since the last look (the health manager's night cover may be among them, by the machine's clock). */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    private fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun served(path: String) = Backend.calls.any { it.path == path }

    private val screens = mutableListOf<ActivityController<out android.app.Activity>>()

    /** Builds the screen [intent] starts, as the system would (destroyed after the test). */
    private fun open(intent: Intent): android.app.Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get().also { idle() }
    }

    private fun next(cls: Class<*>) = started().first { it.component?.className == cls.name }

    /** The popup of type [T] in a dialog that is showing, else null. */
    private fun <T : View> popup(type: Class<T>): T? = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .firstNotNullOfOrNull { d -> all(d.window!!.decorView).firstOrNull { type.isInstance(it) }?.let { type.cast(it) } }

    private fun webIn(view: View): WebView? = all(view).filterIsInstance<WebView>().firstOrNull()

    /** What the page's _dsbridge.call answers: {code, data}. */
    private fun pageCalls(web: WebView, method: String, data: Any?): JSONObject {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        return JSONObject(call.invoke(bridge, method, JSONObject().put("data", data).toString()) as String).also { idle() }
    }

    /** The signed-in user's learning space, opened by the course tab's entry. */
    private fun space(tab: View = courseTab().requireView()): SourceSpaceActivity {
        waitFor("the entry") { served("/notice/red-dot") }
        started()
        tab.findViewById<View>(R.id.source_space_entry).performClick()
        return open(next(SourceSpaceActivity::class.java)) as SourceSpaceActivity
    }

    @Test
    fun loggedOut_theTabShowsTheInformalCardFromTheStore() {
        val tab = courseTab()
        waitFor("the informal card") { served("/courses/informal-card") && app.getString(R.string.login_2_study) in texts(tab.requireView()) }
        assertFalse(served("/app-school/courses/v2"))
    }

    @Test
    fun signedIn_theTabListsTheUsersCoursesAndACourseOpensItsDetail() {
        signIn("13800001001")
        val tab = courseTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.swipe_target)
        waitFor("the course list") { served("/app-school/courses/v2") && "第1课 小猫走路" in texts(list) }
        // the check-in card heads the list once its own request is answered: the rows are read when the list has settled,
        // as the user scrolls down to them
        waitFor("the check-in card") { checkInCardIn(list) }
        var count = -1
        var since = 0L
        waitFor("the list to settle") { list.adapter!!.itemCount.let { if (it != count) { count = it; since = System.currentTimeMillis() } }; System.currentTimeMillis() - since > 1000 }
        val rows = courseRows(list)
        // the unlocked, unstudied courses first under the store's title, then, under the other title, the locked one and the studied one of the earlier term
        assertEquals(listOf("第1课 小猫走路", "第2课 小猫跳舞", "第3课 小猫回家", "第1课 认识小猫"), rows.values.map { it.first { t -> t.startsWith("第") } })
        val (first, _, third) = rows.keys.toList()
        assertTrue("可以学习的课程" in rows[first]!! && "其他课程" in rows[third]!! && "待解锁" in rows[third]!!)
        // a tap opens the course's detail with the list's extras
        row(list, first).performClick()
        idle()
        val detail = started().first { it.component?.className == CourseDetailActivity::class.java.name }
        assertEquals(5001L, detail.getLongExtra("courseId", 0))
        assertEquals(4001L, detail.getLongExtra("termId", 0))
        assertEquals(301L, detail.getLongExtra("packageId", 0))
        assertEquals("启蒙编程 L2", detail.getStringExtra("packageName"))
        val screen = Robolectric.buildActivity(CourseDetailActivity::class.java, detail).setup().get()
        waitFor("the course overview") { served("/app-school/5001/school-overall") && "互动视频" in texts(screen.window.decorView) }
        assertTrue(texts(screen.window.decorView).contains("第1课 小猫走路"))
        // a course whose unlock time has not come does not open; more than half a year away, its date is not told
        started()
        row(list, third).performClick()
        idle()
        assertFalse(started().any { it.component?.className == CourseDetailActivity::class.java.name })
        val toast = ShadowToast.getLatestToast().view!!.let { it as? TextView ?: it.findViewById<TextView>(R.id.tv_center) }
        assertEquals("课程暂未解锁哦～", toast?.text?.toString())
    }

    // A course unlocked a year ago today shows its date, not 今天.
    @Test
    fun signedIn_aCourseUnlockedAYearAgoTodayShowsItsDate() {
        val lastYear = java.util.Calendar.getInstance().apply { add(java.util.Calendar.YEAR, -1) }
        Backend.db.getAsJsonObject("space").getAsJsonObject("chapters").getAsJsonArray("4001")[0].asJsonObject
            .getAsJsonArray("courses")[0].asJsonObject.addProperty("unlockTime", lastYear.timeInMillis)
        signIn("13800001001")
        val list = courseTab().requireView().findViewById<RecyclerView>(R.id.swipe_target)
        waitFor("the course list") { served("/app-school/courses/v2") && "第1课 小猫走路" in texts(list) }
        val row = courseRows(list).values.first { "第1课 小猫走路" in it }
        val date = String.format(java.util.Locale.CHINESE, "%02d.%02d-", lastYear[java.util.Calendar.MONTH] + 1, lastYear[java.util.Calendar.DATE])
        assertTrue(row.toString(), "今天" !in row && row.any { it.startsWith(date) })
    }

    @Test
    fun signedIn_theTimetableShowsTheHeldTermsChapters() {
        signIn("13800001001")
        val tab = courseTab()
        waitFor("the course list") { served("/app-school/courses/v2") }
        tab.requireView().findViewById<View>(R.id.tvTab).performClick()
        idle()
        val intent = started().first { it.component?.className == CurriculumActivity::class.java.name }
        val timetable = Robolectric.buildActivity(CurriculumActivity::class.java, intent).setup().get()
        waitFor("the timetable") { served("/courses/calendar") && "第一单元 小猫动起来" in texts(timetable.window.decorView) }
        // a page per held term, each on its own request: its chapters and courses, and how many of them the study records complete
        waitFor("both terms' pages") { texts(timetable.window.decorView).containsAll(listOf("第1课 小猫走路", "第二单元 小猫的家", "0/3", "第一单元 认识小猫", "1/1")) }
    }

    /** The timetable's first opening asks how to list the courses (its guide popup); the picture choice switches the list to pictures. */
    @Test
    fun signedIn_theTimetablesFirstOpeningAsksForTheListsFormAndThePictureChoiceSetsIt() {
        listOf("HAS_SHOW_POP_GUIDE", "HAS_SHOW_TIPS_GUIDE", "IS_TEXT_MODEL").forEach { SPUtil.getInstance().remove(it) } // first opening
        signIn("13800001001")
        val tab = courseTab()
        waitFor("the course list") { served("/app-school/courses/v2") }
        tab.requireView().findViewById<View>(R.id.tvTab).performClick()
        idle()
        val timetable = open(next(CurriculumActivity::class.java))
        val switch = timetable.findViewById<TextView>(R.id.courseSwitch)
        assertEquals("切换图文版", switch.text.toString())
        var guide: com.melberix.lunar.pop.CurriculumGuidePopup? = null
        waitFor("the guide") { guide = popup(com.melberix.lunar.pop.CurriculumGuidePopup::class.java); guide != null }
        guide!!.findViewById<View>(R.id.tv_pic).performClick()
        waitFor("the picture list") { switch.text.toString() == "切换文字版" }
    }

    @Test
    fun signedIn_theLearningSpaceEntryTellsOfClassmatesNewFeedsAndOpensTheSpace() {
        signIn("13800001001")
        val tab = courseTab().requireView()
        val dot = tab.findViewById<View>(R.id.source_space_entry_tab)
        // a classmate has posted since the user last tapped the entry (never)
        waitFor("the entry's dot") { served("/notice/red-dot") && dot.isShown }
        assertEquals("有同学新动态", tab.findViewById<TextView>(R.id.source_tab).text.toString())
        started()
        tab.findViewById<View>(R.id.source_space_entry).performClick()
        assertFalse(dot.isShown)
        // the tap opens the learning space: the held term's first unlocked course, its class's three boards from the store
        val intent = started().first { it.component?.className == SourceSpaceActivity::class.java.name }
        val space = Robolectric.buildActivity(SourceSpaceActivity::class.java, intent).setup().also { spaces += it }.get()
        fun boards() = all(space.window.decorView).filterIsInstance<SsRankListItemView>()
        val list = space.findViewById<RecyclerView>(R.id.ssContent)
        // the boards stand above the feeds the space shows first: the user scrolls up to them
        waitFor("the rankings") { served("/study/top/list") && boards().any { it.rlItemHeadOneName?.text == "小云" } ||
            false.also { if (list.canScrollVertically(-1)) list.scrollBy(0, -list.height / 2) } }
        val asked = Backend.calls.last { it.path == "/study/top/list" }.query
        assertEquals(listOf("4001", "3", "5001"), listOf(asked["termId"], asked["classId"], asked["courseId"]))
        // the homework board first: the longest homework time on top, a classmate without any left out (the third place waits)
        val homework = boards().first()
        assertEquals(listOf("小云", "小月", app.getString(R.string.ss_rl_default_name)),
            listOf(homework.rlItemHeadOneName, homework.rlItemHeadTwoName, homework.rlItemHeadThrEmptyDesc).map { it?.text.toString() })
    }

    @Test
    fun signedIn_theTabOffersToContinueTheCourseLastStudied() {
        signIn("13800001001")
        val tab = courseTab().requireView()
        // the user's latest player record is of the earlier term's course, last in the list: out of sight, it is offered
        waitFor("the offer") { served("/courses/lastStudy") && tab.findViewById<View?>(R.id.tv_goon_study)?.isShown == true }
        val pop = tab.findViewById<View>(R.id.tv_goon_study).parent as View
        assertEquals(listOf("第1课 认识小猫", "启蒙编程 L1", "继续学习"), texts(pop))
        started()
        pop.findViewById<View>(R.id.tv_goon_study).performClick()
        val timetable = started().first { it.component?.className == CurriculumActivity::class.java.name }
        val bean = timetable.getSerializableExtra("LAST_STUDY") as LastStudyBean
        assertEquals(listOf(4901L, 4000L, 300L), listOf(bean.courseId, bean.termId, bean.packageId))
    }

    @Test
    fun signedIn_aUserInTheNewPagesGrayGetsItWithTheNextStart() {
        Backend.db.getAsJsonObject("courseTab").getAsJsonArray("newCoursePageUsers").add(1001)
        home()
        signIn("13800001001")
        notifyLoginEvent(app) // as the login screen ends: the home screen asks for the user's gray info
        waitFor("the gray info") { served("/app-school/start/gray-info/v2") }
        waitFor("the gray info kept") { SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean(NewCourseManager.spKey(1001), false) }
        // this run keeps the page it started with
        assertTrue(homes.single().get().supportFragmentManager.fragments.filterIsInstance<NewMineCourseFragment>().isEmpty())
        // the next start (a new process: the manager's value for the run is gone)
        homes.removeFirst().pause().stop().destroy()
        forgetTheRunsCoursePage()
        val home = home()
        val page = home.supportFragmentManager.fragments.filterIsInstance<NewMineCourseFragment>().single()
        waitFor("the package tabs") { served("/app-school/packages/tab") && "启蒙编程 L2" in texts(page.requireView()) }
    }

    @Test
    fun signedIn_theMeTabsOrdersEntryListsTheUsersOrdersNewestFirst() {
        // the me tab's rows come from the server's page config: here one of them names the orders route
        Backend.db.getAsJsonObject("pageConfig").getAsJsonObject("userPageConfig").getAsJsonArray("others")[1].asJsonObject.getAsJsonArray("items")
            .add(com.google.gson.JsonParser.parseString("""{"text": "订单查询", "iconUrl": "https://online-education.edu-app.example/444/order@3x.png", "router": "melberix://lunar/order?forcelogin=true#usercenter", "type": "MINE_ITEM", "id": "order", "areaSort": 2, "sort": 4}"""))
        signIn("13800001001")
        val home = home()
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
        val mine = home.mineFragment.requireView()
        waitFor("the orders row") { "订单查询" in texts(mine) }
        started()
        val label = all(mine).first { it is TextView && it.text.toString() == "订单查询" }
        generateSequence(label) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        idle()
        val intent = started().first { it.component?.className == OrderQueryActivity::class.java.name }
        val orders = Robolectric.buildActivity(OrderQueryActivity::class.java, intent).setup().get()
        waitFor("the orders") { served("/order/list") && "启蒙编程 L1" in texts(orders.window.decorView) }
        // the later order first; the refunded one says so, with its price to the fen
        val shown = texts(orders.window.decorView)
        assertTrue(shown.indexOf("启蒙编程 L2") < shown.indexOf("启蒙编程 L1"))
        assertTrue(shown.containsAll(listOf("已完成", "2024 秋季班", "¥199.00", "已退款", "2024 春季班", "¥99.50")))
    }

    /**
     * An order's detail (the row's tap) shows its price, the teacher to add and what was shipped; without a delivery address it
     * offers to fill one in: the tap opens the account page's address screen, whose district is picked from the server's regions; the
     * address saved is kept and shown on the account page.
     */
    @Test
    fun signedIn_anOrdersDetailOffersToFillInTheDeliveryAddressOnTheAccountPage() {
        signIn("13800001001")
        val cm = app.getSystemService(ConnectivityManager::class.java) // a device with internet: the detail asks only then
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val orders = open(Intent(app, OrderQueryActivity::class.java))
        waitFor("the orders") { served("/order/list") && "启蒙编程 L2" in texts(orders.window.decorView) }
        val label = all(orders.window.decorView).first { it is TextView && it.text.toString() == "启蒙编程 L2" }
        generateSequence(label) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        waitFor("the detail") { served("/order/detail") && "王老师" in texts(orders.window.decorView) }
        val shown = texts(orders.window.decorView)
        assertTrue(shown.containsAll(listOf("¥199.00", "2024 秋季班", "编程教具包", "SF1000001", app.getString(R.string.receive_address_tip_unset))))
        started()
        all(orders.window.decorView).first { it is TextView && it.isShown && it.text.toString() == app.getString(R.string.go_to_write_address) }.performClick()
        val account = open(next(com.melberix.lunar.activity.UpdateInformationActivityNew::class.java))
        account.findViewById<View>(R.id.rl_purchase_address).performClick()
        idle()
        // the address screen opens over the account page, its district field to pick from the server's regions (a tap before they
        // are in asks for them again and opens nothing)
        assertTrue(account.findViewById<View>(R.id.et_distict).isShown)
        waitFor("the regions") { ViewModelProvider(account as FragmentActivity)[AccountInfoVM::class.java].allDeliveryAddresses.isNotEmpty() }
        // the district field opens the picker on the regions, by id; confirmed, it fills the field with the region picked
        Thread.sleep(400) // a tap within 350 ms (wall clock) of the last one is dropped
        fun field(id: Int) = account.findViewById<View>(id).findViewById<android.widget.EditText>(R.id.et_content)
        field(R.id.et_distict).performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog()
        val wheels = all(picker.window!!.decorView).filterIsInstance<android.widget.NumberPicker>()
        assertEquals(listOf(listOf("北京市", "上海市"), listOf("北京市"), listOf("朝阳区", "海淀区")), wheels.map { it.displayedValues.toList() })
        all(picker.window!!.decorView).first { it is TextView && it.text.toString() == app.getString(R.string.mis_action_done) }.performClick()
        idle()
        assertFalse(picker.isShowing)
        assertEquals("北京市北京市朝阳区", field(R.id.et_distict).text.toString())
        // name, phone and street typed in, the save keeps the address and the account page shows it
        field(R.id.et_name).setText("李妈妈")
        field(R.id.et_phone).setText("13800001001")
        field(R.id.et_address).setText("世纪大道1号")
        val save = account.findViewById<View>(R.id.tv_save)
        assertTrue(save.isEnabled)
        save.performClick()
        waitFor("the address kept") { Backend.db.getAsJsonObject("courseTab").getAsJsonObject("deliveryInfo").has("1001") }
        val kept = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("deliveryInfo").getAsJsonObject("1001")
        assertEquals(listOf("李妈妈", "13800001001", "世纪大道1号", "11", "1101", "110105"),
            listOf("parentName", "phoneNumber", "address", "provinceId", "cityId", "districtId").map { kept[it].asString })
        waitFor("the account page's address") { account.findViewById<TextView>(R.id.tv_address).text.toString() == "北京市北京市朝阳区世纪大道1号" }
        assertEquals(0, (account as FragmentActivity).supportFragmentManager.backStackEntryCount)
    }

    /**
     * The excellent works' feed, opened with its title as the home page's works list's "more" opens it (no screen of the app
     * shows that list: README), lists the works newest first; a like is kept for the device.
     */
    @Test
    fun signedIn_theExcellentWorksFeedListsTheNewestFirstAndKeepsALike() {
        signIn("13800001001")
        val feed = open(Intent(app, HomeWorkActivity::class.java).putExtra("title", "优秀作品"))
        waitFor("the works") { served("/app-school/home-work-page-v2") && "小猫钓鱼" in texts(feed.window.decorView) }
        val shown = texts(feed.window.decorView)
        assertTrue(shown.indexOf("太空探险") < shown.indexOf("小猫钓鱼"))
        Thread.sleep(400) // past the shared click interval (the sign-in's tap, on a fast run)
        val cards = all(feed.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.homeListContent }
        (0 until cards.childCount).map { cards.getChildAt(it) }.first { "小猫钓鱼" in texts(it) }.findViewById<View>(R.id.group_like).performClick()
        val work = Backend.db.getAsJsonObject("courseTab").getAsJsonArray("homeWorks").map { it.asJsonObject }.first { it["id"].asString == "801" }
        waitFor("the like kept") { work.getAsJsonArray("likedBy").map { it.asString } == listOf(CuDeviceUtils.getUniqueDeviceId()) }
    }

    /**
     * The space's feed cards leave the shared player a listener for its end screen; a work's video in the excellent works' feed,
     * opened after the space, stays in its card when its end screen is tapped (it is no feed of the space).
     */
    @Test
    fun signedIn_aWorksVideosEndScreenAfterTheSpaceKeepsItsVideo() {
        signIn("13800001001")
        val space = space()
        val list = space.findViewById<RecyclerView>(R.id.ssContent)
        waitFor("the space's feed cards") { all(space.window.decorView).any { it is com.melberix.lunar.sourcespace.view.SsVideoFeedItemView }
            || false.also { if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) } }
        val feed = open(Intent(app, HomeWorkActivity::class.java).putExtra("title", "优秀作品"))
        waitFor("the works") { served("/app-school/home-work-page-v2") && "小猫钓鱼" in texts(feed.window.decorView) }
        Thread.sleep(400) // past the shared click interval
        val cards = all(feed.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.homeListContent }
        val card = (0 until cards.childCount).map { cards.getChildAt(it) }.first { "小猫钓鱼" in texts(it) }
        card.findViewById<View>(R.id.itemHwPlayerPrepareView).performClick()
        idle()
        val player = all(card).filterIsInstance<cn.melberix.mediaplayer.core.player.CMVideoView>().single()
        all(player).filterIsInstance<cn.melberix.mediaplayer.ui.component.CompleteView>().single().performClick()
        idle()
        assertTrue(all(card).any { it === player })
    }

    @Test
    fun signedIn_aPassedWorksResultPaysItsCatCoinsOnce() {
        // the user's work on the course's first link has passed the teacher's review, and the link shows its comments
        val link = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5001").getAsJsonArray("links")[0].asJsonObject
        link.addProperty("showComment", true)
        link.add("workDetail", com.google.gson.JsonParser.parseString("""{"workState": "PASS", "workId": 9101, "comment": "很棒", "teacherName": "王老师"}"""))
        signIn("13800001001")
        val list = courseTab().requireView().findViewById<RecyclerView>(R.id.swipe_target)
        waitFor("the course list") { served("/app-school/courses/v2") && "第1课 小猫走路" in texts(list) && checkInCardIn(list) }
        started()
        Thread.sleep(400) // past the shared click interval (the sign-in's tap, on a fast run)
        row(list, courseRows(list).keys.first()).performClick()
        idle()
        val detail = Robolectric.buildActivity(CourseDetailActivity::class.java, started().first { it.component?.className == CourseDetailActivity::class.java.name }).setup().get()
        waitFor("the course's links") { "互动视频" in texts(detail.window.decorView) }
        fun openResult(): LinkResultActivity {
            all(detail.window.decorView).filterIsInstance<CdSingleItemView>().first { "互动视频" in texts(it) }.findViewById<View>(R.id.cdSingle).performClick()
            idle()
            val intent = started().first { it.component?.className == LinkResultActivity::class.java.name }
            return Robolectric.buildActivity(LinkResultActivity::class.java, intent).setup().get()
        }
        // the result page asks for the work's coins: the store's reward for a work, granted and kept
        openResult()
        waitFor("the coins") { served("/miaoCoin/offer") && ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.coin_num)?.text == "+15" }
        val granted = Backend.db.getAsJsonObject("space").getAsJsonArray("coins").map { it.asJsonObject }
        assertEquals(listOf(listOf(1001L, 5001L, 15L)), granted.filter { it["type"].asString == "work" }.map { listOf(it["userId"].asLong, it["courseId"].asLong, it["num"].asLong) })
        // the same result again, a moment later (taps closer than 350 ms count once): the app remembers the work was paid and asks no more
        Thread.sleep(400)
        openResult()
        idle()
        assertEquals(1, Backend.calls.count { it.path == "/miaoCoin/offer" })
    }

    /**
     * A challenge link without a work handed in opens its introduction: the teacher, the link and the challenge's texts. A work
     * handed in from the lesson (the creation tool's upload event) moves the user on, once back on the introduction, to the link's
     * result page with the uploaded work waiting for review; the introduction closes.
     */
    @Test
    fun signedIn_aLinkWithoutAWorkOpensItsIntroductionAndAHandedInWorkItsResult() {
        val link = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5001").getAsJsonArray("links")[0].asJsonObject
        link.addProperty("showComment", true)
        link.add("workDetail", com.google.gson.JsonParser.parseString("""{"workState": "NOT_COMMIT", "teacherName": "王老师"}"""))
        signIn("13800001001")
        val list = courseTab().requireView().findViewById<RecyclerView>(R.id.swipe_target)
        waitFor("the course list") { served("/app-school/courses/v2") && "第1课 小猫走路" in texts(list) && checkInCardIn(list) }
        started()
        Thread.sleep(400) // past the shared click interval (the sign-in's tap, on a fast run)
        row(list, courseRows(list).keys.first()).performClick()
        idle()
        val detail = open(next(CourseDetailActivity::class.java))
        waitFor("the course's links") { "互动视频" in texts(detail.window.decorView) }
        all(detail.window.decorView).filterIsInstance<CdSingleItemView>().first { "互动视频" in texts(it) }.findViewById<View>(R.id.cdSingle).performClick()
        idle()
        val controller = Robolectric.buildActivity(LinkIntroduceActivity::class.java, next(LinkIntroduceActivity::class.java)).setup().also { screens += it }
        val intro = controller.get()
        assertTrue(texts(intro.window.decorView).containsAll(listOf("王老师", "互动视频", app.getString(R.string.li_challenge_content), app.getString(R.string.li_challenge_confirm))))
        // the lesson's tool uploads the work while the introduction waits behind it
        controller.pause().stop()
        EventBus.getDefault().post(WorkUplodSuccessEV(EnterClassBean().apply { courseId = 5001; termId = 4001; linkId = 6001; linkName = "互动视频"; courseName = "第1课 小猫走路" },
            "https://player.app.example/work/9201", "https://online-education.edu-app.example/444/work-9201.png"))
        controller.start().resume()
        idle()
        val result = next(LinkResultActivity::class.java).getParcelableExtra<LinkResultBean>("linkResult")!!
        assertEquals(listOf("NOT_REVIEW", "https://player.app.example/work/9201", "王老师", "互动视频"),
            listOf(result.homeworkState, result.workPlayerUrl, result.teacherName, result.linkName))
        assertTrue(intro.isFinishing)
    }

    /**
     * A course page's audio punch call (videoPunchCardNewOpen, type 3) opens the capture screen on the voice recorder over the
     * page's picture; with the microphone allowed, its record button starts recording.
     */
    @Test
    fun aCoursePagesAudioPunchOpensTheVoiceRecorderWhichRecords() {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val home = home()
        started()
        router(home, "melberix://lunarb2c/player?url=https://player.app.example/work/9001")
        idle()
        val page = open(next(CourseWebViewActivity::class.java))
        pageCalls(page.findViewById(R.id.courseWebContent), "videoPunchCardNewOpen",
            JSONObject().put("type", 3).put("backgroundImageUrl", "https://online-education.edu-app.example/444/punch.png"))
        val capture = open(next(com.melberix.lunar.activity.SelectAndUploadActivity::class.java)) as androidx.fragment.app.FragmentActivity
        fun recorders() = capture.supportFragmentManager.fragments.filterIsInstance<com.melberix.lunar.fragment.RecordAudioControlFragment>()
        // after the loading page's tips (half a second on the screen's clock)
        waitFor("the voice recorder") { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); recorders().isNotEmpty() }
        val recorder = recorders().single()
        assertEquals("https://online-education.edu-app.example/444/punch.png", recorder.requireArguments().getString("image_url"))
        // the record and recording buttons, as the screen's binding holds them (their layout marks them by binding tags, not ids)
        val binding = recorder.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(recorder) as com.melberix.lunar.databinding.FragmentAudioControlBinding
        Thread.sleep(400) // past the shared tap interval (ViewExt.click, 350 ms)
        binding.ivRecord.performClick()
        waitFor("the recording") { binding.ivRecording.isShown && !binding.ivRecord.isShown }
    }

    /** The /player link opens the course page on the address it carries, with its bottom bar; the page's app object opens an in-app link; quit closes it. */
    @Test
    fun thePlayerLinkOpensTheCoursePageWhichFollowsItsInAppLinks() {
        val home = home()
        started()
        router(home, "melberix://lunarb2c/player?url=https://player.app.example/work/9001")
        idle()
        val page = open(next(CourseWebViewActivity::class.java))
        val web = page.findViewById<WebView>(R.id.courseWebContent)
        assertEquals("https://player.app.example/work/9001", shadowOf(web).lastLoadedUrl)
        assertTrue(page.findViewById<View>(R.id.courseWebBottomQuit).isShown)
        pageCalls(web, "app.routerNavigateTo", JSONObject().put("router", "melberix://lunarb2c/course/timetable"))
        assertTrue(started().any { it.component?.className == CurriculumActivity::class.java.name })
        page.findViewById<View>(R.id.courseWebBottomQuit).performClick()
        idle()
        assertTrue(page.isFinishing)
    }

    /**
     * A purchase page's add-teacher call (app.executeAddWxToAdvanced) shows the head teacher's card with the page's teacher; its
     * help opens the enterprise-WeChat guide, and adding (a WeChat teacher) puts the teacher's WeChat id on the clipboard.
     */
    @Test
    fun aPagesAddTeacherCallShowsTheTeachersCardWhoseAddCopiesTheWechatId() {
        val home = home()
        started()
        router(home, "melberix://lunarb2c/browser?url=${encode("https://h5.app.example/purchase/301.html")}")
        idle()
        val page = open(next(GeneralWebPage::class.java)) as GeneralWebPage
        val web = webIn(page.getFl_content()!!)!!
        val contact = JSONObject().put("type", 1).put("teacherName", "王老师").put("teacherWechatId", "wang_teacher_7")
            .put("showEnterpriseWeChatUrl", true).put("enterpriseWeChatUrl", "https://online-education.edu-app.example/444/wx-guide.png")
        pageCalls(web, "app.executeAddWxToAdvanced", contact)
        waitFor("the teacher's card") { popup(ClassReminderPopupView::class.java)?.findViewById<TextView>(R.id.crTeacherName)?.text == "王老师" }
        popup(ClassReminderPopupView::class.java)!!.findViewById<View>(R.id.cr_help).performClick()
        waitFor("the guide") { popup(CoursePurchaseContactWxPopupView::class.java) != null }
        // the card again, and its add button (a tap past the shared click interval)
        Thread.sleep(400)
        pageCalls(web, "app.executeAddWxToAdvanced", contact)
        waitFor("the teacher's card") { popup(ClassReminderPopupView::class.java) != null }
        popup(ClassReminderPopupView::class.java)!!.findViewById<View>(R.id.crAdd).performClick()
        idle()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("wang_teacher_7", clip.getItemAt(0).text.toString())
    }

    /**
     * A small-class buyer is asked about their class's beginning once signed in; back from the background the app asks again
     * (the purchase it knows is not asked again), while the network coming back within half an hour of the last answer asks nothing.
     */
    @Test
    fun signedIn_backInTheForegroundTheAppAsksAgainWhetherTheSmallClassBegins() {
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        val controller = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().also { homes += it }
        signIn("13800001001")
        notifyLoginEvent(app)
        // its answer handled (the half hour counted from it) before the network comes back
        waitFor("the class's begin info") { served("/users/live_course") && !LiveClassControl.instance.isLiveRequestAvailable() }
        fun count(path: String) = Backend.calls.count { it.path == path }
        assertEquals(1, count("/users/purchased"))
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        controller.pause().stop()
        idle()
        controller.start().resume()
        waitFor("the begin info again") { count("/users/live_course") == 2 }
        Thread.sleep(300)
        idle()
        assertEquals(listOf(1, 2), listOf(count("/users/purchased"), count("/users/live_course")))
    }

    /**
     * In the learning space, the head teacher's card (a class not begun, the teacher not added yet) plays the teacher's page
     * for the term; the /spirit link opens the school page with its own back button.
     */
    @Test
    fun signedIn_theSpacesTeacherCardOpensTheTeachersPageAndTheSpiritLinkTheSchoolPage() {
        Backend.db.getAsJsonObject("space").getAsJsonObject("teachers").getAsJsonObject("4001").addProperty("wasBegin", false)
        signIn("13800001001")
        val space = space()
        waitFor("the teacher's card") { all(space.window.decorView).filterIsInstance<SsTeacherMsgView>().any { it.isShown && it.findViewById<TextView>(R.id.teacher_name_tv).text.isNotEmpty() } }
        val card = all(space.window.decorView).filterIsInstance<SsTeacherMsgView>().first()
        card.findViewById<View>(R.id.play_btn).performClick()
        val poster = open(next(TeacherPosterActivity::class.java)) as GeneralWebPage
        assertEquals("https://h5.example/tanyue/teacher-details?id=7?packageId=301&termId=4001&source=2", shadowOf(webIn(poster.getFl_content()!!)!!).lastLoadedUrl)

        router(space, "melberix://lunarb2c/spirit")
        idle()
        val school = open(next(SourceSpiritActivity::class.java)) as GeneralWebPage
        assertEquals("https://mobile.school.example/?source=lunar", shadowOf(webIn(school.getFl_content()!!)!!).lastLoadedUrl)
        assertTrue(all(school.window.decorView).any { it is SourceSpiritBackView })
        assertFalse(school.findViewById<View>(R.id.iv_back).isShown)
    }

    /**
     * The learning space invites to its term's next ceremony still to come, as the store holds it (a graduation: its title,
     * time and place), once: the space opened again asks but shows nothing.
     */
    @Test
    fun signedIn_theSpaceInvitesToTheTermsNextCeremonyOnce() {
        val time = System.currentTimeMillis() / 1000 + 7 * 24 * 3600
        Backend.db.getAsJsonObject("space").getAsJsonArray("ceremonies")
            .add(com.google.gson.JsonParser.parseString("""{"termId": 4001, "type": 3, "ceremonyTime": $time, "ceremonyAddress": "三班直播间"}"""))
        signIn("13800001001")
        val tab = courseTab().requireView()
        space(tab)
        waitFor("the invitation") { served("/term/4001/invitation") && popup(InvitationDialog::class.java) != null }
        val invitation = popup(InvitationDialog::class.java)!!
        assertEquals(listOf("毕业典礼", TimeUtil.getTimeByLong(time * 1000), "三班直播间"),
            listOf(R.id.invitation_title, R.id.invitation_time, R.id.invitation_place).map { invitation.findViewById<TextView>(it).text.toString() })
        invitation.dismiss()
        idle()
        // the next visit: asked again, shown no more
        val asked = Backend.calls.count { it.path == "/term/4001/invitation" }
        Thread.sleep(400) // past the shared click interval
        val again = space(tab)
        // its answer in the space (which shows an invitation as it takes it)
        waitFor("the invitation asked again") { Backend.calls.count { it.path == "/term/4001/invitation" } > asked && again.mViewModel.invitationData.value != null }
        assertNull(popup(InvitationDialog::class.java))
        assertTrue(again.window.decorView.isShown)
    }

    /**
     * A ceremony's feed in the space's channel is forwarded from its card: the forward is kept, and the ceremony's certificate
     * opens with its name, place and time and what the server gives that kind of certificate to share.
     */
    private val ceremonyTime = 1798772400L // 2027-01-01 12:00 (UTC+8), in seconds

    /** A graduation ceremony's feed (603) in the space's channel, signed in: the space, and the ceremony's card in its list. */
    private fun ceremonyCard(): com.melberix.lunar.sourcespace.view.SsVideoFeedItemView {
        Backend.db.getAsJsonObject("space").getAsJsonArray("feeds").add(com.google.gson.JsonParser.parseString("""{"id": 603, "termId": 4001,
            "classId": 3, "userId": 7, "courseId": 5001, "refId": 0, "type": 4, "attribute": 1, "content": "毕业典礼开始啦", "contentUrl": null,
            "workPlayerUrl": null, "ceremonyAddress": "三班直播间", "ceremonyTime": $ceremonyTime, "nickname": "王老师", "avatarUrl": "", "workName": null,
            "previewUrl": "", "shareH5Url": "https://h5.example/feeds/603", "createdAt": 1800000000000, "likedBy": [], "forwardedBy": []}"""))
        signIn("13800001001")
        val space = space()
        val list = space.findViewById<RecyclerView>(R.id.ssContent)
        fun card() = all(space.window.decorView).filterIsInstance<com.melberix.lunar.sourcespace.view.SsVideoFeedItemView>()
            .firstOrNull { runCatching { it.getData().feedsId }.getOrNull() == 603 }
        waitFor("the ceremony's card") { card() != null || false.also { if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) } }
        return card()!!
    }

    @Test
    fun signedIn_forwardingACeremonysFeedOpensItsCertificateToShare() {
        val time = ceremonyTime
        ceremonyCard().findViewById<View>(R.id.forward_iv).performClick()
        waitFor("the certificate") { popup(com.melberix.lunar.dialog.pop.ShareCertificateDialog::class.java)?.title?.text?.toString() == "我参加了源码频道的典礼" }
        val certificate = popup(com.melberix.lunar.dialog.pop.ShareCertificateDialog::class.java)!!
        val timeText = java.text.SimpleDateFormat("yyyy年M月d日 H:mm").format(java.util.Date(time * 1000))
        assertTrue(texts(certificate).containsAll(listOf("毕业典礼", "三班直播间", timeText)))
        // Its share buttons work once the server's share config is in; without WeChat on the device, WeChat's says so
        Thread.sleep(400) // a button drops a tap within 350 ms (wall clock) of the last one: the user looks at the certificate first
        certificate.findViewById<View>(R.id.iv_wechat).performClick()
        assertEquals(app.getString(R.string.bcm_share_no_install_wx), ShadowToast.getTextOfLatestToast())
        val feed = Backend.db.getAsJsonObject("space").getAsJsonArray("feeds").map { it.asJsonObject }.first { it["id"].asInt == 603 }
        waitFor("the forward kept") { feed.getAsJsonArray("forwardedBy").any { it.asLong == 1001L } }
    }

    /**
     * In the space, a ceremony's card opens its picture (CheckPhotoPop); a long press offers to save or share it, and sharing
     * opens the ceremony's certificate to share.
     */
    @Test
    fun signedIn_aCeremonysPictureInTheSpaceOpensAndItsShareOffersTheCertificate() {
        val card = ceremonyCard()
        card.findViewById<View>(R.id.ceremonyView).performClick()
        var photo: com.melberix.lunar.sourcespace.pop.CheckPhotoPop? = null
        waitFor("the picture") { photo = popup(com.melberix.lunar.sourcespace.pop.CheckPhotoPop::class.java); photo != null }
        photo!!.findViewById<View>(com.melberix.lunar.R.id.image_iv).performLongClick()
        var offer: com.melberix.lunar.sourcespace.pop.SavePhotoPop? = null
        waitFor("the save or share offer") { offer = popup(com.melberix.lunar.sourcespace.pop.SavePhotoPop::class.java); offer != null }
        offer!!.findViewById<View>(com.melberix.lunar.R.id.share).performClick()
        waitFor("the certificate with the ceremony's name and place") {
            popup(com.melberix.lunar.dialog.pop.ShareCertificateDialog::class.java)?.let { texts(it).containsAll(listOf("毕业典礼", "三班直播间")) } == true
        }
    }

    /**
     * In the space, the course list's entrance opens the course selector of the term's courses; choosing another unlocked
     * course closes it and loads that course's works.
     */
    @Test
    fun signedIn_theSpacesCourseSelectorLoadsTheChosenCoursesWorks() {
        signIn("13800001001")
        val space = space()
        val list = space.findViewById<RecyclerView>(R.id.ssContent)
        var entrance: View? = null
        waitFor("the course list's entrance") { entrance = space.findViewById(R.id.ssCsEntrance); entrance?.isShown == true ||
            false.also { if (list.canScrollVertically(-1)) list.scrollBy(0, -list.height / 2) } }
        Thread.sleep(1_100) // past the entrance's tap interval
        entrance!!.performClick()
        var selector: com.melberix.lunar.sourcespace.view.SsSelectorPopup? = null
        waitFor("the course selector") { selector = popup(com.melberix.lunar.sourcespace.view.SsSelectorPopup::class.java); selector != null }
        fun rows() = all(selector!!).filterIsInstance<com.melberix.lunar.sourcespace.view.SsSelectorItemView>()
        // each course by its number in the term: the second is 5002
        waitFor("the term's courses") { rows().any { texts(it) == listOf("2") } }
        val works = Backend.calls.count { it.path == "/video/excellent-list" }
        rows().first { texts(it) == listOf("2") }.performClick()
        waitFor("the chosen course's works") { Backend.calls.count { it.path == "/video/excellent-list" } > works }
        assertEquals("5002", Backend.calls.last { it.path == "/video/excellent-list" }.query["courseId"])
        waitFor("the selector closed") { popup(com.melberix.lunar.sourcespace.view.SsSelectorPopup::class.java) == null }
    }
}
