package com.melberix.lunar

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.ui.StandardVideoController
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.zxing.Result
import com.liulishuo.okdownload.OkDownloadProvider
import com.melberix.backend.Backend
import com.melberix.cmappupdate.helper.UpdateInfoHelper
import com.melberix.cmappupdate.ui.CMUpdateActivity
import com.melberix.cvscan.analyze.AnalyzeResult
import com.melberix.cvscan.fragment.BorderScanFragment
import com.melberix.lunar.activity.AIChatPracticeActivity
import com.melberix.lunar.activity.AboutActivity
import com.melberix.lunar.activity.LunarBcmDemoActivity
import com.melberix.lunar.activity.MediaTestActivity
import com.melberix.lunar.activity.QRCodeActivity
import com.melberix.lunar.activity.SettingActivity
import com.melberix.lunar.activity.SwitchEnvActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.activity.mine.RunCheckActivity
import com.melberix.lunar.bean.ObtainKids
import com.melberix.lunar.componentbase.TestActivity
import com.melberix.lunar.coursemodule.step.CSNemoFragment
import com.melberix.lunar.bean.robot.bean.ObtainRobot
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.download.CourseDownloadManager
import com.melberix.lunar.download.resourcedb.ResourceDatabase
import com.melberix.lunar.download.resourcedb.course.CourseDaoHelper
import com.melberix.lunar.fragment.BcmPlayFragment
import com.melberix.lunar.fragment.MineCourseFragment
import com.melberix.lunar.model.repository.CourseResourceRepository
import com.melberix.lunar.pop.ContactTeacherPop
import com.melberix.lunar.pop.HomeAdPop
import com.melberix.lunar.pop.PermissionDescriptionPop
import com.melberix.lunar.pop.PermissionSetPop
import com.melberix.lunar.ui.test.TestVideoActivity
import com.melberix.lunar.ui.test.TestVideoDetailActivity
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.viewmodel.AIChatViewModel
import com.melberix.lunar.webview.GeneralWebPage
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import com.prinetia.xzz.utils.MD5Util
import com.prinetia.xzz.utils.SPUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * Settings and the other screens from the start: the settings route's
 * switches, the about screen's protocol links, a permission refused on the device check sent to the app's settings page, the backend environment switched and the app relaunched on it, a QR code
 * scanned from the Mine tab and the business actions of scanned codes, the app's analytics events (the notification state among them), an ad stored for the
 * home tab popping up over it, the AI talk practice's daily questions and history, the pre-class device check, the courses'
 * content and files kept ahead once a day, a course's files downloaded once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class SettingsStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
    }

    @After
    fun tearDown() {
        Backend.stop()
        MelbeRixAccount.clearAccountCache() // signed out again for the start tests after this one
        MelbeRixHelper.reset()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("$what; served: ${Backend.calls.map { "${it.method} ${it.path}" }}")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** The next start of [cls]; starts of other screens before it (the health manager's night cover) are passed over. */
    private fun next(cls: Class<*>): Intent {
        var intent: Intent? = null
        waitFor(cls.simpleName) {
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        return intent!!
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

    /** The home screen after the launcher, on a device with internet. */
    private fun home(): MainActivityV2 {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup()
        val home = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        first.pause().stop().destroy()
        return home.get()
    }

    private fun <T : View> popup(type: Class<T>): T? = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .firstNotNullOfOrNull { find(it.window!!.decorView, type) }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** The analytics events sent so far (StatHelper's debug line, written as it hands each one to Umeng): name and map. */
    private fun events() = ShadowLog.getLogsForTag("StatHelper").map { it.msg }

    /** The web page a link opened: the address it was given. */
    private fun webAddress(intent: Intent) = (intent.getParcelableExtra<Uri>("uri"))!!.getQueryParameter("url")

    @Test
    fun theSettingsRouteShowsThePreloadAndPushSwitchesAndWritesWhatTheyName() {
        signIn()
        Backend.user(1001)!!.addProperty("push", false)
        val home = home()
        router(home, "melberix://lunarb2c/setting")
        val settings = Robolectric.buildActivity(SettingActivity::class.java, next(SettingActivity::class.java)).setup().get()

        // the push switch shows the user's stored switch, and turning it on stores it for the user
        val push = settings.findViewById<SwitchCompat>(R.id.sw_push)
        waitFor("the user's push switch") { !push.isChecked }
        push.performClick()
        waitFor("the switch stored") { Backend.user(1001)!!["push"].asBoolean }
        assertTrue(push.isChecked)

        // the preload switch writes the key the course player reads (on by default)
        val preload = settings.findViewById<SwitchCompat>(R.id.sw_preload_course)
        val course = SPUtil.getInstance(SPUtil.NAME_COURSE)
        assertTrue(preload.isChecked)
        preload.performClick()
        assertFalse(course.getBoolean(SettingActivity.CAN_PRELOAD_COURSE, true))
        preload.performClick()
        assertTrue(course.getBoolean(SettingActivity.CAN_PRELOAD_COURSE, false))
    }

    @Test
    fun theAboutScreensProtocolLinksOpenTheServersAddressesElseTheBuiltInOnes() {
        home()
        val protocols = Backend.db.getAsJsonArray("protocols")
        val child = protocols[2].asJsonObject.apply {
            addProperty("protocolName", "儿童个人信息保护规则")
            addProperty("protocolAddress", "https://static-platform.example/926/protocols/children-rules.html")
        }
        waitFor("the server's protocols") { MelbeRixHelper.protocolInfos.getOrNull(2)?.protocolName == "儿童个人信息保护规则" }
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("《儿童个人信息保护规则》", about.findViewById<TextView>(R.id.tv_child_private).text.toString())
        about.findViewById<View>(R.id.tv_child_private).performClick()
        assertEquals(child["protocolAddress"].asString, webAddress(next(GeneralWebPage::class.java)))
        Thread.sleep(600) // the router drops a second link to the same path within 500 ms
        about.findViewById<View>(R.id.tv_private).performClick()
        assertEquals(protocols[1].asJsonObject["protocolAddress"].asString, webAddress(next(GeneralWebPage::class.java)))

        // without the server's list the app's own two protocols are shown, and the children's link has its fixed address
        while (protocols.size() > 0) protocols.remove(0)
        waitFor("the built-in protocols") { MelbeRixHelper.protocolInfos.size == 2 }
        val fallback = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.about_child_privacy), fallback.findViewById<TextView>(R.id.tv_child_private).text.toString())
        Thread.sleep(600)
        fallback.findViewById<View>(R.id.tv_child_private).performClick()
        assertEquals("https://static-platform.example/protocols/childrenPrivacyProtectProtocol.html", webAddress(next(GeneralWebPage::class.java)))
    }

    /** AppUtils.relaunchApp(true) ends the process once it has started the launcher: here the end is thrown. */
    @Implements(android.os.Process::class)
    class EndingProcess {
        class Ended : RuntimeException()
        companion object {
            @JvmStatic
            @Implementation
            fun killProcess(pid: Int): Unit = throw Ended()
        }
    }

    @Test
    @Config(shadows = [EndingProcess::class])
    fun theTestEnvironmentPickedIsKeptAndTheRelaunchedAppTalksToItsHosts() {
        val switch = Robolectric.buildActivity(SwitchEnvActivity::class.java).setup().get()
        assertThrows(EndingProcess.Ended::class.java) { switch.findViewById<View>(R.id.tv_test).performClick() }
        assertTrue(next(FirstActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // the new process starts the app again, which reads the environment kept (in this JVM the network clients the
        // first start built stay on its host: only a new process builds them again)
        while (shadowOf(app).nextStartedActivity != null) Unit
        AppStart.allowAnotherStart()
        app.onCreate()
        assertEquals("test", MainApplication.configVO.env)
        Backend.calls.clear()
        home()
        waitFor("a call to the test host") { Backend.calls.any { it.headers["host"] == "test-api-study.app.example" } }
    }

    /** Collects what the business actions post to the app's event bus. */
    class Posted {
        val robots = mutableListOf<ObtainRobot>()
        val kids = mutableListOf<ObtainKids>()
        @Subscribe
        fun on(robot: ObtainRobot) {
            robots += robot
        }
        @Subscribe
        fun on(work: ObtainKids) {
            kids += work
        }
    }

    @Test
    fun aRobotShareCodeScannedFromTheMineTabIsHandedToTheBusinessRouter() {
        signIn()
        val home = home()
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(3)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        home.mineFragment.requireView().findViewById<View>(R.id.mineScan).performClick()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scan = Robolectric.buildActivity(QRCodeActivity::class.java, next(QRCodeActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = scan.supportFragmentManager.findFragmentById(R.id.fl_qr) as BorderScanFragment

        val posted = Posted().also { EventBus.getDefault().register(it) }
        try {
            val robot = JSONObject().put("bcmUrl", "https://static.example/nemo/robot-7.bcm").put("workName", "小车").put("work_id", "7")
            val payload = JSONObject().put("data", robot.toString()).put("mode", "ROBOT").toString()
            val text = "https://share.example/jump-download-app?app=lunarb2c&action=robot&data=${URLEncoder.encode(payload, "UTF-8")}&source=Scan"
            fragment.onScanResultCallback(AnalyzeResult(640, 480, Result(text, null, null, null)))
            waitFor("the robot handed on") { posted.robots.isNotEmpty() }
            assertEquals("https://static.example/nemo/robot-7.bcm", posted.robots.single().bcmUrl)
            assertEquals("7", posted.robots.single().work_id)
            assertTrue(scan.isFinishing)
        } finally {
            EventBus.getDefault().unregister(posted)
        }
    }

    @Test
    fun eachBusinessActionTakesItsOwnDataAndDataItCannotReadDoesNothing() {
        signIn()
        val home = home()
        fun business(action: String, data: String) {
            Thread.sleep(600) // the router drops a second link to the same path within 500 ms
            router(home, "melberix://lunarb2c/business?action=$action&data=${URLEncoder.encode(data, "UTF-8")}")
            shadowOf(Looper.getMainLooper()).idle()
        }
        val posted = Posted().also { EventBus.getDefault().register(it) }
        try {
            // robot: the code's JSON names its mode; without it nothing is handed on
            business("robot", JSONObject().put("data", "{\"work_id\":\"9\"}").put("mode", "ROBOT").toString())
            assertEquals("9", posted.robots.single().work_id)
            business("robot", "{\"work_id\":\"10\"}")
            assertEquals(1, posted.robots.size)

            // kids: the code is a link whose parameters name the work; it is saved for the user and handed on
            business("kids", "exampleapp://lunarb2c/kids?bcm_url=https://static.example/k-3.bcm&preview_url=https://static.example/k-3.png&work_name=小猫")
            waitFor("the kids work saved") { posted.kids.isNotEmpty() }
            val saved = Backend.db.getAsJsonArray("kidsWorks").single().asJsonObject
            assertEquals("https://static.example/k-3.bcm", saved["work_url"].asString)
            assertEquals(1001L, saved["userId"].asLong)
            assertEquals(saved["work_id"].asString, posted.kids.single().workId)
            assertEquals("小猫", posted.kids.single().title)
        } finally {
            EventBus.getDefault().unregister(posted)
        }

        // contact teacher: the data itself is the teacher's card
        business("contactteacher", "{\"phoneNumber\":\"13900002002\"}")
        val card = popup(ContactTeacherPop::class.java)!!
        assertEquals("13900002002", card.phoneNumber)
        assertEquals("13900002002", card.findViewById<TextView>(R.id.tv_phone).text.toString())

        // download: an app without its package, size or checksum is refused
        business("download", "{\"android\":{\"appName\":\"探月\",\"pkgUrl\":\"https://static.example/a.apk\"}}")
        assertEquals("下载参数有误~", ShadowToast.getTextOfLatestToast())
    }

    /** A study-schedule code whose data is not JSON does nothing, with no crash of the app. */
    @Test
    fun aStudyScheduleCodeWhoseDataIsNotJsonDoesNothing() {
        val home = home()
        val data = JSONObject().put("data", "x").put("mode", "STUDYSCHEDULE").toString()
        router(home, "melberix://lunarb2c/business?action=studyschedule&data=${URLEncoder.encode(data, "UTF-8")}")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theHomeStartItsNotificationStateAndATabChangeAreSentToTheAnalytics() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val home = home()
        assertTrue(events().toString(), events().any { it.startsWith("start {") && "channel=" in it })
        assertTrue(events().toString(), events().any { it.startsWith("state_close_push {") })
        assertFalse(events().any { it.startsWith("state_open_push") })
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(3)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events().toString(), events().any { it.startsWith("personal_visit {") && "view_name=MainActivityV2" in it })
    }

    @Test
    fun theTalkPracticeRouteOpensWithTheQuestionsLeftAndTheHistoryShowsTheUsersLinesOldestFirst() {
        signIn()
        val home = home()
        router(home, "melberix://lunarb2c/ai/talkPractice")
        val practice = Robolectric.buildActivity(AIChatPracticeActivity::class.java, next(AIChatPracticeActivity::class.java)).setup().get()
        val chat = ViewModelProvider(practice)[AIChatViewModel::class.java]
        waitFor("the config and the history") { Backend.calls.count { it.path.startsWith("/cone-ai/chat/") } >= 2 }
        // the history's answer handled on the main thread (the history tap shows what the model holds then)
        val historyAnswered = AIChatViewModel::class.java.getDeclaredField("isGetHistorySuccess").apply { isAccessible = true }
        waitFor("the config's and the history's answers") { chat.aiChatConfig != null && historyAnswered.getBoolean(chat) }
        assertTrue(chat.checkChatStatus()) // questions left today and a speech token: recording may start

        practice.findViewById<View>(R.id.stv_history_chats).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("小猫怎么走路？", "用“移动10步”积木，小猫就会向前走。"), chat.aiChatSetDataLiveData.value!!.map { it.content })

        // with today's questions used up the config gives none left, and recording is refused with the remind text
        val lines = Backend.db.getAsJsonObject("aiChat").getAsJsonArray("history")
        repeat(20) { lines.add(JsonParser.parseString("""{"userId": 1001, "type": 2, "chatAttribute": 0, "content": "问题$it", "sendTime": ${System.currentTimeMillis()}}""")) }
        val config = chat.aiChatConfig
        chat.getAIChatConfig()
        waitFor("the config's answer again") { Backend.calls.count { it.path == "/cone-ai/chat/config" } == 2 && chat.aiChatConfig !== config }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(chat.checkChatStatus())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("今天和小助手聊了很多啦，明天再来吧", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAdStoredForTheHomeTabPopsUpWithItsImage() {
        Backend.db.getAsJsonArray("homeAds").add(JsonParser.parseString(
            """{"id": "ad-home-7", "type": "HOME_TOAST", "title": "编程夏令营", "imgUrl": "https://online-education.edu-app.example/444/camp-7.png",
               "router": "melberix://lunarb2c/setting", "maxClickTimes": 1, "starTime": "1719763200000", "toastUserCode": null}"""))
        home()
        waitFor("the home ad") { popup(HomeAdPop::class.java) != null }
        assertTrue(Backend.calls.any { it.path == "/444/camp-7.png" })
        // its exposure is reported as shown, with the ad's id
        waitFor("the ad's exposure") { events().any { it.startsWith("pop_view {") && "yid=ad-home-7" in it && "success=true" in it } }
    }

    /** The texts of the shown text views under [view]. */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theMonitorRouteShowsTheDevicesRowsAndItsPermissionsAndAsksTheDnsToolOnThisMachine() {
        signIn()
        val home = home()
        val dnsInfo = { Backend.calls.any { it.path == "/check" && it.headers["host"] == "nstool.netease.com" } }
        waitFor("the home screen's DNS check", dnsInfo)
        Backend.calls.clear()
        router(home, "melberix://lunarb2c/monitor")
        val screen = Robolectric.buildActivity(RunCheckActivity::class.java, next(RunCheckActivity::class.java)).setup()
        val check = screen.get()
        shadowOf(Looper.getMainLooper()).idle()
        // the tool's page is fetched from this machine, and the check its frame names after it
        waitFor("the DNS tool's check", dnsInfo)

        val list = check.findViewById<RecyclerView>(R.id.rv_run_check)
        fun row(key: String) = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { key in texts(it) }
            ?: throw AssertionError("no row $key of ${list.adapter?.itemCount}: ${(0 until list.childCount).map { texts(list.getChildAt(it)) }}")
        assertEquals(listOf("用户ID：", "1001"), texts(row("用户ID：")))
        assertEquals("软件版本号：", texts(row("软件版本号：")).first())
        // without WeChat the user is asked to photograph the screen
        assertTrue(texts(check.window.decorView).contains("请拍照发送给班主任"))

        // a permission not granted offers "open"; granted, the row shows it on when the screen comes back
        val camera = row("相机权限：")
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.tv_open).visibility)
        assertEquals(View.GONE, camera.findViewById<View>(R.id.value).visibility)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        screen.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, row("相机权限：").findViewById<View>(R.id.value).visibility)
        assertEquals(View.VISIBLE, row("麦克风权限：").findViewById<View>(R.id.tv_open).visibility)
    }

    @Test
    fun aPermissionRefusedOnTheDeviceCheckOffersTheSettingsPageOfTheApp() {
        signIn()
        router(home(), "melberix://lunarb2c/monitor")
        val check = Robolectric.buildActivity(RunCheckActivity::class.java, next(RunCheckActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = check.findViewById<RecyclerView>(R.id.rv_run_check)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "相机权限：" in texts(it) }.findViewById<View>(R.id.tv_open).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS)
        val request = shadowOf(check).lastRequestedPermission
        assertNotNull(find(check.window.decorView, PermissionDescriptionPop::class.java))

        // refused: the explanation goes, and the popup asks the user to turn it on in the settings
        check.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(1) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(find(check.window.decorView, PermissionDescriptionPop::class.java))
        val set = find(check.window.decorView, PermissionSetPop::class.java) ?: throw AssertionError("no settings popup")
        assertEquals("请到设置中开启相机权限", set.findViewById<TextView>(R.id.tv_title).text.toString())

        // its button opens the app's page of the system settings, and the popup goes
        Thread.sleep(400) // the app drops a tap within 350 ms of the last one (the row's "open")
        set.findViewById<View>(R.id.tv_set).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(check).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
        assertNull(find(check.window.decorView, PermissionSetPop::class.java))
    }

    @Test
    fun aNewerReleaseIsDownloadedFromTheServerCheckedAndOfferedForInstall() {
        val apk = "安装包 2.9.6 ".repeat(4000)
        Backend.db.add("packages", JsonParser.parseString("""{"lunarb2c-2.9.6.apk": "$apk"}"""))
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", JsonParser.parseString("""[{"pkg": "${app.packageName}",
            "versionCode": "296", "newVersion": "2.9.6", "forceUpdate": "false", "needCheckVersion": "true", "needCheckMd5": "true",
            "immediatelyDownloadFile": "false", "immediatelyInstallApp": "false", "updateDesc": "课程页改版",
            "pkgUrl": "https://update.vendor.example/pkg/lunarb2c-2.9.6.apk"}]"""))
        Robolectric.setupContentProvider(OkDownloadProvider::class.java) // created at process start from okdownload's manifest
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 19, 1 shl 19) // a disk with free space
        File(UpdateInfoHelper.localDownloadFilePath).delete()
        home()
        val update = Robolectric.buildActivity(CMUpdateActivity::class.java, next(CMUpdateActivity::class.java)).setup().get()
        assertEquals("发现新版本v2.9.6", update.findViewById<TextView>(R.id.tv_title).text.toString())

        // the package comes from the server, its MD5 is the one the server announced, and the install panel shows
        update.findViewById<View>(R.id.tv_update).performClick()
        waitFor("the package downloaded and checked") { update.findViewById<View>(R.id.install_container).isShown }
        assertEquals(apk, File(UpdateInfoHelper.localDownloadFilePath).readText())
        update.findViewById<View>(R.id.tv_install).performClick()
        val install = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    /** The developer screens, which nothing in the app starts: each opens with what it hosts. */
    @Test
    fun dv_theDeveloperScreensOpenWithWhatTheyHost() {
        home()
        val media = Robolectric.buildActivity(MediaTestActivity::class.java).setup().get()
        assertTrue(media.supportFragmentManager.findFragmentById(R.id.root) is BcmPlayFragment)
        val demo = Robolectric.buildActivity(LunarBcmDemoActivity::class.java).setup().get()
        assertTrue(demo.supportFragmentManager.findFragmentById(R.id.page) is CSNemoFragment)
        assertFalse(Robolectric.buildActivity(TestActivity::class.java).setup().get().isFinishing)

        // the video list puts its player in the first row; the detail plays its video under the standard controller
        val videos = Robolectric.buildActivity(TestVideoActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val first = videos.findViewById<RecyclerView>(R.id.recycler).getChildAt(0)
        assertNotNull(find(first.findViewById(R.id.player_container), CMVideoView::class.java))
        val detail = Robolectric.buildActivity(TestVideoDetailActivity::class.java).setup().get()
        assertNotNull(find(detail.findViewById(R.id.detail_video), StandardVideoController::class.java))
    }

    @Test
    fun theCourseTabKeepsTheHeldCoursesAndTheFilesTheyListOnceADay() {
        val courses = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses")
        courses.getAsJsonObject("5001").add("resources", JsonParser.parseString("""[{"path": "5001/cat.json", "content": "{\"name\": \"小猫\"}"}]"""))
        // a device that has kept no course today (the app's settings and database outlive the earlier starts in this JVM)
        SPUtil.getInstance(SPUtil.NAME_COURSE).remove("sp_static_course_update_control")
        CourseDaoHelper.deleteAll()
        signIn()
        val home = home()

        // the course tab keeps the content of every course the user holds, with the files each lists for download
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(1)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        waitFor("the courses kept ahead") { CourseDaoHelper.queryByCourseIdNew(5001)?.isPreHot == true }
        val file = CourseDaoHelper.queryByCourseIdNew(5001)!!.resourceList!!.single()
        assertEquals("5001/cat.json", file.path)
        assertEquals("https://online-education.edu-app.example/course-res/5001/0/cat.json", file.url)
        assertEquals(MD5Util.md5ForString("{\"name\": \"小猫\"}"), file.md5)

        // the same day it is not fetched again
        assertFalse(CourseResourceRepository.getInstance().refreshStaticCourse())
        assertEquals(1, Backend.calls.count { it.path == "/app-school/0/overall/static" })
    }

    @Test
    fun aCourseOpenedDownloadsTheFilesItListsRecordsThemAndOpenedAgainFetchesNone() {
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
        course.addProperty("lessonType", 3) // the course page that checks its files before showing the lessons
        course.add("links", JsonParser.parseString("""[{"id": 6003, "name": "视频环节", "type": 1, "direction": 0, "normalDetail": {"type": 1,
            "stepList": [{"id": "s6003a", "name": "看视频", "type": 1, "duration": 60000, "videoDetail": {"url": "https://online-education.edu-app.example/444/v.mp4"}}]}}]"""))
        course.add("resources", JsonParser.parseString("""[{"path": "5002/dance.json", "content": "{\"steps\": 3}"}]"""))
        ResourceDatabase.getInstance().resourcesDao().deleteAll()
        File(CourseDownloadManager.path2LocalPath("5002/dance.json")).delete()
        // a device on Wi-Fi with room to spare (the host reports a mobile network and an empty disk)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        signIn()
        val home = home()
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(1)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val list = home.supportFragmentManager.fragments.filterIsInstance<MineCourseFragment>().single().requireView().findViewById<RecyclerView>(R.id.swipe_target)
        val name = "第2课 小猫跳舞"
        waitFor("the course row") { name in texts(list) || false.also { if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it) }.performClick()
        val intent = next(CourseDetailActivityV2::class.java)

        // the course's file is fetched from its address, written under the course root and recorded with its MD5
        val first = Robolectric.buildActivity(CourseDetailActivityV2::class.java, intent).setup()
        waitFor("the lesson rows after the download") { first.get().window.decorView.findViewById<View>(R.id.cdDoubleTop)?.isShown == true }
        val file = File(CourseDownloadManager.path2LocalPath("5002/dance.json"))
        assertEquals("{\"steps\": 3}", file.readText())
        val record = ResourceDatabase.getInstance().resourcesDao().queryAllByCourseId(5002, 0).single()
        assertEquals(MD5Util.md5ForString("{\"steps\": 3}"), record.md5)
        assertEquals(1, Backend.calls.count { it.path == "/course-res/5002/0/dance.json" })
        first.pause().stop().destroy()

        // opened again, the course finds its file in place and fetches nothing
        val again = Robolectric.buildActivity(CourseDetailActivityV2::class.java, intent).setup()
        waitFor("the lesson rows") { again.get().window.decorView.findViewById<View>(R.id.cdDoubleTop)?.isShown == true }
        assertEquals(1, Backend.calls.count { it.path == "/course-res/5002/0/dance.json" })
        again.pause().stop().destroy()
    }
}
