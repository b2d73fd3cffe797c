package com.melberix.lunar

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import cn.melberix.core.CuKV
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.ImTeacher
import cn.melberix.cv.imview.ui.CvIMView
import cn.melberix.cv.imview.ui.activity.IMCameraActivity
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.melberix.backend.Backend
import com.melberix.interact_video.branchItv
import com.melberix.interact_video.floatview.component.FloatViewGroup
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.coursemodule.component.CSVideoImTeacherView
import com.melberix.lunar.coursemodule.step.CSAiFragment
import com.melberix.lunar.coursemodule.step.CSInteractFragment
import com.melberix.lunar.coursemodule.step.CSNormalVideoStepFragmentV2
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.fragment.MineCourseFragment
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import org.json.JSONArray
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
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

/**
 * Teacher chat, the libraries it and the AI step use, and the interactive video from the start: the
 * lesson's teacher chat opened from the step player, a voice recorded in it and uploaded, the AI
 * step's speech recognition, and an interactive-video step of a lesson played through its branch choice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class ImCallStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        MelbeRixHelper.reset()
        // a new process: the album's double-tap guard (SystemClock time, kept in a static that outlives a test) has seen no tap;
        // each test's clock starts at the same noon, so a tap remembered from an earlier test could fall within its 600 ms
        org.robolectric.util.ReflectionHelpers.setStaticField(com.luck.picture.lib.utils.DoubleUtils::class.java, "lastClickTime", 0L)
        // a device on Wi-Fi with internet and room to spare (the host reports a mobile network and an empty disk)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
    }

    private val screens = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        CvIMManager.destroy()
        ShadowAudioRecord.clearSource()
        Backend.stop()
        MelbeRixAccount.clearAccountCache()
        MelbeRixHelper.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits (real time) for [done], running the main looper; [tick] moves the clock on each round (players run by it). */
    private fun waitFor(what: String, tick: Long = 0, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            if (tick > 0) shadowOf(Looper.getMainLooper()).idleFor(tick, MILLISECONDS) else idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("waited for $what; served: ${Backend.calls.map { it.path }}")
            Thread.sleep(20)
        }
    }

    private fun signIn(phone: String = "13800001001") {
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

    private fun home(): MainActivityV2 {
        Robolectric.buildActivity(FirstActivity::class.java).also { screens += it }.setup()
        // the signed-in user agrees to the agreements the launcher shows
        idle()
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView?.findViewById<View>(R.id.b_agree)?.performClick()
        return build(MainActivityV2::class.java, next(MainActivityV2::class.java)).also { idle() }
    }

    /** The next start of [cls]; starts of other screens before it are passed over. */
    private fun next(cls: Class<*>): Intent {
        var intent: Intent? = null
        waitFor(cls.simpleName) {
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        return intent!!
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { view.isShown && it.isNotEmpty() })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view) && view.isShown) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** The store's course 5002 as a lesson of the new course page (lessonType 3), with one link of the given steps. */
    private fun storeLesson(steps: String) {
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
        course.addProperty("lessonType", 3)
        course.add("links", JsonParser.parseString("""[{"id": 6003, "name": "环节", "type": 1, "direction": 0,
            "normalDetail": {"type": 1, "stepList": $steps}}]"""))
    }

    /** Home, the courses tab, the course row, then the lesson row of its detail: the step player on the lesson. */
    private fun openLesson(course: String = "第2课 小猫跳舞"): NewCourseStepActivity {
        val home = home()
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
        val list = home.supportFragmentManager.fragments.filterIsInstance<MineCourseFragment>().single().requireView().findViewById<RecyclerView>(R.id.swipe_target)
        waitFor("the course row") { course in texts(list) || false.also { if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) } }
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        (0 until list.childCount).map { list.getChildAt(it) }.first { course in texts(it) }.performClick()
        val detail = build(CourseDetailActivityV2::class.java, next(CourseDetailActivityV2::class.java))
        var top: View? = null
        waitFor("the lesson row") { top = detail.window.decorView.findViewById(R.id.cdDoubleTop); top?.isShown == true }
        top!!.performClick()
        return build(NewCourseStepActivity::class.java, next(NewCourseStepActivity::class.java))
    }

    /** The lesson's teacher chat, opened by a tap on its entry over the step. */
    private fun chat(player: NewCourseStepActivity): CvIMView {
        var entry: CSVideoImTeacherView? = null
        waitFor("the chat entry", 100) { entry = find(player.window.decorView, CSVideoImTeacherView::class.java); entry?.getChildAt(0)?.isShown == true }
        entry!!.getChildAt(0).performClick()
        var chat: CvIMView? = null
        waitFor("the chat") { chat = find(player.window.decorView, CvIMView::class.java); chat != null }
        return chat!!
    }

    private val videoStep = """[{"id": "s6003a", "name": "看视频", "type": 1, "duration": 60000, "videoDetail": {"url": "https://online-education.edu-app.example/444/v.mp4"}}]"""

    /** The lesson's chat over its video step, opened signed in, once the IM has logged in. */
    private fun loggedInChat(): CvIMView {
        storeLesson(videoStep)
        signIn()
        return chat(openLesson()).also { waitFor("the login") { CvIMManager.isLoggedIn() } }
    }

    /** The term's teacher chat (the course's dynamic half says it is on) shows its entry over a lesson's video step with the
     *  teacher's unread reply counted; a tap opens the chat with the teacher and the history. */
    @Test
    fun theLessonsTeacherChatOpensFromTheStepPlayer() {
        storeLesson(videoStep)
        ImTeacher().reply("上节课的作业记得交哦", term = "4001")
        signIn()
        val player = openLesson()
        waitFor("the video step") { player.supportFragmentManager.fragments.filterIsInstance<CSNormalVideoStepFragmentV2>().singleOrNull()?.isAdded == true }
        waitFor("the chat entry with the unread reply", 100) { find(player.window.decorView, CSVideoImTeacherView::class.java)?.let { "1" in texts(it) } == true }
        val chat = chat(player)
        waitFor("the chat's history") { "上节课的作业记得交哦" in texts(chat) }
        assertEquals("王老师", chat.findViewById<TextView>(cn.melberix.cv.imview.R.id.tv_name).text.toString())
        waitFor("the login") { CvIMManager.isLoggedIn() }
    }

    /** The term's quick replies show under the lesson's chat; a tap sends the reply's full text as a line of the chat: to
     *  the teacher on the chat channel and into the term's history. */
    @Test
    fun aQuickReplyTappedInTheLessonsChatReachesTheTeacher() {
        Backend.db.getAsJsonObject("im").getAsJsonObject("terms").getAsJsonObject("4001").getAsJsonObject("teacher")
            .add("quickReplies", JsonParser.parseString("""[{"id": 1, "type": 2, "abbreviation": "求助", "fullText": "老师，我遇到问题了"}]"""))
        val teacher = ImTeacher()
        val chat = loggedInChat()
        shadowOf(Looper.getMainLooper()).idleFor(4, SECONDS) // past the quick replies' 3 s window
        val replies = chat.findViewById<RecyclerView>(cn.melberix.cv.imview.R.id.rv_quick_send)
        waitFor("the quick reply") { "求助" in texts(replies) }
        (0 until replies.childCount).map { replies.getChildAt(it) }.first { "求助" in texts(it) }.performClick()
        waitFor("the reply in the term's history") { "老师，我遇到问题了" in teacher.savedTexts("4001") }
        assertTrue(teacher.received().any { it.getString("type") == "1" && "老师，我遇到问题了" in it.getString("body") })
    }

    /** A reply the teacher recalls is replaced in the lesson's chat by the recall notice. */
    @Test
    fun aReplyTheTeacherRecallsIsReplacedInTheLessonsChat() {
        val teacher = ImTeacher()
        val chat = loggedInChat()
        val id = teacher.reply("这条会撤回", term = "4001")
        waitFor("the reply") { "这条会撤回" in texts(chat) }
        teacher.recall(id)
        waitFor("the recall notice") { "对方撤回了一条消息" in texts(chat) }
        assertFalse("这条会撤回" in texts(chat))
    }

    /** The course screen's IM engine logs the student in with the term's token and follows the teacher's presence: with
     *  the teacher on the chat channel, the lesson's chat shows the teacher online. */
    @Test
    fun theLessonsChatFollowsTheTeachersPresenceThroughTheImEngine() {
        storeLesson(videoStep)
        ImTeacher() // the teacher's client, on the chat channel
        signIn()
        val chat = chat(openLesson())
        // the engine's login answers after the chat opens (the header shows the teacher's state from the term's answer before it)
        waitFor("the login") { CvIMManager.isLoggedIn() }
        waitFor("the teacher online") { "在线" in texts(chat) }
    }

    /** A term that has ended keeps its chat readable but closed: the service-expired notice, no input and no IM login. */
    @Test
    fun anEndedTermsChatIsReadOnly() {
        Backend.db.getAsJsonObject("space").getAsJsonArray("terms").map { it.asJsonObject }.first { it["termId"].asLong == 4001L }.addProperty("state", 3)
        storeLesson(videoStep)
        signIn()
        val chat = chat(openLesson())
        waitFor("the service-expired notice") { chat.findViewById<View>(cn.melberix.cv.imview.R.id.tv_service_expire).isShown }
        assertFalse(chat.findViewById<View>(cn.melberix.cv.imview.R.id.tv_click_input).isShown)
        assertFalse(CvIMManager.isLoggedIn())
    }

    /** A line typed in the lesson's chat goes through the moderation check first: its banned word is masked (the chat
     *  says so), and the masked line reaches the teacher on the chat channel and the term's history. */
    @Test
    fun aLineTypedInTheLessonsChatIsModeratedBeforeItReachesTheTeacher() {
        val teacher = ImTeacher()
        val chat = loggedInChat()
        shadowOf(Looper.getMainLooper()).idleFor(1, SECONDS) // past the chat's click interval
        chat.findViewById<View>(cn.melberix.cv.imview.R.id.iv_switch_input_type).performClick()
        chat.findViewById<View>(cn.melberix.cv.imview.R.id.tv_click_input).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(cn.melberix.cv.imview.R.id.et_input).setText("老师我是笨蛋吗")
        input.findViewById<View>(cn.melberix.cv.imview.R.id.tv_send).performClick()
        waitFor("the line in the term's history") { "老师我是**吗" in teacher.savedTexts("4001") }
        assertTrue(teacher.received().any { "老师我是**吗" in it.getString("body") })
        assertEquals("敏感信息已被屏蔽", chat.findViewById<TextView>(cn.melberix.cv.imview.R.id.tv_toast).text.toString())
    }

    /** The step player on a lesson whose one step is an AI step, the step in front. */
    private fun aiStep(): Pair<NewCourseStepActivity, CSAiFragment> {
        storeLesson("""[{"id": "s6003x", "name": "AI 创作", "type": 24, "duration": 30000,
            "aiCreationDetail": {"url": "https://online-education.edu-app.example/444/ai.html"}}]""")
        signIn()
        val player = openLesson()
        var step: CSAiFragment? = null
        waitFor("the AI step in front", 100) { step = player.supportFragmentManager.fragments.filterIsInstance<CSAiFragment>().singleOrNull(); step?.isStepShowInFront() == true }
        return player to step!!
    }

    /** The chat's screenshot button over an AI step captures the step (its page, the step's screenshot root) and sends it
     *  as an image: uploaded (CuUpload, the storage SDK), checked against the moderators' list and delivered to the teacher. */
    @Test
    fun aScreenshotOfTheStepIsSentToTheTeacherAsAnImage() {
        val teacher = ImTeacher()
        val (player, step) = aiStep()
        val chat = chat(player)
        waitFor("the login") { CvIMManager.isLoggedIn() }
        shadowOf(Looper.getMainLooper()).idleFor(3, SECONDS) // past the screenshot's 3 s frequency limit (the clock starts at 0)
        // the page takes the frame its parent laid out, as on a device: the host's WebView hands setFrame to a provider
        // (Chromium) that it lacks, so it stays 0x0 and no bitmap can be made of it
        val page = webIn(step.requireView())!!
        page.right = (page.parent as View).width
        page.bottom = (page.parent as View).height
        chat.findViewById<View>(cn.melberix.cv.imview.R.id.iv_screen_shot).performClick()
        waitFor("the image at the teacher") { teacher.received().any { it.getString("type") == "2" } }
        val key = Backend.db.getAsJsonObject("uploads").getAsJsonArray("files").single().asJsonObject["key"].asString
        assertTrue(key, Regex("Image/\\d+\\.jpg").matches(key))
        val url = "https://static.example/$key"
        assertTrue(Backend.calls.any { it.path == "/im/image/check" && it.str("url") == url })
        assertTrue(url in teacher.received().single { it.getString("type") == "2" }.getString("body").replace("\\/", "/"))
    }

    /** The device's album holding [file] alone (the media store's columns for it), readable by the app. */
    private fun album(file: File, mime: String, mediaType: Int, durationMs: Long = 0) {
        Album.media = listOf(mapOf("_id" to 71L, "_data" to file.absolutePath, "mime_type" to mime, "media_type" to mediaType,
            "duration" to durationMs, "_size" to file.length(), "width" to 640, "height" to 360, "bucket_id" to 5L,
            "bucket_display_name" to "Camera", "_display_name" to file.name, "date_added" to 1_700_000_000L, "orientation" to 0))
        Robolectric.setupContentProvider(Album::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    }

    /** The album screen the app opened: its one item ticked and the choice confirmed. */
    private fun pickFromAlbum(): PictureSelectorSupporterActivity {
        val album = build(PictureSelectorSupporterActivity::class.java, next(PictureSelectorSupporterActivity::class.java))
        var grid: RecyclerView? = null
        waitFor("the album's item") { grid = album.findViewById(com.luck.picture.lib.R.id.recycler); (grid?.childCount ?: 0) > 0 }
        grid!!.getChildAt(0).findViewById<View>(com.luck.picture.lib.R.id.btnCheck).performClick()
        idle()
        album.findViewById<View>(com.luck.picture.lib.R.id.ps_complete_select).performClick()
        idle()
        return album
    }

    /** The lesson's chat, signed in, with its picture button tapped: the choice of camera and album. */
    private fun mediaChoice(teacher: () -> Unit = {}): CvIMView {
        teacher()
        val chat = loggedInChat()
        shadowOf(Looper.getMainLooper()).idleFor(1, SECONDS) // past the chat's click interval
        chat.findViewById<View>(cn.melberix.cv.imview.R.id.iv_picture_select).performClick()
        return chat
    }

    /** A video picked from the album in the lesson's chat (the picture button's album entry, the album screen) is checked
     *  for its length, uploaded, passes the video check (started, then its verdict read back) and reaches the teacher. */
    @Test
    fun aVideoPickedFromTheAlbumIsUploadedCheckedAndSentToTheTeacher() {
        val clip = File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.absolutePath), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000")
        album(clip, "video/mp4", 3, 8000)
        lateinit var teacher: ImTeacher
        val chat = mediaChoice { teacher = ImTeacher() }
        chat.findViewById<View>(cn.melberix.cv.imview.R.id.tv_album).performClick()
        pickFromAlbum()
        waitFor("the video at the teacher") { teacher.received().any { it.getString("type") == "4" } }
        val key = Backend.db.getAsJsonObject("uploads").getAsJsonArray("files").single().asJsonObject["key"].asString
        val url = "https://static.example/$key"
        assertTrue(Backend.calls.any { it.method == "PUT" && it.path == "/im/video/check" && it.str("url") == url })
        assertTrue(Backend.calls.any { it.method == "GET" && it.path == "/im/video/check" })
        val video = teacher.received().single { it.getString("type") == "4" }.getString("body").replace("\\/", "/")
        assertTrue(video, url in video && Regex("\"videoDuration\":8\\b").containsMatchIn(video))
    }

    /** The chat's camera entry opens the IM camera screen, which asks for the camera with its explanation; its own album
     *  entry (pictures only) hands the chosen photo to the preview, whose send delivers it to the teacher as an image (uploaded,
     *  checked) and closes the camera screen. */
    @Test
    fun aPhotoFromTheCameraScreensAlbumIsPreviewedAndSentAsAnImage() {
        // a photo of the album's size (the album screen leaves out files under 1 KB)
        val picture = BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 640) for (y in 0 until 360) setRGB(x, y, x * 7 xor y * 13) }
        val photo = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.jpg").also { ImageIO.write(picture, "jpg", it) }
        album(photo, "image/jpeg", 1)
        lateinit var teacher: ImTeacher
        val chat = mediaChoice { teacher = ImTeacher() }
        chat.findViewById<View>(cn.melberix.cv.imview.R.id.tv_camera).performClick()
        val camera = build(IMCameraActivity::class.java, next(IMCameraActivity::class.java)).also { idle() }
        waitFor("the camera's explanation", 100) {
            (listOf(camera.window.decorView) + ShadowDialog.getShownDialogs().map { it.window!!.decorView }).any { "需要打开您的摄像头,录音权限" in texts(it) }
        }
        camera.findViewById<View>(R.id.iv_album).performClick()
        idle()
        val album = pickFromAlbum()
        val request = generateSequence { shadowOf(camera).nextStartedActivityForResult }.first { it.intent.component?.className == album.javaClass.name }
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(album).resultIntent)
        waitFor("the preview") { camera.findViewById<View>(R.id.ivConfirm)?.isShown == true }
        Thread.sleep(400) // past the camera screen's click interval (real time)
        camera.findViewById<View>(R.id.ivConfirm).performClick()
        waitFor("the image at the teacher") { teacher.received().any { it.getString("type") == "2" } }
        assertTrue(camera.isFinishing)
        val key = Backend.db.getAsJsonObject("uploads").getAsJsonArray("files").single().asJsonObject["key"].asString
        assertTrue(key, Regex("Image/\\d+\\.jpg").matches(key))
        assertTrue(Backend.calls.any { it.path == "/im/image/check" && it.str("url") == "https://static.example/$key" })
    }

    /** The device's media store as the album screen reads it: the rows of [media] from the page's offset on (in the limit that
     *  the query arguments carry from Android 11, in the sort order before), each column the screen asks for. */
    class Album : ContentProvider() {
        companion object { var media = listOf<Map<String, Any>>() }
        override fun query(uri: Uri, projection: Array<out String>?, args: Bundle?, cancel: CancellationSignal?): Cursor =
            rows(projection, args?.getString(ContentResolver.QUERY_ARG_SQL_LIMIT))
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            rows(projection, sort)
        private fun rows(projection: Array<out String>?, limit: String?): Cursor {
            val offset = Regex("offset (\\d+)").find(limit.orEmpty())?.groupValues?.get(1)?.toInt() ?: 0
            val columns = projection ?: media.firstOrNull()?.keys?.toTypedArray() ?: emptyArray()
            return MatrixCursor(columns).apply { media.drop(offset).forEach { row -> addRow(columns.map { row[it] }) } }
        }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** The page of a lesson whose one step is an AI step, the step in front and the page's bridge ready (its dsBridge started). */
    private fun aiStepPage(): WebView {
        val web = webIn(aiStep().second.requireView())!!
        pageCalls(web, "_dsb.dsinit", null)
        return web
    }

    /** What the app ran in the page last, its escapes decoded. */
    private fun lastToPage(web: WebView) = Uri.decode(shadowOf(web).lastEvaluatedJavascript.orEmpty())

    /** The device's microphone, giving silence at a real one's pace; [heard] counts what it gave. */
    private fun microphone(heard: AtomicInteger) = ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) = read(sizeInBytes)
        override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean) = read(sizeInShorts)
        private fun read(size: Int): Int {
            Thread.sleep(40)
            return size.also { heard.addAndGet(it) }
        }
    })

    /** Held, the chat's speak button records the microphone (CuAudioRecorder); let go two seconds later, the
     *  recording is uploaded (CuUpload: the upload service's token, the storage service through the Qiniu SDK), passes its
     *  check and reaches the teacher as a voice message of that length. */
    @Test
    fun aVoiceHeldInTheLessonsChatIsRecordedUploadedAndSentToTheTeacher() {
        val heard = AtomicInteger()
        microphone(heard)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val teacher = ImTeacher()
        val chat = loggedInChat()
        val speak = chat.findViewById<View>(cn.melberix.cv.imview.R.id.tv_hold_down_speak)
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(100, MILLISECONDS) // the hold that starts the recorder
        waitFor("the microphone heard") { heard.get() > 0 }
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idleFor(2, SECONDS)
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        waitFor("the voice at the teacher") { teacher.received().any { it.getString("type") == "3" } }
        val key = Backend.db.getAsJsonObject("uploads").getAsJsonArray("files").single().asJsonObject["key"].asString
        assertTrue(key, Regex("Audio/\\d+\\.mp3").matches(key))
        val url = "https://static.example/$key"
        assertTrue(Backend.calls.any { it.path == "/im/voice/check" && it.str("url") == url })
        val voice = teacher.received().single { it.getString("type") == "3" }.getString("body").replace("\\/", "/")
        assertTrue(voice, url in voice && Regex("\"voiceDuration\":20\\d\\d\\b").containsMatchIn(voice))
    }

    /** The AI step's page starts speech recognition: with the microphone allowed, the recogniser, set up with the
     *  speech service's token, listens to the microphone and the page's call answers true; stopped, the page hears that the
     *  recognition ended. */
    @Test
    fun theAiStepsPageListensThroughTheSpeechRecogniser() {
        val heard = AtomicInteger()
        microphone(heard)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val web = aiStepPage()
        waitFor("the speech token") { Backend.calls.any { it.path == "/melberix-app-web/classroom/ali/voice/token" } }
        pageCalls(web, "startAudioRecording", null, "onSpeechStarted")
        waitFor("the page's answer") { lastToPage(web).startsWith("try{onSpeechStarted(") }
        assertTrue(lastToPage(web), "\"data\":true" in lastToPage(web))
        waitFor("the microphone heard") { heard.get() > 0 }
        pageCalls(web, "stopAudioRecording", null, idle = false)
        val message = JSONObject(lastToPage(web).substringAfter("_handleMessageFromNative(").removeSuffix(")"))
        assertEquals("speechRecognitionResult", message.getString("method"))
        assertEquals(2, JSONObject(JSONArray(message.getString("data")).getString(0)).getInt("status"))
    }

    /** A lesson's interactive-video step plays the course's itv file: at the branch node both choices show, the second
     *  plays its story to the end, and the step is reported done. */
    @Test
    fun anInteractiveVideoStepPlaysTheChosenBranchToItsEnd() {
        // the itv file (the course's file to download): story s1 with a branch node; s2 and s3 the two ends
        val itv = branchItv(app.filesDir, "itv-6003")
        storeLesson("""[{"id": "s6003i", "name": "互动视频", "type": 8, "interactiveVideoDetail": {"materialId": 1, "materialName": "小猫的选择", "path": "5002/cat.itv"}}]""")
        Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
            .add("resources", JsonArray().apply { add(com.melberix.backend.json("path" to "5002/cat.itv", "content" to itv)) })
        signIn()
        val player = openLesson()
        var step: CSInteractFragment? = null
        waitFor("the interactive step") { step = player.supportFragmentManager.fragments.filterIsInstance<CSInteractFragment>().singleOrNull(); step?.ivv != null }
        fun choices() = (step!!.ivv!!.floatView?.getChildAt(0) as? FloatViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty()
        waitFor("the branch choices", 100) { choices().size == 2 }
        assertEquals("b1", step!!.helper!!.currentNodeInfo.timeNodeId)
        choices()[1].performClick()
        waitFor("the step reported done", 100) { Backend.calls.any { it.path == "/study/link-step/record/v2" } }
        assertEquals(listOf("s1", "s3"), step!!.helper!!.getVideoProgressCache().sectionIds!!.map { it.storyId })
        val record = Backend.calls.first { it.path == "/study/link-step/record/v2" }.body
        assertEquals("s6003i", record.getAsJsonArray("records")[0].asJsonObject["stepId"].asString)
    }
}
