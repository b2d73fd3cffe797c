/*
 * Robolectric tests drive the creative center library the way the app does: importing a phone
 * audio file, saving and previewing images, downloading a work, unpacking base materials, and the
 * creation page's JavaScript bridge. setUp starts Backend, initializes the library singleton with
 * an env, user id and token, and then blocks until the base materials exist. The EventBus
 * subscribers collect upload and list-update events into events, which the image tests read.
 * until() steps the main looper in 50 ms slices while background threads work, and fails after 30
 * s of real time. The bridge tests stand in a recording Proxy for the creation page and invoke the
 * injected bridge object by reflection, as page script would.
 */
package com.dranorel.creativecenter

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.sketch.model.ResultInfo
import cn.melberix.android.sketch.utils.UiUtil
import com.dranorel.creativecenter.activity.MaterialActivity
import com.dranorel.creativecenter.activity.UploadAudioActivity
import com.dranorel.creativecenter.activity.UploadImgPreviewActivity
import com.dranorel.creativecenter.event.UpdateResulListEventWrapper
import com.dranorel.creativecenter.event.UploadImgEventWrapper
import com.dranorel.creativecenter.utils.bcm.RobotCreativeBcmHelper
import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData
import com.dranorel.creativecenter.utils.bcm.listener.BcmDownloadCallBack
import com.dranorel.creativestore.bean.CreateOptionInfo
import com.dranorel.creativestore.bean.MaterialActorBean
import com.melberix.backend.Backend
import com.dranorel.creativestore.bean.CreativeStoreLocaleInfo
import com.dranorel.creativestore.bean.RobotWorksEvent
import com.dranorel.creativestore.bean.TheateConfigInfo
import com.dranorel.creativestore.bean.WebUserInfo
import com.dranorel.creativestore.jsbridge.listener.PluginMsgResultListener
import com.dranorel.creativestore.jsbridge.manager.OperationCacheManager
import com.melberix.creativestore.listener.BaseCloudDownloadListener
import com.dranorel.creativestore.presenter.RobotCreateUtils
import com.dranorel.creativestore.utils.CreativeBaseMaterialUtils
import com.dranorel.creativestore.view.NewBcmView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import wendu.dsbridge.X5DWebView
import java.lang.reflect.Proxy
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The robot creative center (com.dranorel.creativecenter, creativestore): its material pages, sound
 * recording and import, image preview, and the creation page's bridge, as the app starts them.
 */
@RunWith(RobolectricTestRunner::class)
class RobotCreativeCenterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled by the two subscribers in delivery order; tests that call single() expect exactly one
     * event.
     */
    private val events = mutableListOf<Any>()

    /** The app's RobotHelper.init: the library set up with the app's env, then the signed-in user's paths. */
    @Before
    fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c") // a device's id
        // Paired with Backend.stop() in tearDown.
        Backend.start()
        // The env string given here is what the bridge's GET_ENV later answers.
        RobotCreativeCenterUtils.getInstance().init(app, "release", "lunar", false, null)
            .setUserId("1001").setUserToken("tok-1001")
        // Runs after the user id is set, in the same order as the app's init.
        RobotCreativeBcmHelper.initPath()
        // the library downloads one base package at a time: none may be left in flight for the next test
        until("the base materials") { RobotCreativeCenterUtils.checkBaseMaterialsFilesExists() }
        // Registered only after the wait, and unregistered in tearDown, so this instance's
        // subscribers see only events posted during its own test.
        EventBus.getDefault().register(this)
        // Moves Robolectric's clock forward 5 s before any click in the test.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5)) // UiUtil.isFastClick: no click before this test
        afterAWhile()
    }

    @After
    fun tearDown() {
        // Without this, the default bus would keep the previous test's instance and list
        // subscribed.
        EventBus.getDefault().unregister(this)
        Backend.stop()
    }

    @Subscribe
    fun onEvent(wrapper: UploadImgEventWrapper) {
        events += wrapper
    }

    @Subscribe
    fun onListEvent(wrapper: UpdateResulListEventWrapper) {
        events += wrapper
    }

    /** UiUtil.isFastClick reads the machine's clock, not Robolectric's: the next click comes long after the last. */
    private fun afterAWhile() = ReflectionHelpers.setStaticField(UiUtil::class.java, "lastClickTime", 0L)

    /** Runs the main looper (and the creation store's worker thread) until the condition holds. */
    private fun until(what: String, condition: () -> Boolean) {
        // The deadline is in real milliseconds; Robolectric's clock advances separately through
        // idleFor.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            // Throws IllegalStateException with the awaited thing's name once the deadline passes.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5)
        }
    }

    /** The phone's media library, as MediaStore answers it: one audio file. */
    class Media : ContentProvider() {
        /**
         * While this is null, every query returns an empty cursor.
         */
        var audio: File? = null
        override fun onCreate() = true
        /**
         * The cursor takes the caller's projection as its columns, but the row is placed by
         * position (name, path, length). addRow rejects the row unless the projection has exactly
         * three columns, and values land in whatever those columns are named.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p).apply { audio?.let { addRow(arrayOf<Any>(it.name, it.path, it.length())) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun importingAPhoneAudioCopiesItIntoTheWorkAndAnswersItsMaterial() {
        val song = File(app.cacheDir, "rain song.mp3").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // Registered under MediaStore.AUTHORITY, so content-resolver queries to the media store
        // reach this provider.
        Robolectric.buildContentProvider(Media::class.java).create(MediaStore.AUTHORITY).get().audio = song
        val material = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val work = File(app.filesDir, "nemo_users_db/works/w1").path
        UploadAudioActivity.goUploadSound(material, work)
        // The activity is not launched; its intent and request code are taken from the shadow and
        // checked.
        val started = shadowOf(material).nextStartedActivityForResult
        assertEquals(6552, started.requestCode)

        // The upload page is built from the exact intent goUploadSound produced.
        val page = Robolectric.buildActivity(UploadAudioActivity::class.java, started.intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rv_audio)
        // The list loads off the main thread; the wait ends once the single audio row is in the
        // adapter.
        until("the audio list") { list.adapter!!.itemCount == 1 }
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1920, 1080)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The page finishing marks the end of the import.
        until("the imported audio") { page.isFinishing }

        val result = shadowOf(page).resultIntent.getSerializableExtra("record_data") as MaterialActorBean
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The material's name is the file name without its extension.
        assertEquals("rain song", result.name)
        // The copy sits in the work's record folder, named by the material's path plus .mp3, and
        // must be byte-identical to the source.
        val copy = File("$work/record/${result.path}.mp3")
        assertTrue(copy.readBytes().contentEquals(song.readBytes()))
    }

    @Test
    fun savingAPreviewedImageMakesAUserMaterialOfTheWork() {
        // A real 40×30 PNG, so the page can decode it.
        val photo = File(app.cacheDir, "cat.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The trailing slash is part of the select_path value passed to the page.
        val userDir = File(app.filesDir, "nemo_users_db/user_material/").path + "/"
        val intent = Intent(app, UploadImgPreviewActivity::class.java)
            .putExtra("extra_work_uid", "w1").putExtra("select_type", 1).putExtra("select_path", userDir)
            .putExtra("select_title", "猫").putStringArrayListExtra("imgs", arrayListOf()).putExtra("chooseImg", photo.path)
        val page = Robolectric.buildActivity(UploadImgPreviewActivity::class.java, intent).setup().get()
        page.findViewById<View>(R.id.commit).performClick()
        // Saving ends with an UploadImgEventWrapper posted on the bus.
        until("the saved material") { events.isNotEmpty() }

        val saved = (events.single() as UploadImgEventWrapper)
        assertEquals("w1", saved.workUid)
        val bean = saved.result.actorBeans.single()
        assertEquals("猫", bean.name)
        // The material path is relative and starts with user_material/; the next line resolves it
        // under nemo_users_db.
        assertTrue(bean.path.startsWith("user_material/") && bean.path.endsWith(".webp"))
        assertTrue(File(app.filesDir, "nemo_users_db/" + bean.path).length() > 0)
    }

    @Test
    fun thePreviewKeepsNineThumbnailSlotsOnceLaidOut() {
        val photo = File(app.cacheDir, "dog.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val intent = Intent(app, UploadImgPreviewActivity::class.java).putExtra("extra_work_uid", "w1").putExtra("select_type", 1)
            .putStringArrayListExtra("imgs", arrayListOf(photo.path)).putExtra("chooseImg", photo.path)
        val page = Robolectric.buildActivity(UploadImgPreviewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // With a single image, the thumbnail strip still holds 9 child views.
        assertEquals(9, page.findViewById<android.view.ViewGroup>(R.id.fl_list).childCount)
    }

    @Test
    fun aThumbnailPickedWhileTheUnpickedImageFadesOutIsKeptAndStaysSelected() {
        val photos = listOf("a", "b", "c").map { name ->
            File(app.cacheDir, "$name.png").apply {
                outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.path
        }
        val intent = Intent(app, UploadImgPreviewActivity::class.java).putExtra("extra_work_uid", "w1").putExtra("select_type", 1)
            .putStringArrayListExtra("imgs", ArrayList(photos)).putExtra("chooseImg", photos[0])
        val page = Robolectric.buildActivity(UploadImgPreviewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val thumbnails = page.findViewById<android.view.ViewGroup>(R.id.fl_list)
        page.findViewById<View>(R.id.fl_pick).performClick() // the shown first image is unpicked: it fades out
        thumbnails.getChildAt(2).performClick() // the third is tapped before the fade ends
        // Two seconds of looper time let the fade finish before the result is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // Clears the click guard again; otherwise the back tap could count as a fast click after
        // the earlier taps.
        afterAWhile()
        page.findViewById<View>(R.id.iv_back).performClick()
        // Only the unpicked first image is gone: the second and third remain, in their original
        // order.
        assertEquals(photos.drop(1), (events.single() as UpdateResulListEventWrapper).result.result)
        assertEquals(View.VISIBLE, thumbnails.getChildAt(1).findViewById<View>(R.id.selector).visibility)
    }

    @Test
    fun anEditAfterTheToolsWereHiddenWithNoImagePickedShowsTheListInPlace() {
        val photo = File(app.cacheDir, "fox.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val intent = Intent(app, UploadImgPreviewActivity::class.java).putExtra("extra_work_uid", "w1").putExtra("select_type", 1)
            .putStringArrayListExtra("imgs", arrayListOf(photo.path)).putExtra("chooseImg", photo.path)
        val page = Robolectric.buildActivity(UploadImgPreviewActivity::class.java, intent).setup().get()
        // Gives the page's opening animations a second to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val image = page.findViewById<View>(R.id.iv_select)
        // Each tap resets the click guard, sends a down and an up at (10, 10), then runs a second
        // of looper time so the show or hide animation completes.
        fun tapImage() {
            afterAWhile()
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        page.findViewById<View>(R.id.fl_pick).performClick() // the only image is unpicked: no image is left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tapImage() // the tools hide
        tapImage() // and show again
        page.findViewById<View>(R.id.iv_edit_single).performClick() // the image is edited, which picks it
        // The edited image is a byte copy of the original under a new name.
        val edited = File(photo.parent, "fox-edited.png").apply { writeBytes(photo.readBytes()) }
        // Returns the edit result to the request the page started, as the editor would; only the
        // edited file's path matters to this test.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("resultInfo", ResultInfo(edited.path, "", 0f, 0f)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val list = page.findViewById<View>(R.id.rl_list)
        assertEquals(View.VISIBLE, list.visibility)
        // A zero translation means the list is shown in place rather than left shifted out of
        // view.
        assertEquals(0f, list.translationY)
    }

    @Test
    fun aWorkStillDownloadingSurvivesTheWorksListAndIsSaved() {
        // Holds back the cover's response until the test releases it.
        val cover = CountDownLatch(1)
        val files = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // This runs on the server's thread, so blocking here delays only the cover
                    // download, for up to 30 s.
                    if (request.path == "/w.cover") cover.await(30, TimeUnit.SECONDS)
                    // The .bcm request gets a minimal work with empty actor, scene, style and
                    // variable dictionaries; every other path gets the text "cover".
                    return MockResponse().setBody(if (request.path != "/w.bcm") "cover" else """{"actors": {"actors_dict": {}},
                        "scenes": {"scenes_dict": {}}, "styles": {"styles_dict": {}}, "variable": {"variable_dict": {}}}""")
                }
            }
            start()
        }
        val work = RobotCreativeCreateData().apply { worksName = "下载的作品"; bcm_url = files.url("/w.bcm").toString(); publishPreview = files.url("/w.cover").toString() }
        val results = mutableListOf<Any>()
        RobotCreativeBcmHelper.download(work, null, object : BcmDownloadCallBack {
            override fun onSuccess(createData: RobotCreativeCreateData) { results += createData }
            override fun onError(message: String) { results += message }
        })
        // Two requests means the work file has been fetched and the cover request is now held.
        until("the cover's request") { files.requestCount == 2 }
        // Lists the works while the download is still in flight.
        RobotCreativeBcmHelper.getBcms() // the works list refreshed while the cover is on its way
        // Lets the held cover response go out.
        cover.countDown()
        until("the download") { results.isNotEmpty() }
        files.shutdown()
        assertTrue(results.single() is RobotCreativeCreateData)
        // The finished download has to appear in the list that was read while it was in flight.
        assertTrue(RobotCreativeBcmHelper.getBcms().any { it.workPath == work.workPath })
    }

    @Test
    fun theLibraryFetchesTheBaseMaterialsFromTheStoreAndUnpacksThem() {
        val base = File(RobotCreativeCenterUtils.getInstance().baseBasePath)
        until("the base materials") { RobotCreativeCenterUtils.checkBaseMaterialsFilesExists() }
        // The base folder holds exactly these four index files, in both language variants.
        assertEquals(setOf("background_cloud_index.json", "background_cloud_en_index.json", "sound_cloud_index.json", "sound_cloud_en_index.json"),
            base.list()!!.toSet())
        // The unpacked files' contents match what the test store served.
        assertEquals("meow", File(RobotCreativeCenterUtils.getInstance().baseSoundMaterialPath, "cat.mp3").readText())
        assertEquals("street", File(RobotCreativeCenterUtils.getInstance().baseImageMaterialPath, "bg_street.png").readText())

        // the creation page opens the sound library: the sounds of the unpacked index, by category
        val creation = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        MaterialActivity.jumpSoundMaterial(creation, 6549, File(app.filesDir, "nemo_users_db/works").path, "", "", "w1", "0", null, true)
        // The material page is built from the intent jumpSoundMaterial started.
        val library = Robolectric.buildActivity(MaterialActivity::class.java, shadowOf(creation).nextStartedActivityForResult.intent).setup().get()
        val sounds = library.findViewById<RecyclerView>(R.id.rv_material)
        // Each pass scrolls to the last row so later rows get bound, then lays out the window
        // again and collects its texts. The wait ends once the category and sound names are on
        // screen.
        until("the sound library") { sounds.scrollToPosition(sounds.adapter!!.itemCount - 1); texts(library.window.decorView).containsAll(listOf("动物", "小猫", "小狗")) }
    }

    /** The texts a window shows, after laying it out on a landscape phone screen. */
    private fun texts(root: View): List<String> {
        // An exact 2400×1080 pass, so every view has a size before its texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 2400, 1080)
        val out = mutableListOf<String>()
        // Depth-first and pre-order: a view's own text comes before its children's.
        fun walk(v: View) {
            if (v is android.widget.TextView) out += v.text.toString()
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(root)
        return out
    }

    /**
     * Method name and arguments of every call the proxy receives, in order.
     */
    private val viewCalls = mutableListOf<Pair<String, List<Any?>>>()

    /** The creation page as RobotCreateUtils sees it (RobotBcmFragment in the app): records every call. */
    private fun creationPage(context: android.content.Context) = Proxy.newProxyInstance(NewBcmView::class.java.classLoader, arrayOf(NewBcmView::class.java)) { _, m, args ->
        viewCalls += m.name to (args?.toList() ?: emptyList())
        when (m.name) {
            "getViewContext" -> context
            "initTheateConfig" -> TheateConfigInfo(false, "visible", false)
            "initUserInfo" -> WebUserInfo("小明", "1001", "tok-1001", "")
            else -> if (m.returnType == java.lang.Boolean.TYPE) false else null
        }
    } as NewBcmView

    /** The page calling native through dsBridge's injected "_dsbridge" object: what the call answers. */
    private fun pageCalls(web: X5DWebView, method: String, data: Any?, callback: String? = null): JSONObject {
        // The object dsBridge registered on the WebView under "_dsbridge", fetched through
        // Robolectric's shadow.
        val bridge = shadowOf(web as android.webkit.WebView).getJavascriptInterface("_dsbridge")
        // Calls the bridge's call(String, String) entry by reflection, as the page's JavaScript
        // would.
        val call = bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        // Builds {"data": …} with JSONObject.NULL standing for no data, and adds "_dscbstub" only
        // when a callback name is given, which marks the call as async.
        val arg = JSONObject().put("data", data ?: JSONObject.NULL).apply { callback?.let { put("_dscbstub", it) } }
        // The bridge returns a JSON string; idling the looper afterwards runs anything the call
        // posted.
        return JSONObject(call.invoke(bridge, method, arg.toString()) as String).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun theCreationPageTalksToNativeThroughTheBridge() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val web = X5DWebView(activity)
        val work = RobotWorksEvent().apply { type = 0; name = "新作品"; desDirPath = RobotCreativeBcmHelper.createNewPath() }
        val utils = RobotCreateUtils(work, creationPage(activity), web, CreativeStoreLocaleInfo("背景", "作品"), BaseCloudDownloadListener { })

        // A synchronous GET_ENV answers with the env given to init in setUp.
        assertEquals("release", pageCalls(web, "postMessageSyn", JSONObject().put("type", "GET_ENV")).getString("data"))
        pageCalls(web, "postMessageSyn", JSONObject().put("type", "SHOW_TOAST").put("payload", JSONObject().put("text", "积木不能为空")))
        // SHOW_TOAST reaches the page's showToast with only the toast text as its argument.
        assertEquals(listOf<Any?>("积木不能为空"), viewCalls.last { it.first == "showToast" }.second)
        // A payload that is not a JSON object is answered with data "error".
        assertEquals("error", pageCalls(web, "postMessageSyn", "not json").getString("data"))

        pageCalls(web, "pluginPostMessageAsync", JSONObject().put("type", "GET_DEVICE").put("payload", JSONObject()), "cb3")
        // The listener is the second argument of the page's async plugin call; completing it sends
        // the answer back to the page.
        val listener = viewCalls.last { it.first == "onRecievePluginAsyncMsg" }.second[1] as PluginMsgResultListener
        listener.onSuccess("robot-1")
        shadowOf(Looper.getMainLooper()).idle()
        // The plugin's result goes back to the page through JavaScript evaluated on the WebView.
        assertTrue(shadowOf(web as android.webkit.WebView).lastEvaluatedJavascript.orEmpty().contains("robot-1"))
        assertEquals(work.desDirPath, utils.workPath)
    }

    @Test
    fun aSaveThePageAnswersWithNoDataFailsInsteadOfHanging() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val scripts = mutableListOf<String>()
        // Records each script native sends to the page, while still evaluating it as usual.
        val web = object : X5DWebView(activity) {
            override fun evaluateJavascript(script: String, resultCallback: android.webkit.ValueCallback<String>?) {
                scripts += script; super.evaluateJavascript(script, resultCallback)
            }
        }
        val work = RobotWorksEvent().apply { type = 0; name = "新作品"; desDirPath = RobotCreativeBcmHelper.createNewPath() }
        val utils = RobotCreateUtils(work, creationPage(activity), web, CreativeStoreLocaleInfo("背景", "作品"), BaseCloudDownloadListener { })
        // Completes dsBridge's init handshake before native starts sending calls.
        pageCalls(web, "_dsb.dsinit", JSONObject())
        // the page answers native's message of this type with data
        fun answer(type: String, data: Any) {
            // Waits for native's script carrying this type, then takes the JSON between its first
            // "(" and last ")" to read the callbackId. The answer is returned through
            // _dsb.returnValue marked complete.
            until(type) { scripts.any { it.contains(type) } }
            val call = JSONObject(scripts.last { it.contains(type) }.substringAfter("(").substringBeforeLast(")"))
            pageCalls(web, "_dsb.returnValue", JSONObject().put("id", call.getInt("callbackId")).put("data", data).put("complete", true))
        }
        val failures = mutableListOf<String>()
        utils.saveBcm(false, object : com.melberix.creativestore.listener.SaveBcmCallBack {
            override fun onSuccess(workUid: String) {}
            override fun onFail(msg: String) { failures += msg }
        })
        answer("HAS_EVENT_BLOCKS", true)
        // The save-data request is answered with null data, the case under test.
        answer("REQUEST_ALL_SAVE_DATA", JSONObject.NULL)
        // The missing save data is reported to onFail exactly once.
        assertEquals(1, failures.size)
    }

    /** An edit undone onto the redo list is redone from there. */
    @Test
    fun anUndoneEditIsRedone() {
        val states = mutableListOf<Pair<Boolean, Boolean>>()
        val cache = OperationCacheManager { canUndo, canRedo -> states += canUndo to canRedo }
        val edit = CreateOptionInfo(1, "hide")
        cache.addRevokeOperation(edit)
        cache.addRedoOperation(edit, 0)
        cache.addRevokeOperation(edit, 0, true)
        // Trace: adding a revoke gives (true, false); moving the edit onto the redo list gives
        // (false, true); adding it back as a revoke gives (true, false).
        assertEquals(listOf(true to false, false to true, true to false), states)
    }

    /** A bundled texture counts as local already when asked before the asset indexes are read. */
    @Test
    fun aBundledTextureIsLocalOnTheFirstAsk() {
        // Called on a fresh instance, so the asset indexes have not been read yet.
        assertTrue(CreativeBaseMaterialUtils().isLocalBaseMaterial("res/drawable/grass.png"))
    }
}
