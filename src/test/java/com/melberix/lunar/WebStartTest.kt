package com.melberix.lunar

import android.content.Intent
import android.net.Uri
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.backend.Backend
import com.google.gson.JsonParser
import com.melberix.lunar.activity.AgreementActivity
import com.melberix.lunar.activity.LocalWebviewActivity
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.activity.SettingActivity
import com.melberix.lunar.activity.SimpleH5Activity
import com.melberix.lunar.activity.VideoDetailActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.coursemodule.step.CSH5StepFragment
import com.melberix.lunar.coursemodule.step.CSNormalVideoStepFragmentV2
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.router.notifyLoginEvent
import com.melberix.lunar.ui.GeneralVideoActivity
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.webview.CommonH5Js
import com.melberix.lunar.webview.GeneralWebPage
import com.melberix.lunar.webview.LandGeneralWeb
import com.melberix.lunar.webview.PreWebService
import com.melberix.lunar.webview.WxAdWebPage
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import android.os.Bundle
import com.melberix.lunarb2c.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import org.robolectric.shadows.ShadowToast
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

/**
 * The web pages from the start: the general page from a link, the local page with its dsBridge API,
 * the video pages and the live lesson's study time, the mini program's launch in WeChat or its web fallback, a course
 * step's H5 page bridge, the general page's request interception. Robolectric's WebView loads no page: each bridge is called as a page calls it,
 * through the injected "_dsbridge" object (namespace.method, JSON argument), and its answer read back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class WebStartTest {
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
    }

    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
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
            assertTrue("waited for $what", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    /** Signs in as the login screen does (see CourseTabStartTest). */
    private fun signIn(phone: String) {
        var failed: String? = null
        MelbeRixAccount.getSilentLoginCapcha(null, phone, { }, { code, msg -> failed = "$code $msg" })
        waitFor("the code") { Backend.sms[phone] != null || failed != null }
        var signedIn = false
        MelbeRixAccount.silentLogin(phone, Backend.sms[phone], MelbeRixHelper.agreementIds, { signedIn = true }, { code, msg -> failed = "$code $msg" })
        waitFor("the sign-in") { signedIn || failed != null }
        assertNull(failed)
        MelbeRixHelper.reset()
        LocalPreferences.updateAgreementVersion(80, 81, 82) // the user agreed on this device before
    }

    private fun home(): MainActivityV2 {
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        return open(shadowOf(app).nextStartedActivity) as MainActivityV2
    }

    /** Builds the screen [intent] starts, as the system would. */
    private fun open(intent: Intent): android.app.Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
        val screen = Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get()
        idle()
        return screen
    }

    private fun link(from: android.app.Activity, path: String): Intent? {
        router(from, "melberix://lunarb2c$path")
        idle()
        return shadowOf(app).nextStartedActivity
    }

    /** A /browser link opens the general page; its bridges answer with the user, and a sign-in's token broadcast reaches it. */
    @Test
    fun theGeneralPageAnswersItsBridgesAndFollowsTheSignIn() {
        val home = home()
        // the web view's warm-up, once the home screen is idle
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == PreWebService::class.java.name })
        val open = link(home, "/browser?url=${encode("https://h5.app.example/activity/index.html")}&title=${encode("活动")}")!!
        assertEquals(GeneralWebPage::class.java.name, open.component?.className)
        val page = open(open) as GeneralWebPage
        val web = webIn(page.getFl_content()!!)!!
        assertEquals("https://h5.app.example/activity/index.html", shadowOf(web).lastLoadedUrl)
        // signed out: the page has no user
        assertEquals(0L, pageCalls(web, "get_user_id", null).getLong("data"))

        // the login screen's end (notifyLoginEvent) tells the open pages the new token
        signIn("13800001001")
        notifyLoginEvent(home)
        idle()
        val token = MelbeRixHelper.accountToken!!
        assertEquals(token, GeneralWebPage.baseToken)
        assertEquals(1001L, Backend.tokens.getValue(token).userId)
        assertEquals(1001L, pageCalls(web, "get_user_id", null).getLong("data"))
        assertEquals(1001L, JSONObject(pageCalls(web, "get_app_info", JSONObject()).getString("data")).getLong("user_id"))

        // the page's "app" object opens an in-app link and says it was one
        val go = pageCalls(web, "app.routerNavigateTo", JSONObject().put("router", "melberix://lunarb2c/setting"))
        assertEquals("true", go.getString("data"))
        assertEquals(SettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /** A page's GET request for [url], as the web view hands it to its client. */
    private fun request(url: String) = object : android.webkit.WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = mapOf<String, String>()
    }

    /**
     * The general page refuses plain http requests with its error answer; with the server's HTTPDNS switch on, an https
     * request is fetched by the app's own client, whose names come from the DNS stand-in, and its answer goes to the page.
     */
    @Test
    fun theGeneralPageRefusesHttpAndFetchesHttpsThroughHttpDns() {
        Backend.db.getAsJsonObject("pageConfig").addProperty("httpDnsFlag", true)
        val page = open(link(home(), "/browser?url=${encode("https://h5.app.example/a.html")}")!!) as GeneralWebPage
        val web = webIn(page.getFl_content()!!)!!
        val client = shadowOf(web).webViewClient
        val refused = client.shouldInterceptRequest(web, request("http://h5.app.example/a.js"))!!
        assertEquals(500, refused.statusCode)
        waitFor("the page config") { SettingConfigHelper.currentSetting.httpDnsFlag }
        val fetched = client.shouldInterceptRequest(web, request("https://api-study.app.example/protocols?app_id=web"))!!
        assertEquals(200, fetched.statusCode)
        assertTrue(Backend.calls.any { it.path == "/protocols" && it.query["app_id"] == "web" })
        assertTrue(fetched.data.readBytes().isNotEmpty())
    }

    /** A page's file input offers the album and the camera; the file picked or the photo taken goes back to the page. */
    @Test
    fun aPageFileInputGetsThePickedFileOrTheTakenPhoto() {
        val page = open(link(home(), "/browser?url=${encode("https://h5.app.example/upload.html")}")!!) as GeneralWebPage
        val web = webIn(page.getFl_content()!!)!!
        val answers = mutableListOf<List<Uri>?>()
        fun choose(button: Int): Intent {
            assertTrue(shadowOf(web).webChromeClient!!.onShowFileChooser(web, { answers += it?.toList() }, null))
            idle()
            ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
            idle()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
            return shadowOf(page).nextStartedActivityForResult.intent
        }
        // the album: the platform's chooser for images, whose answer goes back as it is
        val album = choose(R.id.tv_picture)
        assertEquals(Intent.ACTION_CHOOSER, album.action)
        assertEquals("image/*", album.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        val picked = Uri.parse("content://media/external/images/media/7")
        shadowOf(page).receiveResult(album, android.app.Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(listOf(picked), answers.single())

        // the camera (permission given, a camera app present): it writes into the app's own file, which goes back
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(page.getExternalFilesDir(null), android.os.Environment.MEDIA_MOUNTED)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE),
            android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "camera"; name = "camera.Take" } })
        val camera = choose(R.id.tv_take_photo)
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val photo = camera.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        assertEquals("${app.packageName}.takePhoto.fileprovider", photo.authority)
        shadowOf(page).receiveResult(camera, android.app.Activity.RESULT_OK, null)
        assertEquals(listOf(photo), answers.last())

        // cancelled: the page hears null
        assertTrue(shadowOf(web).webChromeClient!!.onShowFileChooser(web, { answers += it?.toList() }, null))
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(3, answers.size)
        assertNull(answers.last())
    }

    /** The protocol page (a local web page) from the agreement popup answers its dsBridge API. */
    @Test
    fun theLocalPageAnswersItsDsbridgeApi() {
        LocalPreferences.updateAgreementVersion(0, 0, 0)
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        idle()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.tv_private_provision).performClick()
        val page = open(shadowOf(app).nextStartedActivity) as AgreementActivity
        val web = page.findViewById<WebView>(R.id.wv_Game)
        assertEquals("false", pageCalls(web, "is_wechat_installed", null).getString("data"))
        assertEquals("0", pageCalls(web, "get_user_id", null).getString("data"))
        pageCalls(web, "toBrowser", JSONObject().put("url", "https://www.example.org/help"))
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.example.org/help", browser.dataString)
        pageCalls(web, "toBrowser", JSONObject().put("url", "javascript:void(0)"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** The local page takes an app link (nemo:) that names no template type: it opens nothing and the page stays. */
    @Test
    fun theLocalPageTakesAnAppLinkWithoutATemplateType() {
        val home = home()
        LocalWebviewActivity.startActivity(home, "https://h5.app.example/activate.html", false, "激活课程详情页")
        val page = open(generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == LocalWebviewActivity::class.java.name })
        val web = page.findViewById<WebView>(R.id.wv_Game)
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "nemo://lunarb2c/home"))
        idle()
        assertFalse(page.isFinishing)
    }

    /** The local page's bridge takes a message without a type: it answers ok, does nothing, and the page stays. */
    @Test
    fun theLocalPageTakesAMessageWithoutAType() {
        LocalWebviewActivity.startActivity(home(), "https://h5.app.example/activate.html", false, "激活课程详情页")
        val page = open(generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == LocalWebviewActivity::class.java.name })
        assertEquals("ok", pageCalls(page.findViewById(R.id.wv_Game), "postMessageSyn", JSONObject()).getString("data"))
        assertFalse(page.isFinishing)
    }

    /** The local page's upload sheet: "take a photo", with the camera allowed, opens the camera with a file for the photo. */
    @Test
    fun theLocalPagesTakePhotoOpensTheCamera() {
        LocalWebviewActivity.startActivity(home(), "https://h5.app.example/activate.html", false, "激活课程详情页")
        val page = open(generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == LocalWebviewActivity::class.java.name })
        val web = page.findViewById<WebView>(R.id.wv_Game)
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        // FileProvider keeps the folders it first finds for the JVM, and each test has folders of its own
        val roots = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>
        roots.clear()
        try {
            shadowOf(web).webChromeClient.onShowFileChooser(web, android.webkit.ValueCallback<Array<Uri>> { }, null)
            idle()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_take_photo).performClick()
            idle()
            val camera = shadowOf(page).nextStartedActivityForResult.intent
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
            assertEquals("${app.packageName}.takePhoto.fileprovider", camera.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!.authority)
        } finally {
            roots.clear()
        }
    }

    /** A live lesson's video reports the study time to the backend when closed; a plain video reports none. */
    @Test
    fun theLiveLessonVideoReportsItsStudyTime() {
        signIn("13800001001")
        val home = home()
        val video = encode("https://video.app.example/live/6005.mp4")
        val open = link(home, "/video?url=$video&title=t&recordId=r-6005&roomUuid=1610&courseId=5002&linkId=6005&termId=4001&packageId=301")!!
        assertEquals(GeneralVideoActivity::class.java.name, open.component?.className)
        open(open)
        screens.removeLast().pause().stop().destroy()
        // the server's thread makes the list, then adds the report to it
        waitFor("the study time") { (Backend.db.getAsJsonArray("liveProcessTimes")?.size() ?: 0) > 0 }
        val kept = Backend.db.getAsJsonArray("liveProcessTimes").single().asJsonObject
        assertEquals(1001L, kept["userId"].asLong)
        assertEquals("r-6005", kept["recordId"].asString)
        assertEquals("1610", kept["roomUuid"].asString)
        assertEquals(6005L, kept["linkId"].asLong)

        Thread.sleep(600) // the router drops a second link to the same path within 500 ms
        open(link(home, "/video?url=$video&title=t")!!)
        screens.removeLast().pause().stop().destroy()
        Thread.sleep(500)
        idle()
        assertEquals(1, Backend.calls.count { it.path == "/live/process/time" })
    }

    /** /video/detail plays the video beside its web page, whose bridges answer with the signed-in user; a link without both addresses opens nothing. */
    @Test
    fun theVideoDetailPageLoadsItsPageAndAnswersItsBridges() {
        signIn("13800001001")
        val home = home()
        assertNull(link(home, "/video/detail?video=${encode("https://video.app.example/1.mp4")}"))
        Thread.sleep(600)
        val open = link(home, "/video/detail?video=${encode("https://video.app.example/1.mp4")}&weburl=${encode("https://h5.app.example/detail/1")}")!!
        assertEquals(VideoDetailActivity::class.java.name, open.component?.className)
        val page = open(open)
        val web = webIn(page.findViewById(R.id.vdWebContainer))!!
        assertEquals("https://h5.app.example/detail/1", shadowOf(web).lastLoadedUrl)
        assertEquals(1001L, pageCalls(web, "get_user_id", null).getLong("data"))
    }

    /** Without WeChat, a mini program link opens its web address in the general page. */
    @Test
    fun withoutWechatTheMiniProgramLinkOpensItsWebPage() {
        val weburl = "https://h5.app.example/mini/fallback"
        val open = link(home(), "/miniprogram?id=gh_0001&path=${encode("pages/index")}&weburl=${encode(weburl)}")!!
        assertEquals(GeneralWebPage::class.java.name, open.component?.className)
        val page = open(open) as GeneralWebPage
        assertEquals(weburl, shadowOf(webIn(page.getFl_content()!!)!!).lastLoadedUrl)
    }

    /** WeChat's provider on the device: the queries the open SDK asks it (the path and the arguments). */
    class WeChatProvider : android.content.ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): android.database.Cursor? {
            asked += listOf(uri.path) + args.orEmpty()
            return null
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: android.content.ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?) = 0
        companion object { val asked = mutableListOf<List<String?>>() }
    }

    /** With WeChat on the device, a mini program link asks WeChat to launch the mini program at its path; no web page opens. */
    @Test
    fun withWechatTheMiniProgramLinkLaunchesItInWechat() {
        installWeChatForShare(app)
        Robolectric.setupContentProvider(WeChatProvider::class.java, "com.tencent.mm.sdk.comm.provider")
        WeChatProvider.asked.clear()
        assertNull(link(home(), "/miniprogram?id=gh_0001&path=${encode("pages/index")}&type=2&weburl=${encode("https://h5.app.example/mini/fallback")}"))
        val (path, _, id, page, type) = WeChatProvider.asked.single()
        assertEquals(listOf("/launchWXMiniprogram", "gh_0001", "pages/index", "2"), listOf(path, id, page, type))
    }

    /**
     * The simple page (no screen starts it: started with the extras it reads) shows its title and loads its page; each
     * request of the page hands the signed-in user's token cookie to the school's hosts and to no other.
     */
    @Test
    fun theSimplePageGivesTheTokenCookieToTheSchoolsHostsOnly() {
        val home = home()
        signIn("13800001001")
        val page = open(Intent(home, SimpleH5Activity::class.java).putExtra("url", "https://h5.school.example/report.html").putExtra("title", "学习报告"))
        assertEquals("学习报告", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        val web = webIn(page.window.decorView)!!
        assertEquals("https://h5.school.example/report.html", shadowOf(web).lastLoadedUrl)
        val cookies = android.webkit.CookieManager.getInstance()
        for (url in listOf("https://h5.school.example/app.js", "https://notschool.example/app.js", "http://school.example.org/app.js")) {
            shadowOf(web).webViewClient.shouldInterceptRequest(web, request(url))
        }
        assertEquals(MainApplication.getTokenKey() + MelbeRixHelper.accountToken, cookies.getCookie("https://h5.school.example/app.js"))
        assertNull(cookies.getCookie("https://notschool.example/app.js"))
        assertNull(cookies.getCookie("http://school.example.org/app.js"))
    }

    /**
     * The course pages' common bridge (registered by no page) answers GET_APP_INFO with the signed-in user's app info, as
     * the pages' get_app_info does, and names any other type it does not take.
     */
    @Test
    fun theCommonBridgeAnswersTheAppInfoAndRefusesOtherTypes() {
        home()
        signIn("13800001001")
        val js = CommonH5Js()
        val info = JSONObject(js.postMessage("{\"type\": \"GET_APP_INFO\", \"payload\": {}}")!!)
        assertEquals(listOf(1001L, "lunarb2c", "android"), listOf(info.getLong("user_id"), info.getString("app_name"), info.getString("sys")))
        assertEquals("目前不支持该协议类型: CLOSE", js.postMessage("{\"type\": \"CLOSE\"}"))
        assertNull(js.postMessage("not json"))
    }

    /**
     * A general page's share component for a mini program card (showNativeShareComponent, type 3): the share pop's WeChat
     * friends (WeChat on the device) sends WeChat the app's mini program card for the page, with the page's title, description and
     * image (its thumbnail), and the page's address for a WeChat without mini programs.
     */
    @Test
    fun aPagesMiniProgramShareSendsWeChatTheCard() {
        installWeChatForShare(app)
        val page = open(link(home(), "/browser?url=${encode("https://h5.app.example/activity/index.html")}")!!) as GeneralWebPage
        val image = "https://online-education.edu-app.example/444/share-7.png" // an image the image host holds
        Backend.db.getAsJsonArray("homeAds").add(JsonParser.parseString("""{"id": "share-7", "imgUrl": "$image"}"""))
        val url = "https://h5.app.example/activity/share.html"
        pageCalls(webIn(page.getFl_content()!!)!!, "showNativeShareComponent", JSONObject().put("payload", JSONObject().put("type", 3)
            .put("title", "春季挑战赛").put("desc", "一起来编程").put("url", url).put("image_url", image)))
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.v_share_wx) != null }.findViewById<View>(R.id.v_share_wx).performClick()
        var sent: SendMessageToWX.Req? = null
        waitFor("WeChat's request") { sent = weChatShareRequest(app); sent != null }
        val card = sent!!.message.mediaObject as WXMiniProgramObject
        // the SDK hands WeChat the mini program as its user name with "@app" and the page path with ".html"
        assertEquals(listOf("YOUR_MINI_PROGRAM_ID@app", "/pages/webview/main.html?target=" + encode(url), url), listOf(card.userName, card.path, card.webpageUrl))
        assertEquals(listOf("春季挑战赛", "一起来编程"), listOf(sent!!.message.title, sent!!.message.description))
        assertTrue(Backend.calls.any { it.path == "/444/share-7.png" } && sent!!.message.thumbData.isNotEmpty())
    }

    /**
     * A page's own mini program share (OldJs share_mini_program, the card's image at an address) sends WeChat the card with
     * the image as its thumbnail and, for a WeChat without mini programs, the page that the card's webview page opens (its target):
     * the SDK refuses a card without one.
     */
    @Test
    fun aPagesShareMiniProgramCallSendsTheCardWithItsWebPage() {
        installWeChatForShare(app)
        val page = open(link(home(), "/browser?url=${encode("https://h5.app.example/activity/index.html")}")!!) as GeneralWebPage
        val image = "https://online-education.edu-app.example/444/share-8.png"
        Backend.db.getAsJsonArray("homeAds").add(JsonParser.parseString("""{"id": "share-8", "imgUrl": "$image"}"""))
        val target = "https://h5.app.example/works/88.html"
        pageCalls(webIn(page.getFl_content()!!)!!, "share_mini_program", JSONObject().put("username", "gh_0001").put("url", image)
            .put("path", "/pages/webview/main?target=${encode(target)}").put("title", "我的作品").put("desc", "来玩"))
        val sent = mutableListOf<SendMessageToWX.Req>()
        waitFor("WeChat's requests") { weChatShareRequest(app)?.let { sent += it }; sent.size == 2 } // the old and the new share helper
        for (req in sent) {
            val card = req.message.mediaObject as WXMiniProgramObject
            assertEquals(listOf("gh_0001@app", target, "我的作品"), listOf(card.userName, card.webpageUrl, req.message.title))
            assertTrue(req.message.thumbData.isNotEmpty())
        }
    }

    /**
     * A page's picture shared to a WeChat chat (OldJs share_wechat_session, the picture in base64, WeChat on the device)
     * sends WeChat the picture for a chat; WeChat's answer that it went out, through the app's WXEntryActivity, tells the user
     * and the page's listeners (the "ShareReportEvent" broadcast).
     */
    @Test
    fun aPagesPictureSharedToAWeChatChatSendsWeChatThePicture() {
        installWeChatForShare(app)
        val page = open(link(home(), "/browser?url=${encode("https://h5.app.example/activity/report.html")}")!!) as GeneralWebPage
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==" // one red pixel
        pageCalls(webIn(page.getFl_content()!!)!!, "share_wechat_session", JSONObject().put("image_base64", "data:image/png;base64,$png"))
        var sent: SendMessageToWX.Req? = null
        waitFor("WeChat's request") { sent = weChatShareRequest(app); sent != null }
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent!!.scene)
        assertTrue((sent!!.message.mediaObject as WXImageObject).imageData.isNotEmpty())

        // WeChat's answer comes back through the SDK's channel to the app's WXEntryActivity
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            token = "com.tencent.mm.openapi.token"
            bundle = Bundle().also {
                SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; transaction = sent!!.transaction }.toBundle(it)
                it.putString("wx_token_key", "com.tencent.mm.openapi.token")
            }
        })
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity.also {
            assertEquals(WXEntryActivity::class.java.name, it.component?.className)
        }).create()
        idle()
        assertEquals(app.getString(R.string.study_report_share_success_text), ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "ShareReportEvent" })
    }

    /**
     * A /browser link for landscape opens LandGeneralWeb (a landscape screen), whose back button for backType 2 sits over the
     * page in place of the title bar's and closes it; a link with showAds opens WxAdWebPage, whose page sits under the ad image.
     */
    @Test
    fun landscapeAndAdLinksOpenTheirOwnPages() {
        val home = home()
        val url = "https://h5.app.example/game/index.html"
        val land = link(home, "/browser?url=${encode(url)}&orientation=landscape&backType=2")!!
        assertEquals(LandGeneralWeb::class.java.name, land.component?.className)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.packageManager.getActivityInfo(land.component!!, 0).screenOrientation)
        val page = open(land) as LandGeneralWeb
        assertEquals(url, shadowOf(webIn(page.getFl_content()!!)!!).lastLoadedUrl)
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_back).visibility)
        val back = page.findViewById<View>(R.id.iv_back_custom)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        assertTrue(page.isFinishing)

        Thread.sleep(600) // the router drops a second link to the same path within 500 ms
        val ad = link(home, "/browser?url=${encode(url)}&showAds=true")!!
        assertEquals(WxAdWebPage::class.java.name, ad.component?.className)
        val adPage = open(ad) as WxAdWebPage
        val column = adPage.findViewById<ViewGroup>(R.id.ll_content)
        assertEquals(R.id.iv_adsense_top, column.getChildAt(0).id)
        assertEquals(url, shadowOf(webIn(column.getChildAt(1))!!).lastLoadedUrl)
        assertNull(adPage.findViewById(R.id.fl_content))
    }

    /**
     * The player of a lesson as a user opens it (the courses tab, the course, its lesson): course 5002's one link, whose steps are
     * [step] then a video.
     */
    private fun lessonPlayer(step: String): NewCourseStepActivity {
        val course = Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").getAsJsonObject("5002")
        course.addProperty("lessonType", 3)
        course.add("links", JsonParser.parseString("""[{"id": 6003, "name": "答题环节", "type": 1, "direction": 0, "normalDetail": {"type": 1,
            "stepList": [$step,
            {"id": "s6003v", "name": "看视频", "type": 1, "duration": 60000, "videoDetail": {"url": "https://online-education.edu-app.example/444/v.mp4"}}]}}]"""))
        signIn("13800001001")
        val home = home()
        val courseRow = AppStart.courseRow(home, "第2课 小猫跳舞", ::waitFor)
        generateSequence { shadowOf(app).nextStartedActivity }.toList()
        courseRow.performClick()
        idle()
        val detail = open(generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == CourseDetailActivityV2::class.java.name })
        var top: View? = null
        waitFor("the lesson row") { top = detail.window.decorView.findViewById(R.id.cdDoubleTop); top?.isShown == true }
        top!!.performClick()
        idle()
        return open(generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == NewCourseStepActivity::class.java.name }) as NewCourseStepActivity
    }

    /**
     * A lesson's H5 step (type 7) loads its page with the lesson's ids; the page's bridge (H5TestJS, called as the page calls
     * it: postMessage with a typed message) answers the step and the course, and the page's STEP_COMPLETE moves the player on to
     * the next step. The lesson opens as a user opens it: the courses tab, the course, its lesson.
     */
    @Test
    fun aStepPageAsksItsStepAndCourseAndCompletesTheStep() {
        val player = lessonPlayer("""{"id": "s6003q", "name": "答一答", "type": 7, "duration": 30000, "h5Detail": {"url": "https://online-education.edu-app.example/444/q.html"}}""")
        // the player's transitions run on its clock
        fun ticked(done: () -> Boolean) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)).let { done() }
        var step: CSH5StepFragment? = null
        waitFor("the H5 step's page") { ticked { step = player.supportFragmentManager.fragments.filterIsInstance<CSH5StepFragment>().singleOrNull(); step?.dWebView != null } }
        val web = webIn(step!!.dWebView!!)!!
        fun post(type: String, payload: String? = null) = pageCalls(web, "postMessage", JSONObject().put("type", type).putOpt("payload", payload).toString())
        waitFor("the page loaded") { ticked { shadowOf(web).lastLoadedUrl != null } }
        val loaded = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals("/444/q.html", loaded.path)
        assertEquals("5002", loaded.getQueryParameter("courseId"))
        post("WEBVIEW_DID_FINISH")
        waitFor("the H5 step in front") { ticked { step!!.isStepShowInFront() } }
        assertEquals("https://online-education.edu-app.example/444/q.html", JSONObject(post("GET_STEP_INFO").getString("data")).getString("url"))
        val info = JSONObject(post("GET_COURSE_INFO").getString("data"))
        assertEquals(listOf(5002L, 6003L), listOf(info.getLong("courseId"), info.getLong("linkId")))
        assertEquals("s6003q", info.getString("stepId"))

        post("STEP_COMPLETE", "High")
        waitFor("the next step") { ticked {
            player.supportFragmentManager.fragments.filterIsInstance<CSNormalVideoStepFragmentV2>().any { it.getCurrentStepData()?.id == "s6003v" && it.isStepShowInFront() }
        } }
    }
}
