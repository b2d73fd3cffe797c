package com.melberix.lunar

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import com.google.gson.JsonArray
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.melberix.backend.Backend
import com.melberix.cvscan.analyze.AnalyzeResult
import com.melberix.cvscan.fragment.BorderScanFragment
import com.melberix.lunar.activity.CourseLiveActivity
import com.melberix.lunar.activity.H5LiveActivity
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.activity.QRCodeActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.bean.Resource
import com.melberix.lunar.bean.course.LiveDetail
import com.melberix.lunar.bean.course.StaticCourse
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.coursemodule.data.CourseMode
import com.melberix.lunar.coursemodule.step.CSNormalVideoStepFragmentV2
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.dialog.pop.LiveCommentDialogKt
import com.melberix.lunar.download.resourcedb.course.CourseDaoHelper
import com.melberix.lunar.dialog.pop.view.LiveClassBeginPop
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.router.notifyLoginEvent
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import com.melberix.rtcsdk.ShadowAgoraRtcEngine
import com.prinetia.xzz.utils.SPUtil
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * Live classes from the start: a course's live lesson opens its web room, a scanned live room's classroom on the
 * live-room service, the third-party H5 live page and its lesson review, a scanned live-room code,
 * and the home screen's small-class begin popup.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class LiveStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        MelbeRixHelper.reset()
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        SPUtil.getInstance().remove("is_comment_showed")
        Backend.stop()
        MelbeRixAccount.clearAccountCache() // signed out again for the start tests after this one
        MelbeRixHelper.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (true) {
            idle()
            if (done()) return
            if (System.nanoTime() > end) fail("waited for $what; served: ${Backend.calls.map { "${it.method} ${it.path}" }}")
            Thread.sleep(50)
        }
    }

    private fun settle() = repeat(20) { idle(); Thread.sleep(50) }

    /** Signs in as the login screen does: a code sent by "SMS", then MelbeRixAccount.silentLogin. */
    private fun signIn(phone: String = "13800001001") {
        var failed: String? = null
        MelbeRixAccount.getSilentLoginCapcha(null, phone, { }, { code, msg -> failed = "$code $msg" })
        waitFor("the code") { Backend.sms[phone] != null || failed != null }
        var signedIn = false
        MelbeRixAccount.silentLogin(phone, Backend.sms[phone], MelbeRixHelper.agreementIds, { signedIn = true }, { code, msg -> failed = "$code $msg" })
        waitFor("the sign-in") { signedIn || failed != null }
        assertNull(failed)
        MelbeRixHelper.reset()
        LocalPreferences.updateAgreementVersion(80, 81, 82) // the login screen's consent, kept for the signed-in user
        Backend.user(1001)!!.getAsJsonArray("signed").add("3") // nothing left to re-consent
    }

    private fun <T : android.app.Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { screens += it }.get()

    private fun home(): MainActivityV2 {
        screens += Robolectric.buildActivity(FirstActivity::class.java).setup()
        return open(MainActivityV2::class.java, shadowOf(app).nextStartedActivity)
    }

    /** The next start of [type]; starts of other screens before it (the health manager's cover) are passed over. */
    private fun next(type: Class<*>): Intent {
        var found: Intent? = null
        waitFor("a start of ${type.simpleName}") {
            found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            found != null
        }
        return found!!
    }

    private fun <T : View> popup(type: Class<T>): T? = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .firstNotNullOfOrNull { find(it.window!!.decorView, type) }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun web(view: View): WebView = find(view, WebView::class.java)!!

    private fun served(path: String) = Backend.calls.any { it.path == path }

    /** The room page calling the app through the injected "_dsbridge" object, as H5QuestionJs is reached. */
    private fun pagePosts(web: WebView, message: JSONObject): Any? {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        val answer = JSONObject(call.invoke(bridge, "postMessage", JSONObject().put("data", message.toString()).toString()) as String)
        assertEquals(answer.toString(), 0, answer.getInt("code"))
        return answer.opt("data")
    }

    /**
     * The live lesson's row as a user reaches it: the courses tab, the course (5002, whose link 7001 is the live of the store's web
     * room room-uuid-7001), its course page's live row (CourseLiveV2ItemViewBinder), on a device with internet.
     */
    private fun liveRow(): View {
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
        course.addProperty("lessonType", 3)
        course.add("links", com.google.gson.JsonParser.parseString("""[{"id": 7001, "name": "小班直播", "type": 13, "direction": 0}]"""))
        signIn()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val home = home()
        val courseRow = AppStart.courseRow(home, "第2课 小猫跳舞", ::waitFor)
        generateSequence { shadowOf(app).nextStartedActivity }.toList()
        courseRow.performClick()
        val detail = open(CourseDetailActivityV2::class.java, next(CourseDetailActivityV2::class.java))
        var row: View? = null
        waitFor("the live row") { row = detail.window.decorView.findViewById<TextView>(R.id.tv_live_name)?.takeIf { it.isShown && it.text.toString() == "小班直播" }?.parent as View?; row != null }
        assertEquals("直播中", row!!.findViewById<TextView>(R.id.tv_live_label).text.toString())
        return row!!
    }

    // The live row of a course on now opens CourseLiveActivity; the room the server enters is loaded in the web view, the
    // page gets the room's payload when ready, and the end of the class closes the screen.
    @Test
    fun aLiveLessonOnNowOpensItsRoomPageWhichGetsTheRoomAndEnds() {
        liveRow().performClick()
        val live = open(CourseLiveActivity::class.java, next(CourseLiveActivity::class.java))
        val page = web(live.window.decorView)
        waitFor("the room page") { shadowOf(page).lastLoadedUrl != null }
        assertEquals("https://live.example/tanyue/small-class?room=room-uuid-7001", shadowOf(page).lastLoadedUrl)
        val enter = Backend.calls.single { it.path == "/live/enter" }.body
        assertEquals(listOf(4001L, 5002L, 7001L), listOf("termId", "courseId", "linkId").map { enter[it].asLong })
        assertEquals("room-uuid-7001", enter["roomUuid"].asString)

        val room = JSONObject(pagePosts(page, JSONObject().put("type", "LiveRoom_Ready")) as String)
        assertEquals("student_1001", room.getString("userUuid"))
        assertEquals("room-uuid-7001", room.getString("roomUuid"))

        pagePosts(page, JSONObject().put("type", "LiveRoom_Event").put("payload", JSONObject().put("name", "LiveEnd").toString()))
        idle()
        assertEquals(app.getString(R.string.main_current_live_end), live.findViewById<TextView>(R.id.tv_empty).text.toString())
        assertFalse(live.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertTrue(live.isFinishing)
    }

    // A room the server ends while its row is shown loads no page: the screen says the live is over.
    @Test
    fun aRoomEndedMeanwhileLoadsNoPageAndSaysSo() {
        val row = liveRow()
        Backend.db.getAsJsonObject("live").getAsJsonObject("webRooms").getAsJsonObject("room-uuid-7001").addProperty("status", 3)
        row.performClick()
        val live = open(CourseLiveActivity::class.java, next(CourseLiveActivity::class.java))
        waitFor("the end text") { live.findViewById<TextView>(R.id.tv_empty)?.text?.toString() == app.getString(R.string.main_current_live_end) }
        assertNull(shadowOf(web(live.window.decorView)).lastLoadedUrl)
    }

    // A live on now whose room is not made yet opens nothing: the row asks to contact the teacher.
    @Test
    fun aLiveWhoseRoomIsNotMadeOpensNothing() {
        Backend.db.getAsJsonObject("live").getAsJsonObject("webRooms").getAsJsonObject("room-uuid-7001").addProperty("roomCreated", false)
        liveRow().performClick()
        assertEquals(app.getString(R.string.main_no_live_and_contact_teacher), toastText())
        settle()
        assertNull(generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == CourseLiveActivity::class.java.name })
    }

    // The third-party H5 live page opens with the lesson and the user's name; a review sent from it is stored, and the
    // next visit's review popup shows it back.
    @Test
    fun theH5LivePageOpensForTheUserAndAReviewSentIsShownBack() {
        signIn()
        val home = home()
        val detail = LiveDetail("88", "https://live.example/room/88", "小猫走迷宫 直播", "王老师", 0, 0)
        H5LiveActivity.startActivity(home, 302, 4002, 1222, 7002, detail)
        val live = open(H5LiveActivity::class.java, next(H5LiveActivity::class.java))
        val url = Uri.parse(shadowOf(web(live.window.decorView)).lastLoadedUrl)
        assertEquals("/tanyue/authen-xiaoe-live", url.path)
        assertEquals("1222", url.getQueryParameter("courseId"))
        assertEquals(Backend.user(1001)!!["fullname"].asString, url.getQueryParameter("nickname"))
        assertEquals(detail.url, url.getQueryParameter("redirectUri"))
        assertEquals("小猫走迷宫 直播", live.findViewById<TextView>(R.id.tv_title).text.toString())

        live.findViewById<View>(R.id.iv_evaluate).performClick()
        waitFor("the review popup") { popup(LiveCommentDialogKt::class.java)?.findViewById<View>(R.id.star5)?.hasOnClickListeners() == true }
        val review = popup(LiveCommentDialogKt::class.java)!!
        review.findViewById<View>(R.id.star5).performClick()
        review.findViewById<TextView>(R.id.editText).text = "老师讲得很好"
        review.findViewById<View>(R.id.submit).performClick()
        waitFor("the thanks") { review.findViewById<TextView>(R.id.tvTitle).text.toString() == "感谢评价" }
        val stored = Backend.db.getAsJsonObject("live").getAsJsonArray("comments").single().asJsonObject
        assertEquals(listOf(5, 2, 88), listOf("score", "type", "liveId").map { stored[it].asInt })
        assertEquals("老师讲得很好", stored["comment"].asString)

        H5LiveActivity.startActivity(home, 302, 4002, 1222, 7002, detail)
        val again = open(H5LiveActivity::class.java, next(H5LiveActivity::class.java))
        again.findViewById<View>(R.id.tv_evaluate).performClick()
        fun second() = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { find(it.window!!.decorView, LiveCommentDialogKt::class.java) }
            .singleOrNull { it !== review }
        waitFor("the review shown") { second()?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "你的评价" }
        val shown = second()!!
        assertEquals("老师讲得很好", shown.findViewById<TextView>(R.id.tv_comments).text.toString())
        assertEquals(View.GONE, shown.findViewById<View>(R.id.submit).visibility)
    }

    // A live page address with its own query reaches the H5 live page whole, as the page's redirect.
    @Test
    fun theH5LivePageGetsTheWholeAddressOfALivePageWithAQuery() {
        signIn()
        val home = home()
        val detail = LiveDetail("89", "https://live.example/room/89?from=app&lang=zh", "小猫走迷宫 直播", "王老师", 0, 0)
        H5LiveActivity.startActivity(home, 302, 4002, 1222, 7002, detail)
        val live = open(H5LiveActivity::class.java, next(H5LiveActivity::class.java))
        val url = Uri.parse(shadowOf(web(live.window.decorView)).lastLoadedUrl)
        assertEquals(detail.url, url.getQueryParameter("redirectUri"))
    }

    /** The Mine tab's scan button opens the scanner; [code] is what its camera reads. */
    private fun scan(home: MainActivityV2, code: String): QRCodeActivity {
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
        home.mineFragment.requireView().findViewById<View>(R.id.mineScan).performClick()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = open(QRCodeActivity::class.java, next(QRCodeActivity::class.java))
        idle()
        val camera = scanner.supportFragmentManager.fragments.filterIsInstance<BorderScanFragment>().single()
        camera.onScanResultCallback(AnalyzeResult(600, 600, Result(code, null, null, BarcodeFormat.QR_CODE)))
        idle()
        return scanner
    }

    private val liveRoomCode = "melberix://lunarb2c/business?action=liveroom&data=" +
        Uri.encode(JSONObject().put("mode", "LIVEROOM").put("data", "1610&1222").toString())

    // A signed-in user's scanned live-room code opens the course page for the room, in scanned-live mode.
    @Test
    fun aScannedLiveRoomCodeOpensTheRoomsCourse() {
        signIn()
        val scanner = scan(home(), liveRoomCode)
        val course = next(CourseDetailActivityV2::class.java)
        val bean = course.getParcelableExtra<CourseDownloadRelativeBean>("intent_course_data")!!
        assertEquals("1610", bean.roomId)
        assertEquals(CourseMode.TYPE_SCAN_LIVE, bean.mode)
        assertTrue(scanner.isFinishing)
    }

    // A live room's code as a web address, its mode and data in the query, opens the room's course as the app's code does.
    @Test
    fun aScannedLiveRoomWebAddressOpensTheRoomsCourse() {
        signIn()
        val scanner = scan(home(), "https://www.example.com/live?mode=LIVEROOM&data=" + Uri.encode("1610&1222"))
        val course = next(CourseDetailActivityV2::class.java)
        assertEquals("1610", course.getParcelableExtra<CourseDownloadRelativeBean>("intent_course_data")!!.roomId)
        assertTrue(scanner.isFinishing)
    }

    // A signed-in user scans the live room's code; with the camera and microphone allowed, the room's course page goes
    // straight into its live link, whose player enters the room (edu_room/login_room), goes to the class's current step, joins the
    // RTC room (its host on a plain stand-in), beats, and loads the room's attendees.
    @Test
    @Config(shadows = [ShadowAgoraRtcEngine::class])
    fun aScannedLiveRoomEntersItsClassroomWhichBeatsAndListsTheAttendees() {
        val room = Backend.db.getAsJsonObject("live").getAsJsonObject("rooms").getAsJsonObject("1610")
        room.getAsJsonObject("static").add("linkList", com.google.gson.JsonParser.parseString("""[{"id": 7101, "name": "直播环节", "type": 10,
            "direction": 0, "normalDetail": {"type": 1, "stepList": [
            {"id": "130", "name": "热身", "type": 1, "duration": 60000, "videoDetail": {"url": "https://online-education.edu-app.example/444/w.mp4"}},
            {"id": "131", "name": "看一看", "type": 1, "duration": 60000, "videoDetail": {"url": "https://online-education.edu-app.example/444/v.mp4"}}]}}]"""))
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        scan(home(), liveRoomCode)
        open(CourseDetailActivityV2::class.java, next(CourseDetailActivityV2::class.java))
        val player = open(NewCourseStepActivity::class.java, next(NewCourseStepActivity::class.java))
        assertTrue(player.isLiveMode())

        waitFor("the attendees") { LiveManager.userService?.userList?.size == 3 }
        assertEquals("1610", Backend.calls.first { it.path == "/edu_room/login_room" }.body["room_id"].asString)
        assertEquals(setOf("teacher_9", "student_1002", "student_1001"), LiveManager.userService!!.userList.map { it.uid }.toSet())
        assertEquals("王老师", LiveManager.userService!!.teacher!!.nick_name)
        val me = room.getAsJsonArray("attendees").map { it.asJsonObject }.single { it["uid"].asString == "student_1001" }
        assertEquals(1, me["online_state"].asInt)
        assertTrue(me.has("last_beat"))
        // the class's current step (the room's current_step_id) is in front, not the link's first
        waitFor("the class's step") { player.supportFragmentManager.fragments.filterIsInstance<CSNormalVideoStepFragmentV2>().any { it.isStepShowInFront() && it.getCurrentStepData()?.id == "131" } }
    }

    // A live course's content fetched again is kept over the stored one (as obtainZegoLiveCourse stores each answer), so
    // the next read gets the merged content, not the first answer.
    @Test
    fun aLiveCoursesContentFetchedAgainIsReadBackMerged() {
        CourseDaoHelper.deleteAll()
        CourseDaoHelper.insertOrUpdateLiveCourseNew(StaticCourse(0, mutableListOf(Resource(path = "9101/a.json")), courseId = 9101), isFirst = true)
        CourseDaoHelper.insertOrUpdateLiveCourseNew(StaticCourse(0, mutableListOf(Resource(path = "9101/b.json")), courseId = 9101), isFirst = true)
        assertEquals(listOf("9101/a.json", "9101/b.json"), CourseDaoHelper.queryByCourseIdNew(9101)!!.resourceList!!.map { it.path })
    }

    // Signed out, the scanner asks to sign in first and closes; no course opens.
    @Test
    fun signedOutTheScannerAsksToSignInAndOpensNothing() {
        val scanner = scan(home(), liveRoomCode)
        assertEquals(app.getString(R.string.setting_scan_please_login), toastText())
        assertTrue(scanner.isFinishing)
        settle()
        assertNull(generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == CourseDetailActivityV2::class.java.name })
    }

    private fun toastText() = ShadowToast.getLatestToast()?.view?.let { it as? TextView ?: find(it, TextView::class.java) }?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()?.toString()

    private fun classes() = Backend.db.getAsJsonObject("live").getAsJsonArray("classes")

    // A small-class lesson of the user's about to begin: once signed in, the home screen pops the begin popup with the
    // room's classmates, and its button opens the lesson's course.
    @Test
    fun aSmallClassAboutToBeginPopsTheBeginPopupWhichOpensItsCourse() {
        val now = System.currentTimeMillis() / 1000
        classes()[0].asJsonObject.apply { addProperty("startTime", now + 300); addProperty("endTime", now + 3600) }
        home()
        signIn()
        notifyLoginEvent(app) // as the login screen ends
        waitFor("the begin popup") { popup(LiveClassBeginPop::class.java) != null }
        val pop = popup(LiveClassBeginPop::class.java)!!
        assertEquals(app.getString(R.string.live_class_pre_status), pop.findViewById<TextView>(R.id.class_tip).text.toString())
        assertEquals(1, pop.findViewById<ViewGroup>(R.id.head_list).childCount) // the room's other student
        generateSequence { shadowOf(app).nextStartedActivity }.toList()
        pop.findViewById<View>(R.id.go_class).performClick()
        val course = next(CourseDetailActivityV2::class.java).getParcelableExtra<CourseDownloadRelativeBean>("intent_course_data")!!
        assertEquals(listOf(1222L, 4002L, 302L), listOf(course.courseId, course.termId, course.packageId))
        assertEquals(1, course.classType)
    }

    // The home screen's begin-popup watcher goes with the screen: once home is destroyed, none stays on the app-wide
    // class control to keep it alive and pop on.
    @Test
    fun aDestroyedHomeLeavesNoBeginPopupWatcherBehind() {
        home()
        assertTrue(LiveClassControl.instance.liveCourseBeginLiveData.hasObservers())
        screens.removeAt(screens.size - 1).pause().stop().destroy()
        assertFalse(LiveClassControl.instance.liveCourseBeginLiveData.hasObservers())
    }

    // A user without small-class lessons gets no begin popup (the lesson query is not even made).
    @Test
    fun withoutASmallClassNoBeginPopup() {
        classes().remove(0)
        home()
        signIn()
        notifyLoginEvent(app)
        waitFor("the purchase asked") { served("/users/purchased") }
        settle()
        assertFalse(served("/users/live_course"))
        assertNull(popup(LiveClassBeginPop::class.java))
    }
}
