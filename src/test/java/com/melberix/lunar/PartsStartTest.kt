package com.melberix.lunar

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.telecom.CallScreeningService
import android.telecom.ParcelableCall
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import cn.melberix.core.CuKV
import com.android.internal.telecom.ICallScreeningAdapter
import com.android.internal.telecom.ICallScreeningService
import com.liulishuo.okdownload.OkDownloadProvider
import com.melberix.backend.Backend
import com.melberix.callscreen.service.EndCallService
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.activity.mine.RunCheckActivity
import com.melberix.lunar.coursemodule.step.CSNormalVideoStepFragmentV2
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.fragment.MineCourseFragment
import com.melberix.lunar.pop.PermissionDescriptionPop
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.view.GenerateMiaoCodeDialog
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import com.melberix.watermark.WaterMarkView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import java.net.URLEncoder
import java.util.concurrent.TimeUnit.MILLISECONDS
import android.content.pm.PackageInfo
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import cn.melberix.cvcamerax.CameraxFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.activity.EpActivity
import com.melberix.lunar.activity.SelectAndUploadActivity
import com.melberix.lunar.fragment.RecordVideoControlFragment
import com.melberix.lunar.pop.GeneralPop
import com.melberix.lunar.view.SwitchView
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.fragment.container.ZhongCaoFragment
import com.melberix.zhongcao.fragment.feeds.ZCFeedsFragment
import com.prinetia.xzz.utils.SPUtil
import com.tencent.tauth.Tencent
import org.robolectric.shadows.ShadowToast
import com.carrier.auth.CarrierAuth
import com.google.gson.JsonObject
import com.melberix.lunar.activity.LoginActivity
import com.melberix.lunar.util.SettingConfigHelper
import cn.melberix.CvCamerax.R as CvR
import com.melberix.zhongcao.R as ZcR

/**
 * The shared parts from the start: the runtime permissions and their explanations as the device check asks
 * for one, the watermark over a lesson in the step player, and the home screen's popup queue (its CuPopupManager)
 * showing a scanned robot work, and call screening switched on from its route; a course page's upload call opens the capture
 * screen, whose camera asks for its permissions through the app's explanation; the eye-protection screen's switches;
 * a feed post shared to QQ and to WeChat from its share pop; a one-key login past the device limit (AC3_77).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class PartsStartTest {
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

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("waited for $what; served: ${Backend.calls.map { it.path }}")
            Thread.sleep(50)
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

    /** The home screen after the launcher, on a device with internet. */
    private fun home(): MainActivityV2 {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        Robolectric.buildActivity(FirstActivity::class.java).also { screens += it }.setup()
        return build(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).also { idle() }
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

    /** The device check's "open" on a permission row asks for it with its explanation over the screen; granted, the
     *  explanation goes and the row shows it on. */
    @Test
    fun theDeviceChecksOpenAsksForThePermissionWithItsExplanation() {
        signIn()
        router(home(), "melberix://lunarb2c/monitor")
        val check = build(RunCheckActivity::class.java, next(RunCheckActivity::class.java))
        val list = check.findViewById<RecyclerView>(R.id.rv_run_check)
        fun row(key: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { key in texts(it) }
        fun grant() {
            val request = shadowOf(check).lastRequestedPermission
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            check.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            idle()
        }

        row("相机权限：").findViewById<View>(R.id.tv_open).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(300, MILLISECONDS)
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(check).lastRequestedPermission.requestedPermissions.toList())
        assertNotNull("the explanation shows while the system asks", find(check.window.decorView, PermissionDescriptionPop::class.java))
        grant()
        assertNull(find(check.window.decorView, PermissionDescriptionPop::class.java))
        assertEquals(View.VISIBLE, row("相机权限：").findViewById<View>(R.id.value).visibility)
        assertEquals(View.GONE, row("相机权限：").findViewById<View>(R.id.tv_open).visibility)
    }

    /** The store's course 5002 as a lesson of the new course page (lessonType 3), with one video link. */
    private fun storeVideoLesson() {
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
        course.addProperty("lessonType", 3)
        course.add("links", JsonParser.parseString("""[{"id": 6003, "name": "视频环节", "type": 1, "direction": 0,
            "normalDetail": {"type": 1, "stepList": [{"id": "s6003a", "name": "看视频", "type": 1, "duration": 60000,
            "videoDetail": {"url": "https://online-education.edu-app.example/444/v.mp4"}}]}}]"""))
    }

    /** Home, the courses tab, the course row, then the lesson row of its detail: the step player on the lesson. */
    private fun openLesson(course: String): NewCourseStepActivity {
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

    /** A lesson in the step player carries the watermark with the signed-in user's id over it. */
    @Test
    fun theStepPlayerMarksTheLessonWithTheUsersId() {
        storeVideoLesson()
        signIn()
        val player = openLesson("第2课 小猫跳舞")
        waitFor("the video step") { player.supportFragmentManager.fragments.filterIsInstance<CSNormalVideoStepFragmentV2>().singleOrNull()?.isAdded == true }
        var mark: WaterMarkView? = null
        waitFor("the watermark") { mark = find(player.window.decorView, WaterMarkView::class.java); mark != null }
        val drawn = mutableListOf<String>()
        val canvas = object : Canvas(android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { drawn += text }
        }
        mark!!.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        mark!!.layout(0, 0, 800, 600)
        mark!!.draw(canvas)
        assertEquals("U1001", drawn.firstOrNull())
        assertTrue(drawn.toString(), drawn.any { it.startsWith("ATV2.6.2") })
    }

    /** A robot work's code handed to the app shows its work popup through the home screen's popup queue, one at a time;
     *  putting it off closes it and empties the queue. */
    @Test
    fun aScannedRobotWorkShowsThroughTheHomePopupQueue() {
        signIn()
        val home = home()
        val work = JSONObject().put("bcmUrl", "https://static.example/nemo/robot-7.bcm").put("workName", "小车").put("work_id", "7")
        router(home, "melberix://lunarb2c/business?action=robot&data=" +
            URLEncoder.encode(JSONObject().put("data", work.toString()).put("mode", "ROBOT").toString(), "UTF-8"))
        var dialog: GenerateMiaoCodeDialog? = null
        waitFor("the work popup") { dialog = ShadowDialog.getShownDialogs().filterIsInstance<GenerateMiaoCodeDialog>().firstOrNull { it.isShowing }; dialog != null }
        assertEquals("小车", dialog!!.findViewById<TextView>(R.id.tv_name).text.toString())
        assertTrue(home.cuPopupManager.isShowComponent())
        dialog!!.findViewById<View>(R.id.tv_later).performClick() // "later": the work is kept for the drafts
        idle()
        assertFalse(dialog!!.isShowing)
        assertFalse(home.cuPopupManager.isShowComponent())
    }

    /** With the server's screening switch on and the phone permissions held, /phone/intercept asks for the call-screening
     *  role; granted, interception is on, and the system hands EndCallService each incoming call: a number on the server's
     *  block list is rejected without a trace, another one rings. */
    @Test
    fun theInterceptRouteAsksForTheScreeningRoleAndGrantedCallsAreScreenedAgainstTheBlockList() {
        Backend.db.getAsJsonObject("pageConfig").add("phoneInterceptConfig", JsonParser.parseString("""{"configSwitch": true, "popSwitch": false}"""))
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS)
        val home = home()
        val kv = CuKV.get("kv_db_phone_intercept")
        waitFor("the server's switch") { kv.getBoolean("phone_intercept_config_switch", false) }
        assertFalse(kv.getBoolean("phone_intercept_is_open_key", false))

        router(home, "melberix://lunarb2c/phone/intercept")
        idle()
        val role = shadowOf(home).nextStartedActivityForResult
        assertEquals("android.app.role.action.REQUEST_ROLE", role.intent.action)
        assertEquals(android.app.role.RoleManager.ROLE_CALL_SCREENING, role.intent.getStringExtra(Intent.EXTRA_ROLE_NAME))
        shadowOf(home).receiveResult(role.intent, Activity.RESULT_OK, null)
        idle()
        assertTrue(kv.getBoolean("phone_intercept_is_open_key", false))

        // the system creates the app's providers (okdownload's keeps the context the service checks permissions with), binds the
        // screening service of the app that holds the role, and hands it the call
        Robolectric.setupContentProvider(OkDownloadProvider::class.java, "com.melberix.lunarb2c.com.liulishuo.okdownload")
        val service = Robolectric.buildService(EndCallService::class.java).create().get()
        val binder = ICallScreeningService.Stub.asInterface(service.onBind(Intent(CallScreeningService.SERVICE_INTERFACE)))
        fun screen(number: String): CallScreeningService.ParcelableCallResponse {
            var answer: CallScreeningService.ParcelableCallResponse? = null
            val adapter = object : ICallScreeningAdapter.Stub() {
                override fun onScreeningResponse(callId: String, component: ComponentName, response: CallScreeningService.ParcelableCallResponse) { answer = response }
            }
            binder.screenCall(adapter, ParcelableCall.ParcelableCallBuilder().setId("call-$number")
                .setHandle(Uri.fromParts("tel", number, null)).setCallDirection(0)
                .setCannedSmsResponses(emptyList()).setChildCallIds(emptyList()).setConferenceableCallIds(emptyList()).createParcelableCall())
            waitFor("the answer for $number") { answer != null }
            return answer!!
        }
        screen("95013800").let { assertTrue(it.shouldRejectCall() && it.shouldDisallowCall() && it.shouldSkipCallLog() && it.shouldSkipNotification()) }
        screen("13800000000").let { assertFalse(it.shouldRejectCall() || it.shouldDisallowCall()) }
        assertEquals(2, Backend.calls.count { it.path == "/p/q" })
    }

    private fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The app's explanation popup (GeneralPop) over [activity] or in a dialog, else null. */
    private fun explanation(activity: Activity): GeneralPop? =
        (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            .flatMap { all(it) }.filterIsInstance<GeneralPop>().firstOrNull { it.isShown }

    /** The explanation's "open" tapped, then the system's request for the permissions granted, as the user does. */
    private fun openAndGrant(activity: FragmentActivity, pop: GeneralPop) {
        pop.findViewById<View>(R.id.tv_right).performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
    }

    /** What the page's _dsbridge.call answers. */
    private fun pageCalls(web: WebView, method: String, data: Any?) {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, method, JSONObject().put("data", data).toString())
        idle()
    }

    /**
     * A course page's upload call (videoPunchCardNewOpen, type 7: pictures, no loading tips) opens the capture screen with the
     * camera and its controls, set up for photos and the album (no video tab); the camera's first permission request goes through
     * the controls' explanation. Granted, CameraX looks for the camera: this host has none, so the screen says so and closes.
     */
    @Test
    fun aCoursePagesUploadCallOpensTheCameraWhichAsksForItsPermissions() {
        val home = home()
        router(home, "melberix://lunarb2c/player?url=https://player.app.example/work/9001")
        val page = build(CourseWebViewActivity::class.java, next(CourseWebViewActivity::class.java)).also { idle() }
        pageCalls(page.findViewById(R.id.courseWebContent), "videoPunchCardNewOpen", JSONObject().put("type", 7).put("fileCount", 2))
        val capture = build(SelectAndUploadActivity::class.java, next(SelectAndUploadActivity::class.java)).also { idle() }
        val fragments = capture.supportFragmentManager.fragments
        val camera = fragments.filterIsInstance<CameraxFragment>().single()
        assertEquals("Record_Video_Fragment", camera.tag)
        assertEquals(1, fragments.filterIsInstance<RecordVideoControlFragment>().size)
        val view = camera.requireView()
        fun shown(id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE
        assertTrue(shown(CvR.id.iv_record) && shown(CvR.id.iv_album))
        assertFalse(shown(CvR.id.tv_video))

        var pop: GeneralPop? = null
        waitFor("the camera's explanation") { pop = explanation(capture); pop != null }
        assertTrue(texts(pop!!).toString(), "需要打开您的摄像头,录音权限" in texts(pop!!))
        openAndGrant(capture, pop!!)
        waitFor("the camera's answer") { capture.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().toString(), "No available camera" in ShadowToast.getTextOfLatestToast())
        assertTrue(capture.supportFragmentManager.findFragmentByTag("Record_Video_Fragment") == null)
    }

    /**
     * The eye-protection screen (started as EpActivity.startActivity does: nothing in the app calls it) turns soft light on
     * for the screens that come after it; the distance switch asks for the camera with its explanation first and, granted, is on.
     */
    @Test
    fun theEyeProtectionScreenTurnsSoftLightOnAndAsksForTheCameraForDistance() {
        val home = home()
        EpActivity.startActivity(home)
        val ep = build(EpActivity::class.java, next(EpActivity::class.java)).also { idle() }
        val course = SPUtil.getInstance(SPUtil.NAME_COURSE)
        Thread.sleep(600)
        ep.findViewById<View>(R.id.epSoftLight).performClick()
        idle()
        assertTrue(ep.findViewById<SwitchView>(R.id.epSoftLightSwitch).isOpened)
        assertTrue(course.getBoolean("keySoftLight", false))
        // the next screen resumed gets the soft light's filter over its content
        val next = Robolectric.buildActivity(EpActivity::class.java).also { screens += it }.setup().get()
        val tint = android.graphics.Color.argb(25, 222, 173, 39)
        assertTrue(all(next.findViewById(android.R.id.content)).any { (it.background as? android.graphics.drawable.ColorDrawable)?.color == tint })

        Thread.sleep(600)
        ep.findViewById<View>(R.id.epDistance).performClick()
        idle()
        val pop = explanation(ep)!!
        assertTrue("开启护眼模式需要摄像头权限" in texts(pop))
        assertFalse(ep.findViewById<SwitchView>(R.id.epDistanceSwitch).isOpened)
        openAndGrant(ep, pop)
        assertTrue(ep.findViewById<SwitchView>(R.id.epDistanceSwitch).isOpened)
        assertTrue(course.getBoolean("keyDistance", false))
    }

    /** The feed's post c1 on the home screen of a signed-in user, and the share pop its row's share opens. */
    private fun feedPost() = Backend.db.getAsJsonObject("zhongcao").getAsJsonArray("posts").map { it.asJsonObject }.first { it["contentId"].asString == "c1" }

    private fun feedPostSharePop(): android.app.Dialog {
        signIn()
        val home = home()
        waitFor("the user's state") { SPUtil.getInstance(SPUtil.NAME_COURSE).getInt("b2c_user_state", 1) == Backend.user(1001)!!["b2c_state"].asInt }
        if (home.findViewById<ViewPager>(R.id.viewpage).currentItem != 0) {
            home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            idle()
        }
        val feed = home.supportFragmentManager.fragments.filterIsInstance<ZhongCaoFragment>().single()
        val list = feed.childFragmentManager.fragments.filterIsInstance<ZCFeedsFragment>().single().requireView().findViewById<RecyclerView>(ZcR.id.feeds_recycle)
        // the post's row, found by its introduction (the feed's update reminder may still come in at its top)
        fun row(): View? {
            val position = (list.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { it is FeedsContentDetail && it.contentId == "c1" }
            if (position >= 0) list.scrollToPosition(position)
            idle()
            return list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { feedPost()["introduction"].asString in texts(it) }
        }
        waitFor("the post's row") { row() != null }
        Thread.sleep(550)
        row()!!.findViewById<View>(ZcR.id.view_share_bg).performClick()
        var pop: android.app.Dialog? = null
        waitFor("the share pop") { pop = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.v_share_qq) != null }; pop != null }
        return pop!!
    }

    /**
     * A feed post's share pop, QQ tapped (QQ on the device): QQ gets the share request built from the post (its title, share
     * link and introduction), and the store counts the share by QQ.
     */
    @Test
    fun aFeedPostSharedToQQSendsQQItsPage() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        Tencent.SHARED.clear()
        feedPostSharePop().findViewById<View>(R.id.v_share_qq).performClick()
        val sent = Tencent.SHARED.single()
        assertEquals(listOf(feedPost()["title"], feedPost()["shareUrl"], feedPost()["introduction"]).map { it.asString },
            listOf("title", "targetUrl", "summary").map { sent.getString(it) })
        waitFor("the share counted") { feedPost()["shareCount"].asInt == 1 }
    }

    /**
     * The same pop's WeChat (WeChat on the device, signed as the SDK checks, with a share-capable open SDK version): WeChat
     * gets a web page message for a chat built from the post (its title, share link and introduction), and the store counts the share.
     */
    @Test
    fun aFeedPostSharedToWeChatSendsWeChatItsPage() {
        installWeChatForShare(app)
        feedPostSharePop().findViewById<View>(R.id.v_share_wx).performClick()
        var sent: SendMessageToWX.Req? = null
        waitFor("WeChat's request") { sent = weChatShareRequest(app); sent != null }
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent!!.scene)
        assertEquals(listOf(feedPost()["title"], feedPost()["shareUrl"], feedPost()["introduction"]).map { it.asString },
            listOf(sent!!.message.title, (sent!!.message.mediaObject as WXWebpageObject).webpageUrl, sent!!.message.description))
        waitFor("the share counted") { feedPost()["shareCount"].asInt == 1 }
    }

    /**
     * Device limit (AC3_77): with the server's one-key setting on and a SIM in the device, the Mine tab's login asks the carrier; the
     * account is signed in on as many devices as it may be, so the server refuses the number's login: the user is told of the
     * device limit, nobody is signed in, and the login screen opens for another way.
     */
    @Test
    fun aOneKeyLoginPastTheDeviceLimitIsRefusedAndTheLoginScreenOpens() {
        val devices = Backend.user(1001)!!.getAsJsonArray("devices")
        while (devices.size() < Backend.db.getAsJsonObject("limits")["devices"].asInt) {
            devices.add(JsonObject().apply { addProperty("id", "phone-${devices.size()}"); addProperty("lastLoginTime", 1767000000) })
        }
        Backend.db.getAsJsonObject("pageConfig").addProperty("clickLogin", true)
        CarrierAuth.setSim("13800001001")
        try {
            val home = home()
            home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            idle()
            waitFor("the one-key setting") { SettingConfigHelper.currentSetting.clickLogin }
            home.mineFragment.requireView().findViewById<View>(R.id.btn_login).performClick()
            next(LoginActivity::class.java)
            assertTrue(Backend.calls.any { it.path == "/accounts/login/onekey" })
            assertEquals("您已超过登录设备数，请用已登录设备上课或解绑其他设备", ShadowToast.getTextOfLatestToast())
            assertFalse(MelbeRixAccount.isLogin())
        } finally {
            CarrierAuth.setSim(null)
        }
    }
}
