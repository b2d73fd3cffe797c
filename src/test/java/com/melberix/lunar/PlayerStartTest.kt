package com.melberix.lunar

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import com.google.gson.JsonParser
import com.melberix.backend.Backend
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.coursemodule.step.CSNormalVideoStepFragmentV2
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.retro2.CommonService
import com.melberix.mediaplayer.player.PlayerFactory
import com.melberix.mediaplayer.player.VideoViewConfig
import com.melberix.mediaplayer.player.VideoViewManager
import com.prinetia.xzz.http.RetrofitManager
import cn.melberix.mediaplayer.core.player.AbstractPlayer
import com.melberix.lunar.fragment.MineCourseFragment
import com.melberix.lunar.util.MelbeRixHelper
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.robolectric.android.controller.ActivityController
import android.net.Uri
import android.os.Environment
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.step.CSAiFragment
import com.melberix.lunar.coursemodule.step.CSKidsFragment
import com.melberix.lunar.coursemodule.step.CSKNFragment
import com.melberix.lunar.coursemodule.step.KNFragment
import com.melberix.lunar.coursemodule.step.CSPythonFragment
import com.melberix.lunar.coursemodule.step.CSRenvaTroStepFragment
import com.melberix.lunar.coursemodule.step.CSTartFragment
import com.melberix.lunar.coursemodule.step.KidsFragment
import com.melberix.lunar.coursemodule.step.CSH5TemplateStepFragment
import com.melberix.lunar.coursemodule.step.CSPhotoWorkFragment
import com.melberix.lunar.coursemodule.step.CSPhotographStepFragment
import com.melberix.lunar.coursemodule.step.CSQuestionAnswerStepFragment
import com.melberix.lunar.coursemodule.step.CSQustionStepFragment
import com.melberix.lunar.view.PhotoWorkTakePictureView
import com.melberix.lunar.coursemodule.data.CourseParser
import org.json.JSONObject
import org.robolectric.shadows.ShadowStatFs
import com.melberix.cvscan.analyze.AnalyzeResult
import com.melberix.cvscan.fragment.BorderScanFragment
import com.melberix.lunar.activity.QRCodeActivity
import com.melberix.lunar.interact.InteractPreviewActivity
import org.json.JSONArray
import com.melberix.interact_video.branchItv
import com.melberix.interact_video.floatview.component.FloatViewGroup
import com.melberix.lunar.activity.course.CourseDetailActivity
import com.melberix.lunar.interact.BcmInteractDotFragment
import com.melberix.lunar.interact.InteractActivity
import com.melberix.lunar.view.CdSingleItemView
import cn.melberix.ui.tasktip.core.TaskPopup
import cn.melberix.ui.tasktip.core.TaskTipsPopup

/**
 * The course player from the start: a signed-in user opens a lesson of a course from the courses tab and its
 * detail, and the step player (or its portrait twin) plays the lesson's steps as the store holds them; a test a step type,
 * the task tips, the interactive step's video lock guide and the cat's guide to the in-class chat in a step, the courseware and explanation screens, the interactive
 * videos outside the player, and the new course page's lesson introduction and result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class PlayerStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", com.google.gson.JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        MelbeRixHelper.reset()
        onWifi()
    }

    /** The host's network as a device on Wi-Fi has it (Robolectric's default is a mobile network without internet access). */
    private fun onWifi() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    private val screens = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        Backend.stop()
        MelbeRixAccount.clearAccountCache()
        MelbeRixHelper.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits (real time) for [done], running the main looper; [tick] moves the clock on each round (players run by it). */
    private fun waitFor(what: String, tick: Long = 0, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            if (tick > 0) shadowOf(Looper.getMainLooper()).idleFor(tick, MILLISECONDS) else idle()
            if (done()) return
            assertTrue("waited for $what; served: ${Backend.calls.map { it.path }}", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    private fun signIn(phone: String) {
        var failed: String? = null
        MelbeRixAccount.getSilentLoginCapcha(null, phone, { }, { code, msg -> failed = "$code $msg" })
        waitFor("the code") { Backend.sms[phone] != null || failed != null }
        var signedIn = false
        MelbeRixAccount.silentLogin(phone, Backend.sms[phone], MelbeRixHelper.agreementIds, { signedIn = true }, { code, msg -> failed = "$code $msg" })
        waitFor("the sign-in") { signedIn || failed != null }
        assertNull(failed)
        MelbeRixHelper.reset()
    }

    private fun <T : Activity> build(type: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(type, intent).also { screens += it }.setup().get()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { view.isShown && it.isNotEmpty() })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    private fun served(path: String) = Backend.calls.any { it.path == path }

    /** The store's course 5002 as a lesson of the new course page (lessonType 3), with one link of the given steps. */
    private fun storeLesson(steps: String) {
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
        course.addProperty("lessonType", 3)
        course.add("links", JsonParser.parseString("""[{"id": 6003, "name": "视频环节", "type": 1, "direction": 0,
            "normalDetail": {"type": 1, "stepList": $steps}}]"""))
    }

    /** The launcher, and the home screen it hands on to. */
    private fun home(): MainActivityV2 {
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        return build(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).also { idle() }
    }

    /** Home, the courses tab, a tap on the course row: the course detail's intent (the new page's, or [page]). */
    private fun openCourse(course: String, page: Class<out Activity> = CourseDetailActivityV2::class.java): Intent {
        val home = home()
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
        val tab = home.supportFragmentManager.fragments.filterIsInstance<MineCourseFragment>().single().requireView()
        val list = tab.findViewById<RecyclerView>(R.id.swipe_target)
        waitFor("the course row") { course in texts(list) || false.also { if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) } }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { course in texts(it) }
        started()
        row.performClick()
        idle()
        return started().first { it.component?.className == page.name }
    }

    /** The course detail as the store holds the course now, and a tap on its lesson row: the player's intent (or [screen]'s). */
    private fun tapLesson(detailIntent: Intent, screen: Class<out Activity> = NewCourseStepActivity::class.java): Intent {
        val detail = build(CourseDetailActivityV2::class.java, detailIntent)
        var top: View? = null
        waitFor("the lesson row") { top = detail.window.decorView.findViewById(R.id.cdDoubleTop); top?.isShown == true }
        top!!.performClick()
        idle()
        return started().first { it.component?.className == screen.name }
    }

    private fun openLesson(course: String) = tapLesson(openCourse(course))

    private val videoThenQuestion = """[{"id": "s6003a", "name": "看视频", "type": 1, "duration": 60000, "videoDetail": {"url": "https://online-education.edu-app.example/444/v.mp4"}},
            {"id": "s6003b", "name": "答一答", "type": 7, "duration": 30000, "h5Detail": {"url": "https://online-education.edu-app.example/444/q.html"}}]"""

    /** The video host (a plain stand-in: nothing is decoded): prepared at once, at the position the test moves it to. */
    private class HostPlayer(private val length: Long) : AbstractPlayer() {
        var position = 0L
        private var playing = false
        override fun initPlayer() {}
        override fun setDataSource(path: String?, headers: MutableMap<String, String>?) {}
        override fun start() { playing = true }
        override fun pause() { playing = false }
        override fun stop() { playing = false }
        override fun prepareAsync() {
            android.os.Handler(Looper.getMainLooper()).post {
                playing = true
                mPlayerEventListener.onPrepared()
                mPlayerEventListener.onInfo(MEDIA_INFO_RENDERING_START, 0)
            }
        }
        override fun reset() {}
        override fun isPlaying() = playing
        override fun seekTo(time: Long) { position = time }
        override fun release() { playing = false }
        override fun getCurrentPosition() = position
        override fun getDuration() = length
        override fun getBufferedPercentage() = 100
        override fun setSurface(surface: android.view.Surface?) {}
        override fun setVolume(leftVolume: Float, rightVolume: Float) {}
        override fun setLooping(isLooping: Boolean) {}
        override fun setSpeed(speed: Float) {}
        override fun getSpeed() = 1f
        /** Played to its end. */
        fun end() { position = length; playing = false; mPlayerEventListener.onCompletion() }
    }

    private val players = mutableListOf<HostPlayer>()

    /** After the start, which sets the app's own video host. */
    private fun hostPlayer(length: Long) = VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayerFactory(object : PlayerFactory<HostPlayer>() {
        override fun createPlayer(context: android.content.Context) = HostPlayer(length).also { players += it }
    }).build())

    @Test
    fun aLessonOpensInTheStepPlayerOnItsStoredSteps() {
        storeLesson(videoThenQuestion)
        signIn("13800001001")
        val intent = openLesson("第2课 小猫跳舞")
        assertEquals(6003L, (intent.getParcelableExtra<android.os.Parcelable>("data") as? com.melberix.lunar.bean.course.CourseDetailLink ?: NewCourseStepActivity.detailMap[intent.getLongExtra("link_id", 0)])?.staticLink?.id)
        val player = build(NewCourseStepActivity::class.java, intent)
        // the first of the stored steps is in front: the video step; the player was told the user's progress and the class is attended
        var step: CSNormalVideoStepFragmentV2? = null
        waitFor("the video step") { step = player.supportFragmentManager.fragments.filterIsInstance<CSNormalVideoStepFragmentV2>().singleOrNull(); step?.isAdded == true }
        assertEquals("s6003a", step!!.getCurrentStepData()?.id)
        assertTrue(served("/app-school/5002/overall/dynamic"))
        // the attendance goes out on its own thread as the player opens: kept once
        waitFor("the class attended") { Backend.db.getAsJsonObject("study").getAsJsonArray("attendance")?.size() == 1 }
    }

    /** A portrait lesson (link direction 1) opens in the player's portrait twin, on the first of its stored steps. */
    @Test
    fun aPortraitLessonOpensInThePortraitPlayer() {
        storeLesson(videoThenQuestion)
        Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002").getAsJsonArray("links")[0].asJsonObject.addProperty("direction", 1)
        signIn("13800001001")
        val intent = tapLesson(openCourse("第2课 小猫跳舞"), com.melberix.lunar.activity.NewCourseStepActivityPortrait::class.java)
        val player = build(com.melberix.lunar.activity.NewCourseStepActivityPortrait::class.java, intent)
        var step: CSNormalVideoStepFragmentV2? = null
        waitFor("the video step") { step = player.supportFragmentManager.fragments.filterIsInstance<CSNormalVideoStepFragmentV2>().singleOrNull(); step?.isAdded == true }
        assertEquals("s6003a", step!!.getCurrentStepData()?.id)
    }

    /**
     * On the new course page, a challenge lesson (comments shown on a step) not completed opens its introduction,
     * with the lesson's name and the challenge's texts; its confirm opens the player on the step the comment is on. Once a work of
     * the lesson is handed in, the introduction gives way to the lesson's result page, waiting for the teacher's review.
     */
    @Test
    fun aNewPagesChallengeLessonOpensItsIntroductionWhoseConfirmOpensTheCommentedStep() {
        storeLesson(videoThenQuestion)
        Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002").getAsJsonArray("links")[0].asJsonObject.apply {
            addProperty("showComment", true)
            addProperty("showCommentStepId", "s6003b")
        }
        signIn("13800001001")
        val intro = build(com.melberix.lunar.activity.LinkIntroduceActivityV2::class.java,
            tapLesson(openCourse("第2课 小猫跳舞"), com.melberix.lunar.activity.LinkIntroduceActivityV2::class.java))
        assertTrue(texts(intro.window.decorView).containsAll(listOf("视频环节", app.getString(R.string.li_challenge_content), app.getString(R.string.li_challenge_confirm))))
        Thread.sleep(400) // past the shared tap interval (ViewExt.click, 350 ms) of the lesson row
        intro.findViewById<View>(R.id.liConfirm).performClick()
        val player = started().first { it.component?.className == NewCourseStepActivity::class.java.name }
        assertEquals("s6003b", player.getStringExtra("stepId"))
        // the step hands in the user's KittenN work (as the KittenN step does); back on the introduction, the result page opens
        screens.last().pause().stop()
        RetrofitManager.get().create(CommonService::class.java).commitKnWork(com.melberix.lunar.bean.KnRequestBean(2101, 4001, 5002, 6003, "s6003b")).blockingFirst()
        screens.last().start().resume()
        waitFor("the result page") { intro.isFinishing }
        val result = build(com.melberix.lunar.activity.LinkResultActivityV2::class.java,
            started().first { it.component?.className == com.melberix.lunar.activity.LinkResultActivityV2::class.java.name })
        assertTrue(texts(result.window.decorView).containsAll(listOf("视频环节", "作品已提交，等待老师点评～", "查看作品")))
    }

    @Test
    fun aVideoStepCountsAsDoneAt75PercentAndTheNextStepOpens() {
        storeLesson(videoThenQuestion)
        signIn("13800001001")
        val intent = openLesson("第2课 小猫跳舞")
        hostPlayer(60_000)
        val player = build(NewCourseStepActivity::class.java, intent)
        var step: CSNormalVideoStepFragmentV2? = null
        waitFor("the video playing") { step = player.supportFragmentManager.fragments.filterIsInstance<CSNormalVideoStepFragmentV2>().singleOrNull()
            step?.isStepShowInFront() == true && step?.videoView?.isPlaying == true }
        assertEquals("", dynamic().stepProcess)
        // at 74 % nothing is reported; at 75 % the step counts as done
        players.last().position = 44_400
        shadowOf(Looper.getMainLooper()).idleFor(2, java.util.concurrent.TimeUnit.SECONDS)
        Thread.sleep(500); idle()
        assertTrue(Backend.calls.none { it.path == "/study/link-step/record/v2" })
        players.last().position = 45_000
        waitFor("the step reported") { shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS); served("/study/link-step/record/v2") }
        val record = Backend.calls.single { it.path == "/study/link-step/record/v2" }.body
        assertEquals("s6003a", record.getAsJsonArray("records")[0].asJsonObject["stepId"].asString)
        // the store opens the next step; the link is not done yet
        assertEquals("s6003b", dynamic().stepProcess)
        assertTrue(!dynamic().wasDone)
    }

    /** The views shown on [screen] and its open dialogs. */
    private fun shownViews(screen: Activity) =
        (views(screen.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { views(it.window!!.decorView) }).filter { it.isShown }

    /** None of the lock guide [guide] shown, a single tap on [video] (again if that tap hid controls that were up) shows it. */
    private fun tapUntilLockGuide(guide: Class<out View>, player: Activity, video: View) {
        fun tap() {
            val t = android.os.SystemClock.uptimeMillis()
            video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(400, MILLISECONDS) // past the double-tap wait: a single tap
        }
        assertTrue(shownViews(player).none(guide::isInstance))
        tap()
        if (shownViews(player).none(guide::isInstance)) tap() // the controls were up (the tap hid them): the next tap shows them
        waitFor("the lock guide") { shownViews(player).any(guide::isInstance) }
    }

    /** The course's link as the store now has it for the user. */
    private fun dynamic() = RetrofitManager.get().create(CommonService::class.java).obtainCourseDynamic(5002, 301, 4001).blockingFirst().body()!!.linkList!!.single()

    private fun shownTexts(screen: Activity) = texts(screen.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }

    @Test
    fun theLastStepsEndCompletesTheLessonWithItsRewardAndReport() {
        // the course's completing link: one video step, with a finishing animation
        storeLesson("""[{"id": "s6003a", "name": "看视频", "type": 1, "duration": 60000, "videoDetail": {"url": "https://online-education.edu-app.example/444/v.mp4"}}]""")
        Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002").getAsJsonArray("links")[0].asJsonObject.apply {
            addProperty("isComplete", true)
            add("linkAnimation", JsonParser.parseString("""{"hasFinish": true}"""))
        }
        signIn("13800001001")
        val intent = openLesson("第2课 小猫跳舞")
        hostPlayer(60_000)
        val player = build(NewCourseStepActivity::class.java, intent)
        waitFor("the video playing") { player.supportFragmentManager.fragments.filterIsInstance<CSNormalVideoStepFragmentV2>().singleOrNull()?.let { it.isStepShowInFront() && it.videoView?.isPlaying == true } == true }
        players.last().end()
        // the reward: the class's cat coins (the store's rule for "study": 10), then the lesson's end with no link after it
        waitFor("the reward", 50) { "+10" in shownTexts(player) }
        waitFor("the lesson's end", 100) { shownTexts(player).containsAll(listOf("再学一遍", "返回")) && "+10" !in shownTexts(player) }
        assertEquals(10, Backend.db.getAsJsonObject("space").getAsJsonArray("coins").single().asJsonObject["num"].asInt)
        // the report: the step and the link done, the course finished; the course now reads as done (the reports go out on their
        // own threads as the lesson ends, the link's once the course's is answered)
        val study = Backend.db.getAsJsonObject("study")
        waitFor("the reports") { study.getAsJsonArray("stepComplete").size() > 0 && served("/users/5002/title") && dynamic().wasDone }
        assertEquals("s6003a", study.getAsJsonArray("stepComplete").single().asJsonObject["stepId"].asString)
        assertEquals(5002, study.getAsJsonArray("courseComplete").single().asJsonObject["course_id"].asInt)
        val dynamic = RetrofitManager.get().create(CommonService::class.java).obtainCourseDynamic(5002, 301, 4001).blockingFirst().body()!!
        assertTrue(dynamic.completeCourse == true && dynamic.linkList!!.single().wasDone)
        assertTrue(served("/users/5002/title"))
        // back: the player closes
        player.findViewById<TextView>(R.id.btn_complete_right).also { assertEquals("返回", it.text.toString()) }.performClick()
        waitFor("the player closed") { player.isFinishing }
    }

    /** The lesson's end clears its own link's saved progress only: where the user left another course's video stays. */
    @Test
    fun theLastStepsEndKeepsAnotherCoursesVideoPosition() {
        storeLesson("""[{"id": "s6003a", "name": "看视频", "type": 1, "duration": 60000, "videoDetail": {"url": "https://online-education.edu-app.example/444/v.mp4"}}]""")
        signIn("13800001001")
        val intent = openLesson("第2课 小猫跳舞")
        hostPlayer(60_000)
        val player = build(NewCourseStepActivity::class.java, intent)
        waitFor("the video playing") { player.supportFragmentManager.fragments.filterIsInstance<CSNormalVideoStepFragmentV2>().singleOrNull()?.let { it.isStepShowInFront() && it.videoView?.isPlaying == true } == true }
        // the user left the video of the first course's lesson at 30 s (as its video step keeps it)
        val other = com.melberix.lunar.coursemodule.utils.CourseProgressManager(courseItem = com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean(courseId = 5001, termId = 4001, packageId = 301))
        other.saveNormalVideoProgress(6001, 30_000, "s6001a")
        players.last().end()
        waitFor("the lesson's end", 100) { "再学一遍" in shownTexts(player) }
        assertEquals("30000", other.getNormalVideoProgress(6001, "s6001a"))
    }

    private val videoAfter = """{"id": "s6003v", "name": "看视频", "type": 1, "duration": 60000, "videoDetail": {"url": "https://online-education.edu-app.example/444/v.mp4"}}"""

    /** A lesson of the given step ("s6003x") then a video step, opened from the courses tab: the player, once the step of [type] is in front. */
    private fun <T : Fragment> stepInFront(type: Class<T>, step: String): Pair<NewCourseStepActivity, T> {
        storeLesson("[$step, $videoAfter]")
        signIn("13800001001")
        val intent = openLesson("第2课 小猫跳舞")
        hostPlayer(60_000)
        val player = build(NewCourseStepActivity::class.java, intent)
        var found: T? = null
        waitFor("the step in front", 100) { found = player.supportFragmentManager.fragments.filterIsInstance(type).singleOrNull(); (found as? ICourseStep)?.isStepShowInFront() == true }
        return player to found!!
    }

    /** The step was reported done under its code, and the store opens the video step after it. */
    private fun assertStepDone(code: Int) {
        // the store keeps it as it answers (the call is counted before)
        waitFor("the step reported", 100) { served("/study/link-step/record/v2") && Backend.db.getAsJsonObject("study").getAsJsonArray("linkSteps")?.isEmpty == false }
        val done = Backend.db.getAsJsonObject("study").getAsJsonArray("linkSteps").single().asJsonObject
        assertEquals("s6003x" to code, done["stepId"].asString to done["stepType"].asInt)
        assertEquals("s6003v", dynamic().stepProcess)
    }

    private fun videoInFront(player: NewCourseStepActivity) = waitFor("the video step", 100) {
        player.supportFragmentManager.fragments.filterIsInstance<CSNormalVideoStepFragmentV2>().any { it.getCurrentStepData()?.id == "s6003v" && it.isStepShowInFront() }
    }

    private fun post(web: WebView, type: String, payload: String? = null) = pageCalls(web, "postMessage", JSONObject().put("type", type).putOpt("payload", payload).toString())

    private fun loaded(web: WebView): Uri {
        waitFor("the page loaded", 100) { shadowOf(web).lastLoadedUrl != null }
        return Uri.parse(shadowOf(web).lastLoadedUrl)
    }

    /** A quiz step (code 9) plays the course's own quiz template with the stored question; answered, it is done and the next step opens. */
    @Test
    fun aQuizStepPlaysTheCoursesTemplateOnItsQuestion() {
        // the template is one of the course's files, fetched by the course page (a device on Wi-Fi with room to spare)
        Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
            .add("resources", JsonParser.parseString("""[{"path": "webquestion/index.html", "content": "<html></html>"}]"""))
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        val (player, step) = stepInFront(CSQustionStepFragment::class.java, """{"id": "s6003x", "name": "测一测", "type": 9, "duration": 30000,
            "questionDetailJson": "{\"question\": \"1+1=?\", \"answer\": 2}"}""")
        val web = webIn(step.requireView())!!
        assertEquals("file:///" + CourseParser.path2LocalPath("webquestion/index.html") + "#/topic-template", shadowOf(web).lastLoadedUrl)
        assertEquals("1+1=?", JSONObject(post(web, "GET_STEP_INFO").getString("data")).getString("question"))
        post(web, "STEP_COMPLETE", "High")
        assertStepDone(9)
        videoInFront(player)
    }

    /** A photograph step (code 11) counts as done once shown; the player's next arrow opens the next step. */
    @Test
    fun aPhotographStepIsDoneOnceShownAndTheArrowMovesOn() {
        val (player, _) = stepInFront(CSPhotographStepFragment::class.java, """{"id": "s6003x", "name": "看图", "type": 11, "duration": 30000,
            "imageDetail": {"materialUrl": "https://online-education.edu-app.example/444/p.png"}}""")
        assertStepDone(11)
        player.findViewById<View>(R.id.iv_right).also { assertTrue(it.isShown) }.performClick()
        videoInFront(player)
    }

    /** An H5 template step (code 14) loads its page for the user and the class; the page's answer completes it and the next step opens. */
    @Test
    fun anH5TemplateStepLoadsItsPageAndItsAnswerMovesOn() {
        val (player, step) = stepInFront(CSH5TemplateStepFragment::class.java, """{"id": "s6003x", "name": "选一选", "type": 14, "duration": 30000,
            "h5Detail": {"url": "https://online-education.edu-app.example/444/t.html"}}""")
        val page = loaded(webIn(step.requireView())!!)
        assertEquals("/444/t.html", page.path)
        assertEquals(listOf(MelbeRixHelper.userId.toString(), "5002"), listOf(page.getQueryParameter("user_id"), page.getQueryParameter("courseId")))
        pageCalls(webIn(step.requireView())!!, "webview_call_sync", JSONObject().put("method", "answer_finish").put("data", JSONObject().put("results", 1)).toString())
        assertStepDone(14)
        videoInFront(player)
    }

    /** An in-class answer step (code 22) opens its page marked as the first visit; the page's completion moves on. */
    @Test
    fun anInClassAnswerStepOpensItsPageAndCompletes() {
        val (player, step) = stepInFront(CSQuestionAnswerStepFragment::class.java, """{"id": "s6003x", "name": "课中答题", "type": 22, "duration": 30000,
            "courseQuestionDetail": {"pageUrl": "https://online-education.edu-app.example/444/qa.html"}}""")
        val web = webIn(step.requireView())!!
        val page = loaded(web)
        assertEquals("/444/qa.html" to "true", page.path to page.getQueryParameter("firstComeStep"))
        post(web, "STEP_COMPLETE", "Middle")
        assertStepDone(22)
        videoInFront(player)
    }

    /** An in-class answer step (code 22) whose view is made again, the step kept, shows its page and its menu again. */
    @Test
    fun anInClassAnswerStepsViewMadeAgainShowsItsPageAndMenu() {
        val (player, step) = stepInFront(CSQuestionAnswerStepFragment::class.java, """{"id": "s6003x", "name": "课中答题", "type": 22, "duration": 30000,
            "courseQuestionDetail": {"pageUrl": "https://online-education.edu-app.example/444/qa.html"}}""")
        player.supportFragmentManager.beginTransaction().detach(step).commitNow()
        player.supportFragmentManager.beginTransaction().attach(step).commitNow()
        assertTrue(webIn(step.requireView()) != null && views(step.requireView()).any { it is com.melberix.lunar.view.QuestionAnswerTopPopupView })
    }

    /** A photo homework step (code 23) with nothing handed in shows the camera view and counts as done once shown. */
    @Test
    fun aPhotoHomeworkStepWithNothingHandedInShowsTheCamera() {
        val (_, step) = stepInFront(CSPhotoWorkFragment::class.java, """{"id": "s6003x", "name": "拍照作业", "type": 23, "duration": 30000, "photoWorkDetail": {}}""")
        assertTrue(webIn(step.requireView()) == null && (step.requireView() as ViewGroup).let { root -> (0 until root.childCount).any { root.getChildAt(it) is PhotoWorkTakePictureView } })
        assertStepDone(23)
    }

    /** An AI step (code 24) loads its page with the class's term and package; the page's next step completes it and moves on. */
    @Test
    fun anAiStepLoadsItsPageAndItsNextStepMovesOn() {
        val (player, step) = stepInFront(CSAiFragment::class.java, """{"id": "s6003x", "name": "AI 创作", "type": 24, "duration": 30000,
            "aiCreationDetail": {"url": "https://online-education.edu-app.example/444/ai.html"}}""")
        val web = webIn(step.requireView())!!
        val page = loaded(web)
        assertEquals(listOf("/444/ai.html", "4001", "301"), listOf(page.path, page.getQueryParameter("termId"), page.getQueryParameter("packageId")))
        pageCalls(web, "jumpNextStep", null)
        assertStepDone(24)
        videoInFront(player)
    }

    /** An AI step (code 24) whose address is not a web address shows its error and ends its loading, as no page will. */
    @Test
    fun anAiStepWithoutAWebAddressEndsItsLoading() {
        val (_, step) = stepInFront(CSAiFragment::class.java, """{"id": "s6003x", "name": "AI 创作", "type": 24, "duration": 30000,
            "aiCreationDetail": {"url": "online-education.edu-app.example/444/ai.html"}}""")
        waitFor("the step's loading ended") { step.isLoadComplete() }
    }

    /** A Kids step (code 4) opens the Kids editor, whose tools page loads the step's work. */
    @Test
    fun aKidsStepOpensTheKidsEditorOnItsWork() {
        val (_, step) = stepInFront(CSKidsFragment::class.java, """{"id": "s6003x", "name": "Kids 创作", "type": 4, "duration": 30000,
            "kidsDetail": {"kidsContent": {"materialId": 1, "materialName": "小猫", "kidsFileUrl": "https://online-education.edu-app.example/444/k.json"}}}""")
        val editor = step.childFragmentManager.fragments.filterIsInstance<KidsFragment>().single()
        val page = loaded(webIn(editor.requireView())!!)
        assertEquals("ROKI" to "https://online-education.edu-app.example/444/k.json", page.getQueryParameter("toolType") to page.getQueryParameter("courseUrl"))
    }

    /**
     * In a lesson whose term has its in-class chat (the store's im.terms give term 4001 the user's chat), a Kids step with
     * no task tips shows the chat's entry and, beside it, the cat's guide to the chat (CatGuidePopupView), once a course.
     */
    @Test
    fun aKidsStepOfATermWithItsChatShowsTheCatsGuideToTheChat() {
        val (player, step) = stepInFront(CSKidsFragment::class.java, """{"id": "s6003x", "name": "Kids 创作", "type": 4, "duration": 30000,
            "kidsDetail": {"kidsContent": {"materialId": 1, "materialName": "小猫", "kidsFileUrl": "https://online-education.edu-app.example/444/k.json"}}}""")
        assertTrue(step.getParser()?.dynamicCourse?.im?.imEnabled == true)
        waitFor("the cat's guide", 100) { shownViews(player).any { it is com.melberix.lunar.coursemodule.view.CatGuidePopupView } }
    }

    /** A Python step (code 12) loads the Python tool's page on the step's work. */
    @Test
    fun aPythonStepLoadsItsToolOnTheStepsWork() {
        val (_, step) = stepInFront(CSPythonFragment::class.java, """{"id": "s6003x", "name": "Python 创作", "type": 12, "duration": 30000,
            "pythonDetail": {"pythonContent": {"materialId": 1, "materialName": "海龟", "pythonFileUrl": "https://online-education.edu-app.example/444/a.py"}}}""")
        val page = loaded(webIn(step.requireView())!!)
        assertEquals("https://online-education.edu-app.example/444/a.py" to "load_work", page.getQueryParameter("work_url") to page.getQueryParameter("action"))
    }

    /** A Python step's tool showing its full-screen view (its view hierarchy changed) hides the step's study partner. */
    @Test
    fun aPythonStepsFullScreenViewHidesItsStudyPartner() {
        val (_, step) = stepInFront(CSPythonFragment::class.java, """{"id": "s6003x", "name": "Python 创作", "type": 12, "duration": 30000,
            "pythonDetail": {"pythonContent": {"materialId": 1, "materialName": "海龟", "pythonFileUrl": "https://online-education.edu-app.example/444/a.py"}}}""")
        val web = webIn(step.requireView())!!
        loaded(web)
        pageCalls(web, "_dsb.dsinit", null)
        pageCalls(web, "events.on", JSONObject("""{"target":{"id":"PYTHON","type":"tool"},"name":"VIEW_HIERARCHY_CHANGED","value":{"visible":true}}"""))
        assertEquals(com.melberix.lunar.bean.StudyPartnerStatus(false, ""), step.viewmodel?.studyPartnerStatus?.value)
    }

    /** A Python step's guard of the sidebar task audio leaves the event bus when the player screen is destroyed. */
    @Test
    fun aPythonStepsSidebarAudioGuardLeavesTheEventBusWithItsScreen() {
        val (_, step) = stepInFront(CSPythonFragment::class.java, """{"id": "s6003x", "name": "Python 创作", "type": 12, "duration": 30000,
            "pythonDetail": {"pythonContent": {"materialId": 1, "materialName": "海龟", "pythonFileUrl": "https://online-education.edu-app.example/444/a.py"}}}""")
        val guard = CSPythonFragment::class.java.getDeclaredField("audioManager").apply { isAccessible = true }.get(step)!!
        assertTrue(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(guard))
        screens.last().pause().stop().destroy()
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(guard))
    }

    /** In a lesson with a connected video call to the teacher, a Python step's tool asking to start the camera is told the app has it. */
    @Test
    fun aPythonStepsToolIsRefusedTheCameraDuringAVideoCall() {
        val (_, step) = stepInFront(CSPythonFragment::class.java, """{"id": "s6003x", "name": "Python 创作", "type": 12, "duration": 30000,
            "pythonDetail": {"pythonContent": {"materialId": 1, "materialName": "海龟", "pythonFileUrl": "https://online-education.edu-app.example/444/a.py"}}}""")
        val web = webIn(step.requireView())!!
        loaded(web)
        pageCalls(web, "_dsb.dsinit", null)
        cn.melberix.cv.imview.CvIMManager.setCallStatus(cn.melberix.cv.imview.entity.IMCallStatus(isConnectedVideo = true))
        try {
            pageCalls(web, "camera.start", JSONObject("""{"w": 320, "h": 240}"""), callback = "cb1", idle = false)
            val answer = Uri.decode(shadowOf(web).lastEvaluatedJavascript.orEmpty().substringAfter("decodeURIComponent(\"").substringBefore("\")"))
            assertTrue(answer, "7152" in answer && "app有其他摄像头在用" in answer)
        } finally {
            cn.melberix.cv.imview.CvIMManager.setCallStatus(null)
        }
    }

    /** A Python step's work status, answered by its page with a null error beside the status, reads as the status. */
    @Test
    fun aPythonStepsWorkStatusAnsweredWithANullErrorIsRead() {
        val (_, step) = stepInFront(CSPythonFragment::class.java, """{"id": "s6003x", "name": "Python 创作", "type": 12, "duration": 30000,
            "pythonDetail": {"pythonContent": {"materialId": 1, "materialName": "海龟", "pythonFileUrl": "https://online-education.edu-app.example/444/a.py"}}}""")
        val web = webIn(step.requireView())!!
        loaded(web)
        pageCalls(web, "_dsb.dsinit", null)
        var changed: Boolean? = null
        step.checkIsChanged { changed = it }
        val call = JSONObject(shadowOf(web).lastEvaluatedJavascript.substringAfter("_handleMessageFromNative(").removeSuffix(")"))
        assertTrue(call.getString("data"), "getWorkStatus" in call.getString("data"))
        pageCalls(web, "_dsb.returnValue", JSONObject().put("id", call.getInt("callbackId")).put("complete", true)
            .put("data", JSONObject().put("isRunSuccess", true).put("isContentChanged", true).put("error", JSONObject.NULL)))
        assertEquals(true, changed)
    }

    /** A C++ step (code 19) loads the C++ tool's page on the step's work. */
    @Test
    fun aCppStepLoadsItsToolOnTheStepsWork() {
        val (_, step) = stepInFront(CSTartFragment::class.java, """{"id": "s6003x", "name": "C++ 创作", "type": 19, "duration": 30000,
            "cppDetail": {"bcmContent": {"materialId": 1, "materialName": "算术", "bcmUrl": "https://online-education.edu-app.example/444/c.cpp"}}}""")
        val page = loaded(webIn(step.requireView())!!)
        assertEquals("/lunar/cpp" to "https://online-education.edu-app.example/444/c.cpp", page.path to page.getQueryParameter("work_url"))
    }

    /** A control video step (code 10) asks for its interactive video at its address; with none there it says so and is not done. */
    @Test
    fun aControlVideoStepAsksItsVideoAndWithoutItSaysSo() {
        val (player, _) = stepInFront(CSRenvaTroStepFragment::class.java, """{"id": "s6003x", "name": "互动视频", "type": 10, "duration": 30000,
            "renvaTroDetail": {"materialId": 1, "materialName": "小猫", "materialUrl": "https://online-education.edu-app.example/444/rv.json"}}""")
        waitFor("the failure", 100) { "视频加载失败，请检查网络后重试" in texts(player.window.decorView) }
        assertTrue(served("/444/rv.json"))
        assertEquals("", dynamic().stepProcess)
    }

    /** A control video step whose video is still on its way (a slow network): a drag of its bar is reported, the video's length not yet known. */
    @Test
    fun aControlVideoStepsBarDraggedWhileItsVideoLoadsIsReported() {
        // the video's address answers nothing yet
        java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { slow ->
            val (_, step) = stepInFront(CSRenvaTroStepFragment::class.java, """{"id": "s6003x", "name": "互动视频", "type": 10, "duration": 30000,
                "renvaTroDetail": {"materialId": 1, "materialName": "小猫", "materialUrl": "http://127.0.0.1:${slow.localPort}/rv.json"}}""")
            val video = step.requireView().findViewById<ViewGroup>(R.id.iv_Player)
            video.performClick() // the controls show
            val bar = (0 until video.childCount).map { video.getChildAt(it) }.filterIsInstance<android.widget.SeekBar>().single()
            assertTrue(bar.isShown)
            val drag = shadowOf(bar).onSeekBarChangeListener
            drag.onStartTrackingTouch(bar)
            drag.onStopTrackingTouch(bar)
            idle()
            assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("StatHelper").map { it.msg }
                .any { it.startsWith("player_control {") && "play_time=0" in it })
        }
    }

    /** A KittenN step (code 17) opens the KittenN editor inside the step. */
    @Test
    fun aKittenNStepOpensTheKittenNEditor() {
        val (_, step) = stepInFront(CSKNFragment::class.java, """{"id": "s6003x", "name": "KN 创作", "type": 17, "duration": 30000,
            "kittenNDetail": {"bcmContent": {"materialId": 1, "materialName": "小猫", "bcmUrl": "https://online-education.edu-app.example/444/w.kn"}}}""")
        assertEquals(1, step.childFragmentManager.fragments.filterIsInstance<KNFragment>().size)
    }

    /** The course's file [path] (to download with the course) holding [content]; its address on the static host. */
    private fun courseFile(path: String, content: String): String {
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
        if (!course.has("resources")) course.add("resources", com.google.gson.JsonArray())
        course.getAsJsonArray("resources").add(com.melberix.backend.json("path" to path, "content" to content))
        // a device with room to spare for the course's downloads
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        return "https://online-education.edu-app.example/course-res/5002/${course.getAsJsonArray("resources").size() - 1}/" + path.substringAfterLast('/')
    }

    /** A Nemo step (code 6) opens in front; the step's work was downloaded with the course. */
    @Test
    fun aNemoStepOpensOnItsWork() {
        val work = courseFile("5002/n.bcm", "{}")
        val library = courseFile("5002/n-lib.json", "[]")
        val (_, step) = stepInFront(com.melberix.lunar.coursemodule.step.CSNemoFragment::class.java, """{"id": "s6003x", "name": "Nemo 创作", "type": 6, "duration": 30000,
            "nemoDetail": {"guide": 0, "materialsUrl": "$library", "bcmContent": {"materialId": 1, "materialName": "小猫", "bcmUrl": "$work"}}}""")
        assertTrue(step.isAdded)
        val local = com.melberix.lunar.download.resourcedb.ResourceDatabase.getInstance().sucaiDao().querySucaiByID(1)!!
        assertEquals("{}", java.io.File(local.bcmPath + ".bcm").readText())
    }

    /** A Robot step (code 15) opens in front; the step's work was downloaded with the course, as the robot center keeps works. */
    @Test
    fun aRobotStepOpensOnItsWork() {
        // the device's id, which the robot center's requests carry (a device has one; the host has none)
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        val work = courseFile("5002/r.bcm", """{"actors": {"actors_dict": {}}, "scenes": {"scenes_dict": {}}, "styles": {"styles_dict": {}},
            "variable": {"variable_dict": {}}}""")
        val (_, step) = stepInFront(com.melberix.lunar.coursemodule.step.CSRobotFragment::class.java, """{"id": "s6003x", "name": "机器人创作", "type": 15, "duration": 30000,
            "robotDetail": {"robotContent": {"materialId": 1, "materialName": "小车", "bcmUrl": "$work"}}}""")
        assertTrue(step.isAdded)
        val local = com.melberix.lunar.download.resourcedb.robot.RobotDaoHelper.queryRobotByID(1, 5002)!!
        assertTrue(JsonParser.parseString(java.io.File(local.bcmPath + ".bcm").readText()).asJsonObject.has("actors"))
    }

    /** An H5 step (code 7) whose address is a PDF downloads the courseware and opens it in the PDF screen, in the player's place. */
    @Test
    fun anH5StepsPdfOpensInThePdfScreenInThePlayersPlace() {
        val pdf = courseFile("5002/lesson.pdf", "%PDF-1.4 courseware")
        val (player, _) = stepInFront(com.melberix.lunar.coursemodule.step.CSH5StepFragment::class.java, """{"id": "s6003x", "name": "课件", "type": 7,
            "duration": 30000, "h5Detail": {"url": "$pdf"}}""")
        waitFor("the PDF screen", 100) { player.isFinishing }
        val pdfScreen = started().firstOrNull { it.component?.className == com.melberix.lunar.activity.PDFActivity::class.java.name }
        assertEquals("%PDF-1.4 courseware", java.io.File(pdfScreen!!.getStringExtra("pdf_path")!!).readText())
        assertEquals(6003L, com.melberix.lunar.activity.PDFActivity.mCourseDetailLink?.staticLink?.id)
    }

    /**
     * A no-editor course's (editor type 5) video-punch link opens its page; the page's screen-recording call opens the
     * explanation screen, which tells the child how to explain the work (before its camera comes).
     */
    @Test
    fun aNoEditorCoursesRecordingCallOpensTheExplanationScreen() {
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
        course.addProperty("lessonType", 3)
        course.addProperty("editorType", 5)
        course.add("links", JsonParser.parseString("""[{"id": 6003, "name": "讲解打卡", "type": 3, "direction": 0,
            "videoDetail": {"url": "https://player.app.example/punch/6003.html"}}]"""))
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        // the host's media player: the guide's voice is a 1 s sound
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1_000, 0) }
        signIn("13800001001")
        val page = build(com.melberix.lunar.activity.CourseWebViewActivity::class.java,
            tapLesson(openCourse("第2课 小猫跳舞"), com.melberix.lunar.activity.CourseWebViewActivity::class.java))
        val web = page.findViewById<WebView>(R.id.courseWebContent)
        assertEquals("/punch/6003.html", Uri.parse(shadowOf(web).lastLoadedUrl).path)
        pageCalls(web, "videoPunchCardScreenRecording", JSONObject().put("termId", 4001).put("periodId", 0).put("courseId", 5002).put("reloadUrl", ""))
        val screen = build(com.melberix.lunar.activity.NoEditorExplanationActivity::class.java,
            started().first { it.component?.className == com.melberix.lunar.activity.NoEditorExplanationActivity::class.java.name })
        val tips = screen.findViewById<ViewGroup>(R.id.vp_load).getChildAt(1) as TextView
        assertEquals(app.getString(R.string.sr_no_editor_one) + "\n" + app.getString(R.string.sr_no_editor_two) + "\n", tips.text.toString())
    }

    private val boxStep = """{"id": "s6003x", "name": "Box 创作", "type": 18,
            "duration": 30000, "boxDetail": {"boxContent": {"materialId": 1, "materialName": "小岛", "workHashCode": "h-6003"}}}"""

    /** The box page reports it is ready; the step's done saves the box work [workId] as the user's work of the link, and the next step opens. */
    private fun boxDone(player: NewCourseStepActivity, step: Fragment, workId: String) {
        pageCalls(webIn(step.requireView())!!, "onMobileBoxStatusChange", JSONObject().put("status", "interactable"))
        Thread.sleep(1_000) // past the shared click interval (the lesson row's tap)
        step.requireView().findViewById<View>(R.id.iv_submit).performClick()
        val work = { Backend.db.getAsJsonObject("study").getAsJsonArray("boxWorks").map { it.asJsonObject }.single { it["workId"].asString == workId } }
        waitFor("the work saved", 100) { served("/cloud-work/box/save") && work().has("stepId") }
        assertEquals("s6003x" to 6003L, work()["stepId"].asString to work()["linkId"].asLong)
        assertStepDone(18)
        videoInFront(player)
    }

    /**
     * A Box step (code 18) opens the user's box work of the link at its edit address; once the box page reports it is ready,
     * the step's done button saves the work and the next step opens.
     */
    @Test
    fun aBoxStepOpensTheUsersWorkWhoseDoneSavesItAndMovesOn() {
        Backend.db.getAsJsonObject("study").add("boxWorks", JsonParser.parseString("""[{"userId": 1001, "linkId": 6003, "workId": "box-9001", "workBcmUrl": "https://box.app.example/edit/9001"}]"""))
        val (player, step) = stepInFront(com.melberix.lunar.coursemodule.step.CSBoxFragment::class.java, boxStep)
        assertEquals("https://box.app.example/edit/9001", loaded(webIn(step.requireView())!!).toString())
        boxDone(player, step, "box-9001")
    }

    /**
     * At a Box step of a link the user has no box work for, the box server makes the box from the step's work hash
     * code; the step opens it at its edit address, and its done saves it as the user's box work of the link, which the next visit opens.
     */
    @Test
    fun aBoxStepWithoutAWorkHasTheBoxMadeAndItsDoneSavesItAsTheLinksWork() {
        val (player, step) = stepInFront(com.melberix.lunar.coursemodule.step.CSBoxFragment::class.java, boxStep)
        val url = loaded(webIn(step.requireView())!!).toString()
        val made = Backend.db.getAsJsonObject("study").getAsJsonArray("boxWorks").single().asJsonObject
        assertEquals(listOf("h-6003", url), listOf(made["workHashCode"].asString, made["workBcmUrl"].asString))
        boxDone(player, step, made["workId"].asString)
        assertEquals(url, dynamic().cloudWorkDetail!!.workBcmUrl)
    }

    private inline fun <reified T : View> popups(screen: Activity): List<T> =
        (screen.window.decorView as ViewGroup).let { d -> (0 until d.childCount).map(d::getChildAt).filterIsInstance<T>() }

    /**
     * An AI step (code 24) with a task and tips shows its task once its page has loaded; closed, the task is not shown
     * again, and the step's tips button opens the tips, the task's among them.
     */
    @Test
    fun aStepsTaskShowsOnceItsPageLoadsAndItsTipsButtonOpensTheTips() {
        val (player, step) = stepInFront(CSAiFragment::class.java, """{"id": "s6003x", "name": "AI 创作", "type": 24, "duration": 30000,
            "aiCreationDetail": {"url": "https://online-education.edu-app.example/444/ai.html", "taskV2": {"taskDescribe": "画一只小猫"},
            "tipsV2List": [{"seq": 1, "triggerType": 1, "materialType": 1, "url": "https://online-education.edu-app.example/444/tip1.png"}]}}""")
        val web = webIn(step.requireView())!!
        val url = loaded(web).toString()
        assertTrue(popups<TaskPopup>(player).isEmpty())
        // the page loads (the web view's engine tells the step's client)
        shadowOf(web).webViewClient.apply { onPageStarted(web, url, null); onPageFinished(web, url) }
        waitFor("the task", 100) { popups<TaskPopup>(player).any { "画一只小猫" in texts(it) } }
        popups<TaskPopup>(player).single().findViewById<View>(cn.melberix.ui.tasktip.R.id.iv_close).performClick()
        waitFor("the task closed", 100) { popups<TaskPopup>(player).isEmpty() }
        assertTrue(step.getCurrentStepData()!!.isTaskTipShown)
        Thread.sleep(400) // past the shared tap interval (ViewExt.click, 350 ms) of the task's close
        step.requireView().findViewById<View>(R.id.cl_right_tips_btn).also { assertTrue(it.isShown) }.performClick()
        waitFor("the tips", 100) { popups<TaskTipsPopup>(player).isNotEmpty() }
        assertTrue(popups<TaskTipsPopup>(player).single().findViewById<View>(cn.melberix.ui.tasktip.R.id.tab_task).isShown)
    }

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** An old course's interactive-video link (course 5001) tapped on its detail page: the interactive screen, once its video is in. */
    private fun interactScreen(): Pair<InteractActivity, BcmInteractDotFragment> {
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5001")
        course.add("resources", com.google.gson.JsonArray().apply {
            add(com.melberix.backend.json("path" to "5001/cat.itv", "content" to branchItv(app.filesDir, "itv-6001")))
            add(com.melberix.backend.json("path" to "5001/cat.bcm", "content" to "{}"))
        })
        course.getAsJsonArray("links")[0].asJsonObject.add("normalDetail", JsonParser.parseString("""{"type": 2, "interactiveVideo":
            {"path": "5001/cat.itv", "bcmName": "小猫", "bcmUrl": "https://online-education.edu-app.example/course-res/5001/1/cat.bcm"}}"""))
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        signIn("13800001001")
        val detail = build(CourseDetailActivity::class.java, openCourse("第1课 小猫走路", CourseDetailActivity::class.java))
        waitFor("the course's links") { "互动视频" in texts(detail.window.decorView) }
        views(detail.window.decorView).filterIsInstance<CdSingleItemView>().first { "互动视频" in texts(it) }.findViewById<View>(R.id.cdSingle).performClick()
        var intent: Intent? = null
        waitFor("the interactive screen") { intent = started().firstOrNull { it.component?.className == InteractActivity::class.java.name }; intent != null }
        val screen = build(InteractActivity::class.java, intent)
        var play: BcmInteractDotFragment? = null
        waitFor("the video") { play = screen.interactFragment.childFragmentManager.fragments.filterIsInstance<BcmInteractDotFragment>().singleOrNull(); play?.ivv != null }
        return screen to play!!
    }

    /**
     * An old course's interactive-video link (link type 2) downloads the course's itv file and the link's work and
     * opens the interactive screen on them: at the branch node both choices show, the second plays its story to the end, and the
     * course is reported done.
     */
    @Test
    fun anOldCoursesInteractiveVideoLinkPlaysTheChosenBranchToItsEnd() {
        val (_, play) = interactScreen()
        waitFor("the branch choices", 100) { choices(play.ivv!!).size == 2 }
        choices(play.ivv!!)[1].performClick()
        waitFor("the course reported done", 100) { served("/study/complete") }
        assertEquals(listOf("s1", "s3"), play.helper!!.getVideoProgressCache().sectionIds!!.map { it.storyId })
    }

    /**
     * In the interactive screen of a class student (user state 2), back opens the lesson's quit popup; leaving a
     * lesson not handed in asks first, and its leave button has the editor save the work; once saved, the screen closes.
     */
    @Test
    fun backOpensTheQuitPopupWhoseLeaveSavesTheWorkAndCloses() {
        Backend.user(1001)!!.addProperty("b2c_state", 2)
        val (screen, _) = interactScreen()
        val editor = webIn(screen.interactFragment.requireView())!!
        pageCalls(editor, "_dsb.dsinit", null)
        /** The editor's last call from the app, answered as saved; its method. */
        fun saved(): String {
            val call = JSONObject(shadowOf(editor).lastEvaluatedJavascript.substringAfter("_handleMessageFromNative(").removeSuffix(")"))
            pageCalls(editor, "_dsb.returnValue", JSONObject().put("id", call.getInt("callbackId")).put("complete", true).put("data", "ok"))
            return call.getString("method")
        }
        screen.onBackPressed()
        idle()
        val quit = screen.findViewById<View>(R.id.view_quit_pop)
        assertTrue(quit.isShown)
        quit.findViewById<View>(R.id.bcmQuit).performClick()
        waitFor("the leave question") { shownTexts(screen).any { "现在离开吗？" in it } }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { views(it.window!!.decorView) }.filterIsInstance<TextView>()
            .first { it.isShown && it.text.toString() == "离开" }.performClick()
        idle()
        assertTrue(!screen.isFinishing)
        assertEquals("saveBcm", saved())
        waitFor("the screen closed") { screen.isFinishing || false.also { if ("saveBcm" in shadowOf(editor).lastEvaluatedJavascript && !screen.isFinishing) saved() } }
    }

    /**
     * In an interactive-video step (code 8) of a course that allows other speeds, a step video's speed button opens
     * the play-speed dialog; the speed chosen plays and shows on the button.
     */
    @Test
    fun anInteractiveStepsSpeedDialogSetsTheChosenSpeed() {
        val itv = """{"tanyueVersion":1,"uniqueId":"itv-speed","videos":{"v1":{"cdnUrl":"${com.melberix.interact_video.wavTone(app.filesDir, "v1.wav", 3.0)}","duration":"3"}},
            "stories":[{"id":"s1","name":"分步","vidFilename":"v1","isStepVideo":true,"timeNodes":[{"id":"p1","type":"stepPoint","parentStoryId":"s1","time":"1.0","allowSkip":true},
            {"id":"p2","type":"stepPoint","parentStoryId":"s1","time":"2.0","allowSkip":true}]}]}"""
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
        course.addProperty("supportMultipleSpeed", true)
        course.add("resources", com.google.gson.JsonArray().apply { add(com.melberix.backend.json("path" to "5002/step.itv", "content" to itv)) })
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        val (_, step) = stepInFront(com.melberix.lunar.coursemodule.step.CSInteractFragment::class.java, """{"id": "s6003x", "name": "互动视频", "type": 8,
            "interactiveVideoDetail": {"materialId": 1, "materialName": "分步", "path": "5002/step.itv"}}""")
        var speed: TextView? = null
        waitFor("the speed button", 100) { speed = step.ivv?.findViewById(com.melberix.interact_video.R.id.control_play_speed); speed?.isShown == true }
        Thread.sleep(600) // past the button's click interval
        speed!!.performClick()
        waitFor("the speed dialog", 100) { "1.5X" in ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) } }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { views(it.window!!.decorView) }.filterIsInstance<TextView>()
            .first { it.isShown && it.text.toString() == "1.5X" }.performClick()
        idle()
        assertEquals("1.5X", speed!!.text.toString())
        assertEquals(1.5f, step.getCourseAnchor()!!.playSpeed)
    }

    /**
     * In an interactive-video step (code 8) playing a step video, a tap on the video shows its controls and the lock button
     * beside them, on a device that has not seen it with the guide to the lock (VideoControlLockPopupView).
     */
    @Test
    fun anInteractiveStepsStepVideoShowsTheLockGuideWithItsControls() {
        cn.melberix.core.CuKV.get().putBoolean("showVideoControlLockGuide", false) // a device that has not seen it
        val itv = """{"tanyueVersion":1,"uniqueId":"itv-lock","videos":{"v1":{"cdnUrl":"${com.melberix.interact_video.wavTone(app.filesDir, "v1.wav", 3.0)}","duration":"3"}},
            "stories":[{"id":"s1","name":"分步","vidFilename":"v1","isStepVideo":true,"timeNodes":[{"id":"p1","type":"stepPoint","parentStoryId":"s1","time":"1.0","allowSkip":true},
            {"id":"p2","type":"stepPoint","parentStoryId":"s1","time":"2.0","allowSkip":true}]}]}"""
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
        course.add("resources", com.google.gson.JsonArray().apply { add(com.melberix.backend.json("path" to "5002/step.itv", "content" to itv)) })
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        val (player, step) = stepInFront(com.melberix.lunar.coursemodule.step.CSInteractFragment::class.java, """{"id": "s6003x", "name": "互动视频", "type": 8,
            "interactiveVideoDetail": {"materialId": 1, "materialName": "分步", "path": "5002/step.itv"}}""")
        waitFor("the step video's controls", 100) { step.ivv?.isShowPreOrNext() == true }
        tapUntilLockGuide(com.melberix.lunar.coursemodule.step.VideoControlLockPopupView::class.java, player, step.ivv!!.findViewById(com.melberix.interact_video.R.id.std_video_view))
        assertTrue(step.requireView().findViewById<View>(R.id.iv_video_control_lock).isShown)
    }

    /** The choices shown at a branch node of [ivv]. */
    private fun choices(ivv: com.melberix.interact_video.interact.InteractVideoView) =
        (ivv.floatView?.getChildAt(0) as? FloatViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty()

    /** The Mine tab's scan button opens the scanner, whose camera reads [code]. */
    private fun scan(home: MainActivityV2, code: String): QRCodeActivity {
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
        started()
        home.mineFragment.requireView().findViewById<View>(R.id.mineScan).performClick()
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val scanner = build(QRCodeActivity::class.java, started().last { it.component?.className == QRCodeActivity::class.java.name })
        idle()
        scanner.supportFragmentManager.fragments.filterIsInstance<BorderScanFragment>().single()
            .onScanResultCallback(AnalyzeResult(600, 600, com.google.zxing.Result(code, null, null, com.google.zxing.BarcodeFormat.QR_CODE)))
        return scanner
    }

    /**
     * A scanned interactive-video code (mode VIDEO) opens the preview on the video its address holds: the chosen
     * branch plays to its end and the replay shows; a code whose video has expired opens nothing.
     */
    @Test
    fun aScannedInteractiveVideoCodeOpensItsPreview() {
        val itv = JSONObject(branchItv(app.filesDir, "itv-scan"))
        Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5001").add("resources", JsonParser.parseString(
            JSONArray().put(JSONObject().put("path", "5001/cat.itv").put("content", itv.toString()))
                .put(JSONObject().put("path", "5001/old.itv").put("content", itv.put("expireTime", 1000L).toString())).toString()))
        signIn("13800001001")
        fun code(file: String) = JSONObject().put("mode", "VIDEO").put("data", "https://online-education.edu-app.example/course-res/5001/$file").toString()
        val home = home()
        val expired = scan(home, code("1/old.itv"))
        waitFor("the expired video's answer", 100) { expired.isFinishing }
        assertTrue(started().none { it.component?.className == InteractPreviewActivity::class.java.name })

        scan(home, code("0/cat.itv"))
        var intent: Intent? = null
        waitFor("the preview") { intent = started().firstOrNull { it.component?.className == InteractPreviewActivity::class.java.name }; intent != null }
        val preview = build(InteractPreviewActivity::class.java, intent)
        val ivv = preview.findViewById<com.melberix.interact_video.interact.InteractVideoView>(R.id.ivv)
        waitFor("the branch choices", 100) { choices(ivv).size == 2 }
        choices(ivv)[1].performClick()
        waitFor("the replay", 100) { preview.findViewById<View>(R.id.tv_replay_preview).isShown }
    }
}
