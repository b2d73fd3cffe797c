package com.melberix.lunar

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.melberix.lunar.activity.CloudSearchActivity
import com.melberix.lunar.activity.mine.MineWorkActivity
import com.melberix.lunar.fragment.PythonHomeworkFragment
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.backend.Backend
import com.melberix.backend.str
import com.melberix.lunar.adapter.KNWorksAdapter
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.lunar.activity.AIChatPracticeActivity
import com.melberix.lunar.activity.CloudActivity
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.sdk.screenrecorder.ScreenRecordService
import android.media.projection.MediaProjectionManager
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.step.CSTartFragment
import com.melberix.lunar.fragment.MineCourseFragment
import com.melberix.lunar.aisolve.AISolveResultActivity
import com.melberix.lunar.aisolve.AiSolveCameraActivity
import com.melberix.lunar.activity.CppActivity
import com.melberix.lunar.activity.KNActivity
import com.melberix.lunar.activity.NewBcmActivityV2
import com.dranorel.creativecenter.customview.CmSideBar
import com.dranorel.creativestore.presenter.RobotCreateUtils
import com.melberix.lunar.activity.PythonActivity
import com.melberix.lunar.activity.RobotActivity
import com.melberix.lunar.activity.ShareProductActivity
import com.melberix.lunar.activity.ToolsPlayerActivity
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.fragment.CreateFragment
import com.melberix.lunar.fragment.CppHomeworkFragment
import com.melberix.lunar.fragment.KNHomeworkFragment
import com.melberix.lunar.fragment.KidsHomeworkFragment
import com.melberix.lunar.ui.KidsActivity
import com.melberix.lunar.fragment.MineWorkFragment
import com.melberix.lunar.fragment.RobotHomeWorkFragment
import com.melberix.lunar.photocoding.BcmPhotoCodingActivity
import com.melberix.lunar.util.AppConstants
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.view.CppWorkSharePopupView
import com.melberix.lunar.view.GenerateMiaoCodeDialog
import com.melberix.lunar.pop.KnShareFailedPop
import com.melberix.lunar.pop.KnShareQrcodePop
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import wendu.dsbridge.X5DWebView

/**
 * The works tab (home tab 2) from the start: the works tabs and the signed-in user's works from the store, a new
 * Nemo work, the cloud works, a share code on the clipboard, the KittenN editor and player routes,
 * a work opened from its row, a work shared with its share page and share code, the Nemo editor's menu and
 * photo coding as the server allows it, the Python, C++ and Kids workspaces with their tools, the robot
 * editor with its side bar and block page, my works from its route, the cloud works' search, the KittenN
 * editor on a stored work saving it on quit and the player on a linked work, and the works rows' tools: copy, hand in,
 * share mark and delete, and a shared KittenN work's link saved to the user's works; a C++ work's share card;
 * the photo-solve route's crop and upload; a C++ lesson step's study partner check, save and hand-in, the KittenN and Kids
 * lesson steps' partners loading the course's kit and checking the work; the talk practice's question recorded and sent;
 * a video-punch page's screen recording in the KittenN editor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class WorksStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", com.google.gson.JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        MelbeRixHelper.reset()
    }

    @After
    fun tearDown() {
        ShadowAudioRecord.clearSource()
        screens.forEach { runCatching { it.pause().stop().destroy() } } // a leftover screen's works list follows the works events
        AppConstants.GENERATE_MIAOCODE.clear()
        app.getSystemService(ClipboardManager::class.java).clearPrimaryClip()
        Backend.stop()
        MelbeRixAccount.clearAccountCache() // signed out again for the start tests after this one
        MelbeRixHelper.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Background requests answer on their own threads: idle the main looper until [done] holds (~10 s at most). */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            assertTrue("waited for $what; served: ${Backend.calls.map { "${it.method} ${it.path}" }}", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    private fun served(path: String) = Backend.calls.any { it.path == path }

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

    /** FirstActivity on a device with internet, then the home screen it starts. */
    private fun home(): ActivityController<MainActivityV2> {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        screens += Robolectric.buildActivity(FirstActivity::class.java).setup()
        return Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }
    }

    /** A tap on tab [index] of the home screen's bottom bar. */
    private fun tapTab(home: MainActivityV2, index: Int) {
        idle()
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(index)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
        assertEquals(index, home.findViewById<ViewPager>(R.id.viewpage).currentItem)
    }

    /** A tap on tab 2 of the home screen's bottom bar. */
    private fun worksTab(home: MainActivityV2 = home().get()): MineWorkFragment {
        tapTab(home, 2)
        return home.supportFragmentManager.fragments.filterIsInstance<MineWorkFragment>().single()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { view.isShown && it.isNotEmpty() })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first view under [root] with [id] that is on screen. */
    private fun shown(root: View, id: Int): View? = if (root.id == id && root.isShown) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shown(g.getChildAt(it), id) } }

    /** The row of [list] that shows [name]. */
    private fun row(list: RecyclerView, name: String): View = (0 until list.childCount).map(list::getChildAt).first { name in texts(it) }

    private fun clip(text: String) = app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText(null, text))
    private fun clipText() = app.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text?.toString()
    private fun shareCode(token: String) = "【喵口令】快看看我的作品[小猫跳舞]吧，复制这段文本，打开探月校园版即可浏览，内容为:\$&$token&\$"

    @Test
    fun signedOut_theWorksTabHasNoTabsAsksForNoWorksAndReadsNoShareCode() {
        clip(shareCode("MIAO1001"))
        val tab = worksTab()
        val view = tab.requireView()
        assertNull(view.findViewById<ViewPager>(R.id.view_pager).adapter)
        assertEquals(View.GONE, view.findViewById<View>(R.id.iv_right).visibility)
        Thread.sleep(500); idle()
        assertTrue(Backend.calls.none { it.path.startsWith("/work/") || it.path.startsWith("/nemo/works/") })
    }

    @Test
    fun signedIn_theWorksTabShowsItsTabsAndTheUsersWorksFromTheStore() {
        signIn("13800001001")
        val tab = worksTab()
        val pager = tab.requireView().findViewById<ViewPager>(R.id.view_pager)
        val titles = listOf(R.string.my_work_tab_title_nemo, R.string.my_work_tab_title_robot, R.string.my_work_tab_title_kitten_n,
            R.string.my_work_tab_title_kids, R.string.my_work_tab_title_python, R.string.my_work_tab_title_cpp).map(app::getString)
        assertEquals(titles, (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.iv_right).visibility)
        val kn = tab.childFragmentManager.fragments.filterIsInstance<KNHomeworkFragment>().single()
        val knList = kn.requireView().findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the KittenN works") { served("/work/kittenN/list") && (knList.adapter as KNWorksAdapter).data.isNotEmpty() }
        // the user's own works from the store, newest first; another user's work is not listed
        assertEquals(listOf("跳舞的小猫", "小猫画圆"), (knList.adapter as KNWorksAdapter).data.map { it.workName })
        val cpp = tab.childFragmentManager.fragments.filterIsInstance<CppHomeworkFragment>().single()
        waitFor("the C++ works") { served("/work/cpp/list") && "你好世界" in texts(cpp.requireView()) }
        // the first tab that holds works comes to the front
        assertEquals(2, pager.currentItem)
    }

    /** The Me tab (home tab 3) asks whether photo coding is open to the user; the answer is kept per user. */
    private fun photoCodingAnswer(home: MainActivityV2): Boolean {
        SettingConfigHelper.lastRequestTime = 0 // asked at most every 30 minutes (timed by the settings' requests)
        tapTab(home, 3)
        val prefs = app.getSharedPreferences("melberix_sketch", Context.MODE_PRIVATE)
        waitFor("the photo-coding answer") { prefs.contains("1001:PHOTO_CODING") }
        return prefs.getBoolean("1001:PHOTO_CODING", false)
    }

    /** The style pick of a new work (a home popup answered late may have come after it). */
    private fun stylePick() = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.cl_landscape_screen) != null }

    /** A new landscape Nemo work from the works tab in its editor, and the editor's menu (a back press): its photo-coding entry. */
    private fun newWorksEditorMenuPhotoCoding(home: MainActivityV2): View {
        val tab = worksTab(home)
        val list = tab.childFragmentManager.fragments.filterIsInstance<CreateFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the new-work row") { list.childCount > 0 }
        list.getChildAt(0).performClick()
        idle()
        stylePick().findViewById<View>(R.id.cl_landscape_screen).performClick()
        idle()
        val editor = Robolectric.buildActivity(NewBcmActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
        idle()
        editor.onBackPressed()
        idle()
        val roots = ShadowDialog.getShownDialogs().map { it.window!!.decorView } + editor.window.decorView
        return roots.mapNotNull { it.findViewById<View>(R.id.bcmPhotoCoding) }.lastOrNull()
            ?: throw AssertionError("no editor menu")
    }

    @Test
    fun theNewWorksEditorMenuOpensPhotoCodingForAUserTheServerAllows() {
        signIn("13800001001")
        val home = home().get()
        assertTrue(photoCodingAnswer(home))
        val entry = newWorksEditorMenuPhotoCoding(home)
        assertTrue(entry.isShown)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        entry.performClick()
        idle()
        assertEquals(BcmPhotoCodingActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun theEditorMenuHasNoPhotoCodingForAUserTheServerDoesNotAllow() {
        Backend.db.getAsJsonObject("space").getAsJsonArray("photoCodingUsers").remove(com.google.gson.JsonPrimitive(1001))
        signIn("13800001001")
        val home = home().get()
        assertFalse(photoCodingAnswer(home))
        assertFalse(newWorksEditorMenuPhotoCoding(home).isShown)
    }

    @Test
    fun theNemoTabsNewWorkRowOpensTheStylePickAndTheEditorInThatOrientation() {
        signIn("13800001001")
        val tab = worksTab()
        val nemo = tab.childFragmentManager.fragments.filterIsInstance<CreateFragment>().single()
        val list = nemo.requireView().findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the new-work row") { list.childCount > 0 }
        list.getChildAt(0).performClick()
        idle()
        val pick = stylePick()
        assertTrue(pick.isShowing)
        pick.findViewById<View>(R.id.cl_landscape_screen).performClick()
        idle()
        val editor = shadowOf(app).nextStartedActivity
        assertEquals(NewBcmActivityV2::class.java.name, editor.component?.className)
        val event = editor.getSerializableExtra("worksEvent") as WorksEvent
        assertEquals(0, event.type)
        assertEquals("新的作品", event.name)
        assertTrue(event.isLandscapeStage)
    }

    /** The share-code dialog on screen (other popups of the home screen may have come after it). */
    private fun codeDialog() = ShadowDialog.getShownDialogs().filterIsInstance<GenerateMiaoCodeDialog>().lastOrNull { it.isShowing }

    @Test
    fun aShareCodeOnTheClipboardOffersItsWorkAndLaterKeepsItInTheNemoTab() {
        signIn("13800001001")
        clip(shareCode("MIAO1001"))
        val tab = worksTab()
        waitFor("the share code's work") { served("/nemo/works/miao-code/MIAO1001") && codeDialog() != null }
        val offer = codeDialog()!!
        assertEquals("小猫跳舞", offer.findViewById<TextView>(R.id.tv_name).text.toString())
        offer.findViewById<View>(R.id.tv_later).performClick()
        val nemo = tab.childFragmentManager.fragments.filterIsInstance<CreateFragment>().single()
        val list = nemo.requireView().findViewById<RecyclerView>(R.id.rvContainer)
        // kept among the local works, and the Nemo tab's list reloaded with it after its new-work row
        waitFor("the work in the Nemo tab") { BcmHelperV2.getBcms().any { it.worksName == "小猫跳舞" } && list.adapter?.itemCount == 2 }
        assertEquals("", clipText()) // the code is used up
    }

    @Test
    fun onlyACodeBetweenItsMarkersThatTheUserDidNotMakeIsLookedUp() {
        signIn("13800001001")
        val home = home()
        AppConstants.GENERATE_MIAOCODE.add("MINE01") // a code this app made (ShareProductActivity keeps it)
        for (text in listOf("MIAO1001", shareCode("MINE01"), shareCode("MIAO1001"))) {
            clip(text)
            home.pause().resume()
            idle()
            Thread.sleep(300)
        }
        waitFor("the share code's work") { served("/nemo/works/miao-code/MIAO1001") }
        assertEquals(listOf("/nemo/works/miao-code/MIAO1001"), Backend.calls.map { it.path }.filter { it.startsWith("/nemo/works/miao-code/") })
    }

    @Test
    fun theCloudIconOpensTheCloudWorksWithTheUsersSavedWorks() {
        signIn("13800001001")
        val tab = worksTab()
        tab.requireView().findViewById<View>(R.id.iv_right).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CloudActivity::class.java.name, next.component?.className)
        val cloud = Robolectric.buildActivity(CloudActivity::class.java, next).setup().also { screens += it }.get()
        waitFor("the cloud works") { served("/cloud-work/list") && "小猫跳舞" in texts(cloud.window.decorView) }
        // the robot tab: the user's robot works, another user's left out
        cloud.findViewById<ViewPager>(R.id.cloudViewPager).currentItem = 1
        waitFor("the robot works") { served("/robot/works/list/user") && "机器人跳舞" in texts(cloud.window.decorView) }
        assertTrue("别人的机器人" !in texts(cloud.window.decorView))
    }

    @Test
    fun aRowTapInTheKittenNAndCppListsOpensThatWork() {
        signIn("13800001001")
        val tab = worksTab()
        val knList = tab.childFragmentManager.fragments.filterIsInstance<KNHomeworkFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the KittenN works") { (0 until knList.childCount).any { "小猫画圆" in texts(knList.getChildAt(it)) } }
        row(knList, "小猫画圆").performClick()
        val editor = shadowOf(app).nextStartedActivity
        assertEquals(KNActivity::class.java.name, editor.component?.className)
        assertEquals("2102", editor.getStringExtra("work_id"))
        assertEquals("小猫画圆", editor.getStringExtra("work_name"))
        val cppList = tab.childFragmentManager.fragments.filterIsInstance<CppHomeworkFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the C++ works") { (0 until cppList.childCount).any { "你好世界" in texts(cppList.getChildAt(it)) } }
        row(cppList, "你好世界").performClick()
        val cpp = shadowOf(app).nextStartedActivity
        assertEquals(CppActivity::class.java.name, cpp.component?.className)
        assertEquals("2201", cpp.getStringExtra("work_id"))
    }

    /** The share screen's portrait popup on screen, by its share-code entry. */
    private fun shareCodeEntry() = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<View>(R.id.sharePortMc) }.lastOrNull { it.isShown }

    @Test
    fun aNemoWorkSharedFromItsRowIsSavedGetsItsSharePageAndItsShareCodeGoesToTheClipboard() {
        signIn("13800001001")
        val tab = worksTab()
        // the user's cloud work downloaded from the cloud works screen into the local works
        tab.requireView().findViewById<View>(R.id.iv_right).performClick()
        val cloud = Robolectric.buildActivity(CloudActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
        waitFor("the cloud works") { "小猫跳舞" in texts(cloud.window.decorView) }
        shown(cloud.window.decorView, R.id.download_iv)!!.performClick()
        val list = tab.childFragmentManager.fragments.filterIsInstance<CreateFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)
        tab.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        waitFor("the work in the Nemo tab") { list.adapter?.itemCount == 2 }
        list.scrollToPosition(1) // below the new-work row
        waitFor("the work's row") { (0 until list.childCount).any { "小猫跳舞" in texts(list.getChildAt(it)) } }
        row(list, "小猫跳舞").findViewById<View>(R.id.share_iv).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ShareProductActivity::class.java.name, next.component?.className)
        screens += Robolectric.buildActivity(ShareProductActivity::class.java, next).setup()
        // the local work saved to the cloud first, then its share page
        waitFor("the share popup") { served("/app-school/share/url") && shareCodeEntry() != null }
        assertTrue(Backend.calls.any { it.method == "POST" && it.path == "/work/works" })
        shareCodeEntry()!!.performClick()
        waitFor("the share code") { served("/work/miao-code") && codeDialog()?.findViewById<View>(R.id.bt_parse)?.isShown == true }
        codeDialog()!!.findViewById<View>(R.id.bt_parse).performClick()
        assertEquals(shareCode("MIAO1002"), clipText())
        assertTrue("MIAO1002" in AppConstants.GENERATE_MIAOCODE) // this app's own code: not offered back to the user
    }

    @Test
    fun theEditorAndPlayerRoutesStartTheirScreensOnTheWork() {
        signIn("13800001001")
        val tab = worksTab()
        router(tab.requireActivity(), "melberix://lunarb2c/openKittenN?work_id=2101&work_name=跳舞的小猫")
        val editor = shadowOf(app).nextStartedActivity
        assertEquals(KNActivity::class.java.name, editor.component?.className)
        assertEquals("2101", editor.getStringExtra("work_id"))
        assertEquals("跳舞的小猫", editor.getStringExtra("work_name"))
        router(tab.requireActivity(), "melberix://lunarb2c/openKittenPlayer?url=https://h5.app.example/kn/player?workId=2101")
        val player = shadowOf(app).nextStartedActivity
        assertEquals(ToolsPlayerActivity::class.java.name, player.component?.className)
        assertEquals("https://h5.app.example/kn/player?workId=2101", player.getStringExtra("url"))
    }

    private fun webs(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webs(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Signed in, the home screen follows [link]: the screen of [type] it starts, set up. */
    private fun <T : android.app.Activity> routed(link: String, type: Class<T>): T {
        signIn("13800001001")
        router(home().get(), link)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(type.name, next.component?.className)
        return Robolectric.buildActivity(type, next).setup().also { screens += it }.get()
    }

    @Test
    fun thePythonRouteOpensTheWorkspaceWithItsToolOnANewWork() {
        val python = routed("melberix://lunarb2c/python", PythonActivity::class.java)
        waitFor("the Python tool") { webs(python.window.decorView).any { shadowOf(it).lastLoadedUrl != null } }
        val url = webs(python.window.decorView).firstNotNullOf { shadowOf(it).lastLoadedUrl }
        assertTrue(url, "action=new_work" in url)
    }

    @Test
    fun theTartRouteOpensTheCppWorkspaceWithItsToolOnTheWork() {
        val cpp = routed("melberix://lunarb2c/openTart?work_id=2201&work_name=你好世界", CppActivity::class.java)
        waitFor("the C++ tool") { webs(cpp.window.decorView).any { shadowOf(it).lastLoadedUrl != null } }
        val url = webs(cpp.window.decorView).firstNotNullOf { shadowOf(it).lastLoadedUrl }
        assertTrue(url, "work_id=2201" in url)
    }

    @Test
    fun theRobotTabsNewWorkRowOpensTheRobotEditorWithItsBlockPage() {
        signIn("13800001001")
        val tab = worksTab()
        val list = tab.childFragmentManager.fragments.filterIsInstance<RobotHomeWorkFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the new-work row") { list.childCount > 0 }
        list.getChildAt(0).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(RobotActivity::class.java.name, next.component?.className)
        val robot = Robolectric.buildActivity(RobotActivity::class.java, next).setup().also { screens += it }.get()
        // the editor's side bar and block page inflated into their places, the block page loading the workspace
        assertTrue(robot.findViewById<View>(R.id.left) is CmSideBar)
        val web = robot.findViewById<View>(R.id.bcm_web_inflated) as X5DWebView
        waitFor("the block page") { webs(web).any { shadowOf(it).lastLoadedUrl != null } }
        assertEquals(RobotCreateUtils.getCreativeWebViewUrl(), webs(web).firstNotNullOf { shadowOf(it).lastLoadedUrl })
    }

    @Test
    fun theKidsTabsNewWorkRowOpensKidsCreationWithItsTool() {
        signIn("13800001001")
        val tab = worksTab()
        val list = tab.childFragmentManager.fragments.filterIsInstance<KidsHomeworkFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the new-work row") { list.childCount > 0 }
        (list.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(KidsActivity::class.java.name, next.component?.className)
        val kids = Robolectric.buildActivity(KidsActivity::class.java, next).setup().also { screens += it }.get()
        waitFor("the Kids tool") { webs(kids.window.decorView).any { shadowOf(it).lastLoadedUrl != null } }
        val url = webs(kids.window.decorView).firstNotNullOf { shadowOf(it).lastLoadedUrl }
        assertTrue(url, "token=${MelbeRixHelper.accountToken}" in url) // opened for the signed-in user
    }

    @Test
    fun theProjectsRouteOpensMyWorksOnTheTabItNamesWithTheUsersWorksFromTheStore() {
        signIn("13800001001")
        router(home().get(), "melberix://lunarb2c/projects?type=python")
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MineWorkActivity::class.java.name, next.component?.className)
        val works = Robolectric.buildActivity(MineWorkActivity::class.java, next).setup().also { screens += it }.get()
        val pager = works.findViewById<ViewPager>(R.id.view_pager)
        val titles = listOf(R.string.my_work_tab_title_nemo, R.string.my_work_tab_title_robot, R.string.my_work_tab_title_kitten_n,
            R.string.my_work_tab_title_kids, R.string.my_work_tab_title_python).map(app::getString)
        assertEquals(titles, (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)) // the link's tab is picked after 800 ms
        waitFor("the Python tab") { works.supportFragmentManager.fragments.filterIsInstance<PythonHomeworkFragment>().singleOrNull()?.view != null }
        val list = works.supportFragmentManager.fragments.filterIsInstance<PythonHomeworkFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the Python works") { "猜数字" in texts(list) || false.also { if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) } }
        assertEquals(app.getString(R.string.my_work_tab_title_python), pager.adapter!!.getPageTitle(pager.currentItem))
    }

    /** Types [word] into the search screen's box and presses the keyboard's search key. */
    private fun search(screen: CloudSearchActivity, word: String) {
        val box = screen.findViewById<EditText>(R.id.search_edit)
        box.setText(word)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun theCloudWorksSearchFindsTheUsersWorksByNameAndNothingForAnUnknownWord() {
        signIn("13800001001")
        val tab = worksTab()
        tab.requireView().findViewById<View>(R.id.iv_right).performClick()
        val cloud = Robolectric.buildActivity(CloudActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
        idle()
        cloud.findViewById<View>(R.id.iv_right).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the screen fades out, then opens the search
        val next = shadowOf(app).nextStartedActivity
        assertEquals(CloudSearchActivity::class.java.name, next.component?.className)
        val screen = Robolectric.buildActivity(CloudSearchActivity::class.java, next).setup().also { screens += it }.get()
        idle()
        search(screen, "跳舞")
        // the Nemo page: the user's cloud work; the robot page: the user's robot work, another user's left out
        waitFor("the works found") { "小猫跳舞" in texts(screen.window.decorView) && "机器人跳舞" in texts(screen.window.decorView) }
        assertTrue(Backend.calls.any { it.path == "/cloud-work/search" && it.query["keyword"] == "跳舞" })
        assertTrue("别人的机器人" !in texts(screen.window.decorView))
        search(screen, "恐龙")
        waitFor("nothing found") {
            Backend.calls.count { it.path == "/cloud-work/search" } == 2 &&
                texts(screen.window.decorView).count { it == app.getString(R.string.empty_search_product) } == 2
        }
        assertTrue(texts(screen.window.decorView).none { it == "小猫跳舞" || it == "机器人跳舞" })
    }

    /** The tool page calling the app through its bridge, as its script does. */
    private fun pageCalls(web: WebView, method: String, data: Any?) {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, method, JSONObject().put("data", data ?: JSONObject.NULL).toString())
        idle()
    }

    /** What the app last asked the tool page: {method, callbackId, data}. */
    private fun lastAsked(web: WebView) = JSONObject(shadowOf(web).lastEvaluatedJavascript.orEmpty()
        .substringAfter("window._handleMessageFromNative(").removeSuffix(")"))

    private val toolLoaded = JSONObject("""{"name":"CONFIG_SDK","value":{"isSuccess":true}}""")

    @Test
    fun aKittenNWorkOpensFromItsRowInTheEditorOnTheStoredWorkWhichIsSavedUnderItsNameOnQuit() {
        signIn("13800001001")
        val tab = worksTab()
        val knList = tab.childFragmentManager.fragments.filterIsInstance<KNHomeworkFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the KittenN works") { (0 until knList.childCount).any { "小猫画圆" in texts(knList.getChildAt(it)) } }
        row(knList, "小猫画圆").performClick()
        val editor = Robolectric.buildActivity(KNActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
        idle()
        // the tool page asked for the stored work, for the signed-in user
        val web = webs(editor.window.decorView).single()
        val url = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals(listOf("2102", MelbeRixHelper.accountToken), listOf("workId", "token").map(url::getQueryParameter))
        pageCalls(web, "_dsb.dsinit", null)
        pageCalls(web, "syncInternal.on", toolLoaded)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.v_white_bg).visibility)
        // the page's exit button opens the quit menu; quitting saves the work under its name, then the editor closes
        pageCalls(web, "events.on", JSONObject("""{"target":{"id":"KN","type":"tool"},"name":"SESSION","value":{"type":"BUTTON","button":"button_exit"}}"""))
        Thread.sleep(1600) // past the shared tap interval of the row's tap
        editor.findViewById<View>(R.id.ll_quit).performClick()
        val save = lastAsked(web)
        assertEquals("application.saveWork", save.getString("method"))
        assertEquals("小猫画圆", JSONObject(save.getString("data").removeSurrounding("[", "]")).getString("name"))
        assertFalse(editor.isFinishing)
        pageCalls(web, "_dsb.returnValue", JSONObject().put("id", save.getInt("callbackId")).put("complete", true)
            .put("data", JSONObject("""{"status":2000,"body":{"workId":2102,"workName":"小猫画圆"}}""")))
        assertTrue(editor.isFinishing)
    }

    /** A new KittenN work's feedback, from the editor's menu, has the tool save the work and opens the feedback page on the id the save gave it. */
    @Test
    fun aNewKittenNWorksFeedbackSavesItAndOpensOnItsNewId() {
        val editor = routed("melberix://lunarb2c/openKittenN", KNActivity::class.java)
        idle()
        val web = webs(editor.window.decorView).single()
        pageCalls(web, "_dsb.dsinit", null)
        pageCalls(web, "syncInternal.on", toolLoaded)
        pageCalls(web, "events.on", JSONObject("""{"target":{"id":"KN","type":"tool"},"name":"SESSION","value":{"type":"BUTTON","button":"button_exit"}}"""))
        Thread.sleep(1600) // past the shared tap interval
        editor.findViewById<View>(R.id.ll_feedback).performClick()
        val save = lastAsked(web)
        assertEquals("application.saveWork", save.getString("method"))
        pageCalls(web, "_dsb.returnValue", JSONObject().put("id", save.getInt("callbackId")).put("complete", true)
            .put("data", JSONObject("""{"status":2000,"body":{"workId":2105,"workName":"新作品"}}""")))
        val page = next(com.melberix.lunar.webview.LandGeneralWeb::class.java).getParcelableExtra<Uri>("uri")!!
        assertEquals("2105", Uri.parse(page.getQueryParameter("url")).getQueryParameter("workId"))
    }

    @Test
    fun thePlayerRouteLoadsTheLinkedWorkInThePlayerWhoseReplayRestartsIt() {
        signIn("13800001001")
        router(home().get(), "melberix://lunarb2c/openKittenPlayer?url=https://h5.app.example/kn/player?workId=2101")
        val player = Robolectric.buildActivity(ToolsPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
        idle()
        val web = webs(player.window.decorView).single()
        val url = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals(listOf("KN_PLAYER", "2101"), listOf("toolType", "workId").map(url::getQueryParameter))
        // a player from a link: replay and quit, no editing
        val replay = player.findViewById<View>(R.id.courseWebBottomReplay)
        assertEquals(View.GONE, player.findViewById<View>(R.id.courseWebBottomEdit).visibility)
        assertEquals(View.VISIBLE, replay.visibility)
        pageCalls(web, "_dsb.dsinit", null)
        pageCalls(web, "syncInternal.on", toolLoaded)
        assertEquals(View.GONE, player.findViewById<View>(R.id.loading).visibility)
        assertTrue(replay.isEnabled)
        replay.performClick()
        idle()
        assertTrue(shadowOf(web).lastEvaluatedJavascript.orEmpty().contains("resetPlayer"))
    }

    private fun toastText() = ShadowToast.getLatestToast()?.view?.let { v -> (v as? TextView)?.text ?: texts(v).firstOrNull() }?.toString()
        ?: ShadowToast.getTextOfLatestToast()?.toString()

    private fun stored(kind: String, id: Long) = Backend.db.getAsJsonObject("works").getAsJsonArray(kind).map { it.asJsonObject }.firstOrNull { it["workId"].asLong == id }

    private fun knList(tab: MineWorkFragment) =
        tab.childFragmentManager.fragments.filterIsInstance<KNHomeworkFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)

    private fun cppList(tab: MineWorkFragment) =
        tab.childFragmentManager.fragments.filterIsInstance<CppHomeworkFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)

    /** Signed in, the works tab's C++ work 你好世界 once listed, a tap on its row's [tool]. */
    private fun tapCppWork(tool: Int): MineWorkFragment {
        signIn("13800001001")
        val tab = worksTab()
        waitFor("the C++ works") { rowShows(cppList(tab), "你好世界") }
        row(cppList(tab), "你好世界").findViewById<View>(tool).performClick()
        return tab
    }

    private fun rowShows(list: RecyclerView, name: String) = (0 until list.childCount).any { name in texts(list.getChildAt(it)) }

    @Test
    fun aKittenNWorkIsCopiedAndACourseWorkHandedInOnceAndMarkedShared() {
        signIn("13800001001")
        val list = knList(worksTab())
        waitFor("the KittenN works") { rowShows(list, "跳舞的小猫") && rowShows(list, "小猫画圆") }
        row(list, "跳舞的小猫").findViewById<View>(R.id.iv_copy).performClick()
        // the copy is the user's own new work, listed again from the first page
        waitFor("the copy") { served("/editor/kn/copy") && rowShows(list, "跳舞的小猫-副本") }
        assertEquals(1, stored("kittenN", 2104)!!["workSourceType"].asInt)
        // the course work hands in once: its submit tool goes, the work is marked shared
        val submit = row(list, "小猫画圆").findViewById<View>(R.id.iv_submit)
        assertEquals(View.VISIBLE, submit.visibility)
        submit.performClick()
        waitFor("the work handed in") { served("/work-records/kittenN/v2") && row(list, "小猫画圆").findViewById<View>(R.id.iv_submit).visibility == View.GONE }
        assertEquals(app.getString(R.string.bcm_submit_success), toastText())
        // the backend lists a call before it handles it: wait for the mark stored (the app shows nothing of its answer)
        waitFor("the share mark") { served("/neko/works/share-work/2102") && stored("kittenN", 2102)!!["isShared"]?.asBoolean == true }
        assertTrue(stored("kittenN", 2102)!!["isShared"].asBoolean && stored("kittenN", 2102)!!["submit"].asBoolean)
    }

    @Test
    fun aCourseWorkTheServerNoLongerHoldsIsNotHandedIn() {
        signIn("13800001001")
        val list = knList(worksTab())
        waitFor("the KittenN works") { rowShows(list, "小猫画圆") }
        Backend.db.getAsJsonObject("works").getAsJsonArray("kittenN").remove(stored("kittenN", 2102)) // deleted on another device
        row(list, "小猫画圆").findViewById<View>(R.id.iv_submit).performClick()
        waitFor("the refusal") { served("/work-records/kittenN/v2") && toastText() == app.getString(R.string.main_work_submit_failed) }
        assertEquals(View.VISIBLE, row(list, "小猫画圆").findViewById<View>(R.id.iv_submit).visibility)
        assertFalse(served("/neko/works/share-work/2102"))
    }

    @Test
    fun aCppWorkIsCopiedUnderItsCopyNameAndTheCopyDeleted() {
        val tab = tapCppWork(R.id.iv_copy)
        val list = cppList(tab)
        waitFor("the copy") { served("/wood3/works/copy") && rowShows(list, "你好世界-副本") }
        row(list, "你好世界-副本").findViewById<View>(R.id.iv_delete).performClick()
        idle()
        row(list, "你好世界-副本").findViewById<View>(R.id.remove_confirm).performClick()
        waitFor("the copy deleted") { served("/wood3/works/2202") && !rowShows(list, "你好世界-副本") }
        assertNull(stored("cpp", 2202))
        assertTrue(rowShows(list, "你好世界"))
    }

    @Test
    fun aCppWorkSharedFromItsRowIsOpenedToOthersAndItsCardShowsTheWorkAndSavesAsAPicture() {
        val tab = tapCppWork(R.id.iv_share)
        val screen = tab.requireActivity()
        // the card names the work once shown (its show callback, after the popup's animation)
        waitFor("the share card") { served("/app-school/share/url") &&
            popup(screen, CppWorkSharePopupView::class.java)?.takeIf { it.isShown }?.findViewById<TextView>(R.id.tv_share_bottom_tips)?.text?.isNotEmpty() == true }
        val card = popup(screen, CppWorkSharePopupView::class.java)!!
        assertEquals("你好世界", card.findViewById<TextView>(R.id.tv_share_bottom_tips).text.toString())
        assertTrue(Backend.calls.any { it.path == "/app-school/share/url" && it.query["type"] == "cpp" && it.query["workId"] == "2201" })
        waitFor("the work opened to others") { stored("cpp", 2201)!!["isShared"]?.asBoolean == true }
        // the card saved as a picture once the album permission is given
        shadowOf(app).grantPermissions(*com.melberix.lunar.util.buildImagePermissions())
        Thread.sleep(1600) // past the shared tap interval of the row's tap
        card.findViewById<View>(R.id.v_share_save_img).performClick()
        waitFor("the picture saved") { toastText() == app.getString(R.string.file_helper_image_save_success) }
    }

    /**
     * The photo-solve route's screen takes a question from the album (a picture as large as the screen, which the crop
     * window stays inside), and its crop is uploaded through the storage SDK (a token in its form, its zone query, the form
     * upload); the answer page opens on the uploaded picture's address.
     */
    @Test
    fun aQuestionFromTheAlbumIsCroppedUploadedAndItsAnswerPageOpens() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, *com.melberix.lunar.util.buildImagePermissions())
        val camera = routed("melberix://lunarb2c/ai/photoSearch", AiSolveCameraActivity::class.java)
        idle()
        val screen = app.resources.displayMetrics
        val photo = java.io.File(app.filesDir, "question.jpg")
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(screen.widthPixels, screen.heightPixels, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo)
        camera.findViewById<View>(R.id.btnGallery).performClick()
        idle()
        val album = shadowOf(camera).nextStartedActivityForResult.intent
        val picked = androidx.core.content.FileProvider.getUriForFile(app, "${app.packageName}.takePhoto.fileprovider", photo)
        // the picture's bytes as the album's provider streams them (this host's JVM can't close a provider's file descriptor)
        shadowOf(camera.contentResolver).registerInputStream(picked, photo.inputStream())
        shadowOf(camera).receiveResult(album, android.app.Activity.RESULT_OK, android.content.Intent().setData(picked))
        waitFor("the crop step") { camera.findViewById<View>(R.id.btnCropLayout).visibility == View.VISIBLE }
        camera.findViewById<View>(R.id.btnCrop).performClick()
        waitFor("the answer page") { shadowOf(app).peekNextStartedActivity()?.component?.className == AISolveResultActivity::class.java.name }
        val uploaded = Backend.db.getAsJsonObject("uploads").getAsJsonArray("files").last().asJsonObject.str("key")
        assertEquals(Backend.db.getAsJsonObject("robot").str("bucket_url") + uploaded, shadowOf(app).nextStartedActivity.getStringExtra("uploadImagePath"))
        assertTrue(served("/v2/query"))
    }

    /** The next started screen of [type] (other screens started on the way are passed over). */
    private fun next(type: Class<*>) = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == type.name }

    private fun onWifi() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            android.net.NetworkInfo.State.CONNECTED))

    /** The courses tab's lesson of the store's course 5002 (of [editorType], with [links]) opened on Wi-Fi: the started [screen]'s intent. */
    private fun openLesson(links: String, screen: Class<*>, editorType: Int? = null): android.content.Intent {
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
        course.addProperty("lessonType", 3)
        editorType?.let { course.addProperty("editorType", it) }
        course.add("links", com.google.gson.JsonParser.parseString(links))
        signIn("13800001001")
        onWifi()
        val home = home().get()
        tapTab(home, 1)
        val list = home.supportFragmentManager.fragments.filterIsInstance<MineCourseFragment>().single().requireView().findViewById<RecyclerView>(R.id.swipe_target)
        waitFor("the course row") { rowShows(list, "第2课 小猫跳舞") || false.also { if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) } }
        Thread.sleep(1600) // past the shared tap interval of the sign-in's tap
        row(list, "第2课 小猫跳舞").performClick()
        idle()
        val detail = Robolectric.buildActivity(CourseDetailActivityV2::class.java, next(CourseDetailActivityV2::class.java)).setup().also { screens += it }.get()
        waitFor("the lesson row") { detail.window.decorView.findViewById<View>(R.id.cdDoubleTop)?.isShown == true }
        detail.window.decorView.findViewById<View>(R.id.cdDoubleTop).performClick()
        idle()
        return next(screen)
    }

    /** The courses tab's lesson of the store's course 5002, holding only [step], opened on Wi-Fi: the step of [type], once in front. */
    private fun <T : androidx.fragment.app.Fragment> lessonStep(type: Class<T>, step: String): T {
        val lesson = openLesson("""[{"id": 6003, "name": "创作环节", "type": 1, "direction": 0, "normalDetail": {"type": 1, "stepList": [$step]}}]""",
            NewCourseStepActivity::class.java)
        val player = Robolectric.buildActivity(NewCourseStepActivity::class.java, lesson).setup().also { screens += it }.get()
        waitFor("the step in front") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            (player.supportFragmentManager.fragments.filterIsInstance(type).singleOrNull() as? ICourseStep)?.isStepShowInFront() == true
        }
        return player.supportFragmentManager.fragments.filterIsInstance(type).single()
    }

    /** The text [text] shown in a popup or on [screen]. */
    private fun shownText(screen: android.app.Activity, text: String, id: Int? = null): TextView? =
        (ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView } + screen.window.decorView)
            .firstNotNullOfOrNull { root -> labels(root).firstOrNull { it.isShown && it.text.toString() == text && (id == null || it.id == id) } }

    private fun labels(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { labels(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The study partner and a lesson step's work: in a C++ lesson step, the tool's study partner reports its check, which the app reports for the
     * step (/study/partner/count); the step's complete button has the tool save the work, kept as the step's work (/cloud-work/cpp/save),
     * and the hand-in it then offers hands the work in (/work-records/cpp/v2) and marks it the course's homework (/wood3/works/sign/homework).
     */
    @Test
    fun aCppLessonStepReportsItsPartnersCheckAndItsCompleteButtonSavesAndHandsInTheWork() {
        val step = lessonStep(CSTartFragment::class.java, """{"id": "s6003x", "name": "C++ 创作", "type": 19, "duration": 30000,
            "cppDetail": {"isGuideWork": 1, "bcmContent": {"materialId": 1, "materialName": "算术", "bcmUrl": "https://online-education.edu-app.example/444/c.cpp"}}}""")
        val web = webs(step.requireView()).single()
        waitFor("the tool page") { shadowOf(web).lastLoadedUrl != null }
        pageCalls(web, "_dsb.dsinit", null)
        pageCalls(web, "syncInternal.on", toolLoaded)
        fun event(name: String, value: String) = pageCalls(web, "events.on", JSONObject("""{"target":{"id":"CPP","type":"tool"},"name":"$name","value":$value}"""))
        // the tool's study partner checked the work: reported for the step
        event("EXECUTE_REGEXP_RESULT", """{"totalMatchResult":false,"isMatchError":false}""")
        waitFor("the partner's check reported") { served("/study/partner/count") && (Backend.db.getAsJsonObject("partner")?.getAsJsonArray("counts")?.size() ?: 0) > 0 }
        val check = Backend.db.getAsJsonObject("partner").getAsJsonArray("counts").single().asJsonObject
        assertEquals(listOf("4001", "5002", "6003", "s6003x", "false"), listOf("termId", "courseId", "linkId", "stepId", "result").map { check[it].asString })
        // the step set up in the loaded tool (its settings asked as answers come in) before the user acts
        var asked = ""
        waitFor("the tool set up") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(300)
            (shadowOf(web).lastEvaluatedJavascript == asked).also { asked = shadowOf(web).lastEvaluatedJavascript.orEmpty() }
        }
        // the complete button: the tool saves the work, which is kept as the step's work
        event("SIDEBAR_BUTTON_CLICK", """{"id":"button_complete"}""")
        val save = lastAsked(web)
        assertEquals("application.saveWork", save.getString("method"))
        pageCalls(web, "_dsb.returnValue", JSONObject().put("id", save.getInt("callbackId")).put("complete", true)
            .put("data", JSONObject("""{"status":2000,"body":{"work_id":"2201","work_name":"你好世界","work_url":"https://static.example/cpp/2201.cpp"}}""")))
        waitFor("the step's work saved") { served("/cloud-work/cpp/save") && stored("cpp", 2201)?.has("stepId") == true }
        assertEquals("s6003x", stored("cpp", 2201)!!.str("stepId"))
        // the hand-in offered: handed in, and marked the course's homework
        val player = step.requireActivity()
        // the offer's own button: a label elsewhere in the step can read the same before the offer shows
        waitFor("the hand-in offered") { shownText(player, "提交作品", R.id.tv_confirm) != null }
        Thread.sleep(1600) // past the shared tap interval of the lesson's taps
        shownText(player, "提交作品", R.id.tv_confirm)!!.performClick()
        waitFor("the work handed in") { served("/work-records/cpp/v2") && served("/wood3/works/sign/homework") && stored("cpp", 2201)!!["homework"]?.asBoolean == true }
        assertTrue(stored("cpp", 2201)!!["submit"].asBoolean && stored("cpp", 2201)!!["homework"].asBoolean)
    }

    /**
     * The KittenN study partner: a KittenN lesson step with check rules, in a course whose partner kit the course names
     * (toolUrl), has the loaded editor load that kit; loaded, the partner is in the step, and its tap has the kit compare the work with
     * the step's rules: the missing blocks found are told in the partner's prompt.
     */
    /** The web views' shadow keeping every script the app runs in them (Robolectric's keeps the last only). */
    @Implements(WebView::class)
    class AskedWebView : org.robolectric.shadows.ShadowWebView() {
        @Implementation
        override fun evaluateJavascript(script: String?, callback: android.webkit.ValueCallback<String>?) {
            asked += script.orEmpty()
            super.evaluateJavascript(script, callback)
        }

        companion object {
            val asked: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

            private fun calls() = asked.toList().map { JSONObject(it.substringAfter("window._handleMessageFromNative(").removeSuffix(")")) }

            /** The last call of the page's [method] the app made. */
            fun call(method: String) = calls().lastOrNull { it.optString("method") == method }

            /** The last page message of [method] the app sent (OnMessageJsApi): its callback and the message's body. */
            fun message(method: String) = calls().filter { it.optString("method") == "application.onMessage" }
                .map { it.getInt("callbackId") to org.json.JSONArray(it.getString("data")).getJSONObject(0) }
                .lastOrNull { it.second.optString("method") == method }?.let { it.first to it.second.optJSONObject("body") }
        }
    }

    /**
     * The lesson [step] of [type] in a course naming its study-partner kit: once its tool has loaded, the app has the tool load that
     * kit (load_rule_sdk), which loads. The step and its tool page.
     */
    private fun <T : androidx.fragment.app.Fragment> partnerStep(type: Class<T>, step: String): Pair<T, WebView> {
        val kit = "https://online-education.edu-app.example/444/partner-kit.js"
        AskedWebView.asked.clear()
        Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002").addProperty("toolUrl", kit)
        val fragment = lessonStep(type, step)
        val web = webs(fragment.requireView()).single()
        waitFor("the tool page") { shadowOf(web).lastLoadedUrl != null }
        pageCalls(web, "_dsb.dsinit", null)
        pageCalls(web, "syncInternal.on", toolLoaded)
        val (loadId, load) = AskedWebView.message("load_rule_sdk")!!
        assertEquals(kit, load!!.getString("url"))
        pageCalls(web, "_dsb.returnValue", JSONObject().put("id", loadId).put("complete", true).put("data", JSONObject("""{"status":2000,"body":{"success":true}}""")))
        return fragment to web
    }

    @Test
    @Config(shadows = [AskedWebView::class])
    fun aKittenNLessonStepLoadsItsCoursesPartnerWhoseCheckTellsTheMistakeFound() {
        Backend.db.getAsJsonObject("im").getAsJsonObject("terms").remove("4001") // no teacher chat in the term: the partner's tap checks
        val (step, web) = partnerStep(com.melberix.lunar.coursemodule.step.CSKNFragment::class.java, """{"id": "s6003x", "name": "KN 创作", "type": 17,
            "duration": 30000, "kittenNDetail": {"ruleUrl": "https://online-education.edu-app.example/444/rule.kn", "ruleList": [{"entity": "小猫"}],
            "bcmContent": {"materialId": 1, "materialName": "小猫", "bcmUrl": "https://online-education.edu-app.example/444/w.kn"}}}""")
        val partner = find(step.requireView(), com.melberix.lunar.studypartner.knstudypartner.view.StudyPartnerContainer::class.java)!!
        assertTrue(partner.isShown)
        // the partner tapped: the kit compares the work with the step's rules, and finds blocks missing
        Thread.sleep(1600) // past the shared tap interval of the lesson's taps
        partner.findViewById<View>(R.id.iv_assist).performClick()
        idle()
        val (checkId, check) = AskedWebView.message("bcm_rule_compare")!!
        assertEquals("https://online-education.edu-app.example/444/rule.kn" to "小猫", check!!.getString("bcmUrl") to check.getJSONArray("rule").getJSONObject(0).getString("entity"))
        pageCalls(web, "_dsb.returnValue", JSONObject().put("id", checkId).put("complete", true).put("data", JSONObject("""{"status":2000,"body":{"success":true,
            "data":{"hasInputError":false,"blockErrorItems":[{"errorPositoinType":"lessBlocks","entityName":"小猫","blockId":"b1"}]}}}""")))
        val told = labels(partner).filter { it.isShown }.map { it.text.toString() }
        assertTrue(told.toString(), "小猫" in told && told.any { it.endsWith("我发现闪烁的这组积木中缺少如下积木，拖入后再试试？") })
    }

    /** The KittenN partner kit's comparison read: a work with input errors breaks the step's rules, one without keeps them. */
    @Test
    @Config(shadows = [AskedWebView::class])
    fun aKittenNPartnersComparisonWithInputErrorsReadsAsRulesBroken() {
        val (_, web) = partnerStep(com.melberix.lunar.coursemodule.step.CSKNFragment::class.java, """{"id": "s6003x", "name": "KN 创作", "type": 17,
            "duration": 30000, "kittenNDetail": {"ruleUrl": "https://online-education.edu-app.example/444/rule.kn", "ruleList": [{"entity": "小猫"}],
            "bcmContent": {"materialId": 1, "materialName": "小猫", "bcmUrl": "https://online-education.edu-app.example/444/w.kn"}}}""")
        val read = mutableListOf<Boolean>()
        for (hasInputError in listOf(true, false)) {
            com.melberix.lunar.studypartner.knstudypartner.PluginMessageUtil.checkBlock(web.parent as com.melberix.toolssdk.view.ToolsWebView,
                "https://online-education.edu-app.example/444/rule.kn", null, { isRuleCorrect, _ -> read += isRuleCorrect }, { _, _ -> })
            val (checkId, _) = AskedWebView.message("bcm_rule_compare")!!
            pageCalls(web, "_dsb.returnValue", JSONObject().put("id", checkId).put("complete", true).put("data", JSONObject("""{"status":2000,"body":{"success":true,
                "data":{"hasInputError":$hasInputError,"blockErrorItems":[]}}}""")))
        }
        assertEquals(listOf(false, true), read)
    }

    /**
     * The Kids study partner, and a Kids step's work: a Kids lesson step with check rules has the loaded tool load the course's
     * partner kit; its complete button has the tool save the work, kept as the step's work (/cloud-work/kids/save), then the kit
     * checks it against the step's rules: nothing missing, the step's cover asks to hand it in.
     */
    @Test
    @Config(shadows = [AskedWebView::class])
    fun aKidsLessonStepLoadsItsCoursesPartnerWhichChecksTheSavedWorkBeforeTheCover() {
        // the work as the Kids tool saves it on its side
        Backend.db.getAsJsonObject("works").getAsJsonArray("kids").add(com.melberix.backend.json("workId" to 2301, "userId" to 1001, "workName" to "小猫跳舞"))
        val (step, web) = partnerStep(com.melberix.lunar.coursemodule.step.CSKidsFragment::class.java, """{"id": "s6003x", "name": "Kids 创作", "type": 4,
            "duration": 30000, "kidsDetail": {"ruleUrl": "https://online-education.edu-app.example/444/rule.kids", "ruleList": [{"entity": "小猫"}],
            "kidsContent": {"materialId": 1, "materialName": "小猫", "kidsFileUrl": "https://online-education.edu-app.example/444/k.json"}}}""")
        // the complete button: the tool saves the work, kept as the step's work
        Thread.sleep(2600) // past the complete button's tap interval
        step.requireView().findViewById<View>(R.id.ivSubmit).performClick()
        idle()
        val save = AskedWebView.call("application.saveWork")!!
        pageCalls(web, "_dsb.returnValue", JSONObject().put("id", save.getInt("callbackId")).put("complete", true)
            .put("data", JSONObject("""{"status":2000,"body":{"workId":2301,"workName":"小猫跳舞"}}""")))
        waitFor("the step's work saved") { served("/cloud-work/kids/save") && stored("kids", 2301)?.has("stepId") == true }
        assertEquals("s6003x", stored("kids", 2301)!!.str("stepId"))
        // the partner checks the work against the step's rules: nothing missing
        var check: Pair<Int, JSONObject?>? = null
        waitFor("the partner's check") { AskedWebView.message("bcm_rule_compare").also { check = it } != null }
        assertEquals("https://online-education.edu-app.example/444/rule.kids", check!!.second!!.getString("bcmUrl"))
        pageCalls(web, "_dsb.returnValue", JSONObject().put("id", check!!.first).put("complete", true)
            .put("data", JSONObject("""{"status":2000,"body":{"success":true,"data":{"hasInputError":false,"blockErrorItems":[]}}}""")))
        assertTrue(popup(step.requireActivity(), com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo::class.java)?.isShown == true)
    }

    @Test
    fun aPythonCloudWorkIsCopiedAsANewCloudWork() {
        signIn("13800001001")
        val tab = worksTab()
        tab.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 4
        waitFor("the Python tab") { tab.childFragmentManager.fragments.filterIsInstance<PythonHomeworkFragment>().singleOrNull()?.view != null }
        val list = tab.childFragmentManager.fragments.filterIsInstance<PythonHomeworkFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the Python works") { rowShows(list, "猜数字") || false.also { if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) } }
        row(list, "猜数字").findViewById<View>(R.id.copy_iv).performClick()
        waitFor("the copy") { served("/wood/project") && (0 until list.childCount).count { "猜数字" in texts(list.getChildAt(it)) } == 2 }
        assertEquals("作品复制成功", toastText())
        val pythons = Backend.db.getAsJsonObject("courseTab").getAsJsonArray("pythonWorks").map { it.asJsonObject }
        assertEquals(listOf(3101L, 3102L), pythons.filter { it.str("name") == "猜数字" }.map { it["work_id"].asLong })
    }

    /** The first [type] in a popup on screen or on [screen]'s window. */
    private fun <T : View> popup(screen: android.app.Activity, type: Class<T>): T? =
        (ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView } + screen.window.decorView).firstNotNullOfOrNull { find(it, type) }

    private fun <T : View> find(view: View, type: Class<T>): T? =
        if (type.isInstance(view)) type.cast(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    /** The link a KittenN work's share QR code leads to once scanned (QrCodeUtil's KNSHARE payload, QRCodeActivity's route). */
    private fun knShareLink(workId: Long, name: String): String {
        val work = JSONObject().put("previewUrl", "").put("bcmUrl", "https://static.example/kn/$workId.bcmc").put("workName", name).put("workId", workId)
        return "melberix://lunarb2c/business?action=knShare&data=" + Uri.encode(JSONObject().put("mode", "KNSHARE").put("data", work.toString()).toString())
    }

    @Test
    fun aKittenNWorkSharedByItsOwnerIsSavedToTheUsersWorksAndAnUnsharedOneIsRefused() {
        signIn("13800001001")
        val home = home().get()
        idle()
        router(home, knShareLink(2103, "别人的作品"))
        waitFor("the refusal") { served("/editor/kn/copy") && popup(home, KnShareFailedPop::class.java) != null }
        popup(home, KnShareFailedPop::class.java)!!.findViewById<View>(R.id.iv_close).performClick()
        stored("kittenN", 2103)!!.addProperty("isShared", true) // its owner shares it
        Thread.sleep(600) // the router drops the same path again within 500 ms (wall clock)
        router(home, knShareLink(2103, "别人的作品"))
        waitFor("the saved work's popup") { popup(home, KnShareQrcodePop::class.java) != null }
        val saved = popup(home, KnShareQrcodePop::class.java)!!
        assertEquals("《别人的作品》", saved.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("别人的作品-副本", stored("kittenN", 2104)!!.str("workName"))
        assertEquals(1001L, stored("kittenN", 2104)!!["userId"].asLong)
        saved.findViewById<View>(R.id.bt_open).performClick()
        val editor = shadowOf(app).nextStartedActivity
        assertEquals(KNActivity::class.java.name, editor.component?.className)
        assertEquals("2104", editor.getStringExtra("work_id"))
    }

    /**
     * In the talk practice (its route), the speak button held records the microphone; let go two seconds later, the question
     * is uploaded through the upload library (whose address the app sets at its start) to the storage service, and its text asked of
     * the speech service under the uploaded address. That service's stand-in hears nothing: the question goes with the tip to try again.
     */
    @Test
    fun aQuestionHeldInTheTalkPracticeIsRecordedUploadedAndAskedForItsText() {
        val heard = AtomicInteger()
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) = read(sizeInBytes)
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean) = read(sizeInShorts)
            private fun read(size: Int) = size.also { Thread.sleep(40); heard.addAndGet(it) }
        })
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        signIn("13800001001")
        onWifi()
        router(home().get(), "melberix://lunarb2c/ai/talkPractice")
        val practice = Robolectric.buildActivity(AIChatPracticeActivity::class.java, next(AIChatPracticeActivity::class.java)).setup().also { screens += it }.get()
        val chat = androidx.lifecycle.ViewModelProvider(practice)[com.melberix.lunar.viewmodel.AIChatViewModel::class.java]
        waitFor("the questions left") { served("/cone-ai/chat/config") && chat.checkChatStatus() }
        val view = practice.findViewById<ViewGroup>(R.id.view_ai_practice)
        val speak = view.findViewById<View>(R.id.stv_hold_down_speak)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, speak.x, speak.y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the hold that starts the recorder
        waitFor("the microphone heard") { heard.get() > 0 }
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // the host's media retriever reads no MP3: it is told the length of the recording the recorder names next (Melberix_<ms>.mp3)
        val now = java.time.Instant.now().toEpochMilli()
        for (t in now..now + 15_000) org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata("${app.filesDir.absolutePath}/Melberix_$t.mp3",
            android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        ShadowToast.reset()
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50f, 300f, 0)) // let go away from the cancel area
        waitFor("the upload or a tip") { served("/cdn/qi-niu/tokens/uploading") || toastText() != null }
        waitFor("the question's text asked (tip: ${toastText()})") { served("/cone-ai/chat/voice/analysis") && toastText() == "未识别到语音，请重试" }
        val key = Backend.db.getAsJsonObject("uploads").getAsJsonArray("files").single().asJsonObject["key"].asString
        assertTrue(key, Regex("Audio/\\d+\\.mp3").matches(key))
        assertTrue(Backend.calls.any { it.path == "/cone-ai/chat/voice/analysis" && it.str("voiceUrl") == "https://static.example/$key" })
    }

    /**
     * A KittenN course's video-punch link opens its page; the page's screen-recording call opens the KittenN editor in
     * recording mode, which shows its recorder once the tool has loaded and the guide has been shown (the camera declined: the
     * recorder without the child's picture). Its record button asks the system to capture the screen; allowed, the recording
     * service runs in the foreground for the editor. The host has no screen capture to hand it, so nothing is recorded.
     */
    /**
     * The host's close of a descriptor (libcore's IoBridge): Robolectric's ParcelFileDescriptor closes its own file and hands on an
     * empty descriptor, whose release reads FileDescriptor.fd by reflection (java.io is not opened to the tests); an empty one has
     * nothing to close, as the real method finds after that release.
     */
    @Implements(className = "libcore.io.IoBridge", isInAndroidSdk = false)
    class HostIoBridge {
        companion object {
            @JvmStatic
            @Implementation
            @Suppress("UNCHECKED_CAST")
            fun closeAndSignalBlockedThreads(fd: java.io.FileDescriptor?) {
                if (fd != null && fd.valid()) org.robolectric.shadow.api.Shadow.directlyOn<Any, Any>(Class.forName("libcore.io.IoBridge") as Class<Any>,
                    "closeAndSignalBlockedThreads", org.robolectric.util.ReflectionHelpers.ClassParameter.from(java.io.FileDescriptor::class.java, fd))
            }
        }
    }

    @Test
    @Config(shadows = [HostIoBridge::class])
    fun aVideoPunchPagesRecordingCallOpensTheKittenNEditorWhoseRecorderStartsTheRecordingService() {
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1_000, 0) } // the guide's voice
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val lesson = openLesson("""[{"id": 6003, "name": "讲解打卡", "type": 3, "direction": 0, "videoDetail": {"url": "https://player.app.example/punch/6003.html"}}]""",
            CourseWebViewActivity::class.java, editorType = 6)
        val page = Robolectric.buildActivity(CourseWebViewActivity::class.java, lesson).setup().also { screens += it }.get()
        pageCalls(page.findViewById(R.id.courseWebContent), "videoPunchCardScreenRecording",
            JSONObject().put("termId", 4001).put("periodId", 0).put("courseId", 5002).put("reloadUrl", ""))
        val start = next(KNActivity::class.java)
        assertTrue(start.getBooleanExtra("isScreenRecord", false))
        val editor = Robolectric.buildActivity(KNActivity::class.java, start).setup().also { screens += it }.get()
        idle()
        val web = webs(editor.window.decorView).single()
        pageCalls(web, "_dsb.dsinit", null)
        pageCalls(web, "syncInternal.on", toolLoaded)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) // the guide's page, 5 s at least
        val cameraAsk = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
            .single { r -> labels(r).any { it.text.toString() == app.getString(R.string.photo_grant_tips_title) } }
        labels(cameraAsk).single { it.text.toString() == app.getString(R.string.cancel) }.performClick() // no camera
        idle()
        val recorder = shown(editor.window.decorView, R.id.srSmall)!!
        Thread.sleep(1600) // past the shared tap interval of the lesson's taps
        recorder.findViewById<View>(R.id.srSmallToggleArea).performClick()
        idle()
        val ask = shadowOf(editor).nextStartedActivityForResult
        assertEquals(app.getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent().component, ask.intent.component)
        shadowOf(editor).receiveResult(ask.intent, android.app.Activity.RESULT_OK, android.content.Intent())
        val recording = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == ScreenRecordService::class.java.name }
        assertEquals(1003, recording.getIntExtra("type", 0)) // the KittenN editor's recorder
        val service = Robolectric.buildService(ScreenRecordService::class.java, recording).create().startCommand(0, 1).get()
        assertTrue(shadowOf(service).lastForegroundNotification != null && !shadowOf(service).isForegroundStopped)
    }

    /** A recording whose upload gets no storage token ends the upload, so the preview's uploading overlay goes away. */
    @Test
    fun aRecordingsUploadWithoutAStorageTokenLeavesTheUploadingState() {
        Backend.db.getAsJsonObject("robot").addProperty("bucket_url", "") // the token route names no bucket
        val model = com.melberix.lunar.activity.screenrecord.ScreenRecordViewModel()
        model.uploadVideo(java.io.File(app.filesDir, "record.mp4").apply { writeBytes(ByteArray(16)) })
        waitFor("the upload's end") { served("/cdn/qi-niu/tokens/uploading") && model.isVideoUploading.value == false }
        assertEquals("", model.videoResultUrl.value)
    }
}
