/*
 * Tests the tool host: a CMToolsManager built over a ToolsWebView with tool type KN, token tok-1
 * and a session listener that writes each callback as a string into events. The page's side of the
 * dsBridge protocol is played by invoking the injected _dsbridge object's call method by
 * reflection; synchronous answers come back as JSON, while asynchronous answers and native-to-page
 * calls are read from the last script the WebView evaluated. Calls from native to the page wait
 * until the page sends _dsb.dsinit, and the page answers them with _dsb.returnValue keyed by
 * callbackId. Flows that open an activity are finished by handing its result to
 * manager.onActivityResult, and the Bluetooth tests add devices to the static
 * RxBleClient.PERIPHERALS list, synchronise with the client's worker thread and clear the list in
 * finally.
 */
package com.melberix.toolssdk

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.melberix.toolssdk.activity.audio_edit.AudioEditableActivity
import com.melberix.toolssdk.cpp.jsobjects.objects.CppBluetoothJsApi
import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.dsbridge.DWebView
import com.melberix.toolssdk.activity.edit_list_elements.EditListElementsActivity
import com.melberix.toolssdk.image_selector.ui.ISImageTransformActivity
import com.melberix.toolssdk.image_selector.ui.ISListActivity
import com.melberix.toolssdk.jsapi.BluetoothJsApi
import com.melberix.toolssdk.jsapi.FileJsApi
import com.melberix.toolssdk.manager.CMTEnvMode
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.manager.PlayerType
import com.melberix.toolssdk.manager.StageType
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ISceneBody
import com.melberix.toolssdk.model.dsbridge.PointBody
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.view.CMToolSessionListener
import com.melberix.toolssdk.view.ToolsWebView
import com.melberix.toolssdk.view.preload.PreloadToolsWebView
import com.melberix.toolssdk.utils.CMToolsAppUtils
import com.melberix.toolssdk.utils.RxBlueClientUtils
import com.polidea.rxandroidble2_melberix.RxBleClient
import com.polidea.rxandroidble2_melberix.RxBleDevice
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The tool host: CMToolsManager.Builder over a ToolsWebView, and the page talking to it through the
 * dsBridge protocol (the page's side is played here through the injected "_dsbridge" object).
 */
@RunWith(RobolectricTestRunner::class)
class ToolsSdkTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var view: ToolsWebView
    private lateinit var manager: CMToolsManager
    /**
     * Listener callbacks in arrival order: finish, fail plus status, and name:value for each
     * session event; the save tests append their failures here too.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        view = ToolsWebView(activity)
        // setToolsData supplies the tool type and token that show up as toolType and token in
        // every URL the manager loads.
        manager = CMToolsManager.Builder().setContext(activity).setToolsWebView(view)
            .setToolsData("KN", "tok-1")
            .setSessionListener(object : CMToolSessionListener {
                override fun toolLoadDidStart() {}
                override fun toolLoadDidFinish() { events += "finish" }
                override fun toolLoadDidFail(error: IResult<ToolsError>, isFatal: Exception?) { events += "fail:${error.status}" }
                override fun toolSessionEvent(event: ToolsEvent) { events += "${event.name}:${event.value}" }
            }).build()
    }

    /** The page calling native: what _dsbridge.call answers. */
    private fun pageCalls(method: String, data: Any?, callback: String? = null, on: ToolsWebView = view): JSONObject {
        val bridge = shadowOf(on.dWebView).getJavascriptInterface("_dsbridge")
        // The bridge is known only as a JavascriptInterface instance, so its (method, args) call
        // is found by reflection and made accessible.
        val call = bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        // The argument is what a page sends: data, as JSON null when absent, and for asynchronous
        // methods the callback's name under _dscbstub.
        val arg = JSONObject().put("data", data ?: JSONObject.NULL).apply { callback?.let { put("_dscbstub", it) } }
        // call returns the synchronous answer, with code and data; idling afterwards runs whatever
        // the call posted to the main thread.
        return JSONObject(call.invoke(bridge, method, arg.toString()) as String).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * An empty string when nothing has been sent to the page yet, which lets a test assert that
     * nothing went out.
     */
    private fun lastScript(on: ToolsWebView = view) = shadowOf(on.dWebView).lastEvaluatedJavascript.orEmpty()

    /** What an asynchronous native method answered the page's callback. */
    private fun lastAnswer(on: ToolsWebView = view) =
        JSONObject(Uri.decode(lastScript(on).substringAfter("decodeURIComponent(\"").substringBefore("\")")))

    /** The native call the page received last: {method, callbackId, data}. */
    private fun lastNativeCall() = JSONObject(lastScript().substringAfter("window._handleMessageFromNative(").removeSuffix(")"))

    @Test
    fun hostLoadsATemplateWorkAndHearsThePageFinishLoading() {
        // Release mode fixes the host and makes the URL carry api_env=production.
        CMToolsManager.envMode(CMTEnvMode.RELEASE)
        // Landscape and Share come out as 1 and 1 in the stageType and playerType parameters.
        manager.loadTemplateWork("s-9", stageType = StageType.Landscape, playerType = PlayerType.Share)
        val url = Uri.parse(shadowOf(view.dWebView).lastLoadedUrl)
        assertEquals("tools-entry.studio.example", url.host)
        assertEquals(listOf("KN", "tok-1", "s-9", "1", "1", "production"),
            listOf("toolType", "token", "sampleId", "stageType", "playerType", "api_env").map { url.getQueryParameter(it) })

        // After CONFIG_SDK with isSuccess true, events starts with finish; the synchronous answer
        // has code 0 and status 2000 in its data.
        val ack = pageCalls("syncInternal.on", JSONObject("""{"name":"CONFIG_SDK","value":{"isSuccess":true}}"""))
        assertEquals(0, ack.getInt("code"))
        assertEquals(2000, ack.getJSONObject("data").getInt("status"))
        // setReturnButtonVisible(false) reaches the listener as event BackButton with value
        // {visible=false}; the answer to cb7 is wrapped in try and deletes window.cb7, so that
        // callback takes one answer only.
        pageCalls("events.setReturnButtonVisible", false, "cb7")
        assertEquals(listOf("finish", "BackButton:{visible=false}"), events)
        assertTrue(lastScript().startsWith("try{cb7(") && lastScript().contains("delete window.cb7"))
    }

    @Test
    fun saveWorkReachesThePageOnceItIsReadyAndItsAnswerReachesTheHost() {
        var saved: SaveResult? = null
        // Before the page's dsinit the save is held back, so no script has been evaluated yet.
        manager.saveWork("My work", { saved = it }, { c, m -> events += "save-fail:$c:$m" })
        assertEquals("", lastScript()) // the page has not initialised the bridge yet
        // dsinit releases it; the call then shows method, callbackId and data as a one-element
        // array whose object carries the name.
        pageCalls("_dsb.dsinit", null)
        val call = lastNativeCall()
        assertEquals("application.saveWork", call.getString("method"))
        assertEquals("My work", JSONObject(call.getString("data").removeSurrounding("[", "]")).getString("name"))
        // complete true, status 2000 and workId 41 reach the success callback as a SaveResult with
        // workId 41L.
        pageCalls("_dsb.returnValue", JSONObject().put("id", call.getInt("callbackId")).put("complete", true)
            .put("data", JSONObject("""{"status":2000,"body":{"workId":41,"workName":"My work"}}""")))
        assertEquals(41L, saved?.workId)

        // No second dsinit is needed: once the bridge is up the call goes out at once. Status 7001
        // with no complete flag goes to the failure callback with its code and body message, and
        // saved keeps 41 because success never ran.
        manager.saveWork("Again", { saved = null }, { c, m -> events += "save-fail:$c:$m" })
        pageCalls("_dsb.returnValue", JSONObject().put("id", lastNativeCall().getInt("callbackId"))
            .put("data", JSONObject("""{"status":7001,"body":{"message":"no title"}}""")))
        assertEquals(listOf("save-fail:7001:no title"), events)
        assertEquals(41L, saved?.workId)
    }

    @Test
    fun unansweredCallsTimeOutAndUnknownMethodsAreRefused() {
        pageCalls("_dsb.dsinit", null)
        manager.saveWork("Lost", { events += "saved" }, { c, _ -> events += "save-fail:$c" })
        // With no returnValue, 61 simulated seconds on the main looper end the call: the failure
        // callback gets 7052 and success never runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(listOf("save-fail:7052"), events)

        // An unknown method in a known namespace and an unknown namespace both get code -1
        // synchronously.
        val refused = pageCalls("application.noSuchMethod", null)
        assertEquals(-1, refused.getInt("code"))
        assertEquals(-1, pageCalls("nowhere.saveWork", null).getInt("code"))
    }

    @Test
    fun listEditorOpensFromTheDialogApiAndAnswersThePageWithTheEditedList() {
        // Opening the list editor starts EditListElementsActivity for result with request code
        // 1004.
        pageCalls("dialog.openListEditorDialog", JSONObject("""{"list":["apple","pear"],"name":"Fruit","type":"text"}"""), "cb3")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1004, started.requestCode)
        val editor = Robolectric.buildActivity(EditListElementsActivity::class.java, started.intent).setup().get()
        // Confirming without edits returns RESULT_OK; cb3 is answered only once the manager is
        // handed that result.
        editor.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        val result = shadowOf(editor)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        manager.onActivityResult(1004, result.resultCode, result.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // The answer's data is itself a JSON string, parsed a second time; its body.list equals
        // the list the page sent.
        assertEquals("""["apple","pear"]""", JSONObject(lastAnswer().getString("data")).getJSONObject("body").getJSONArray("list").toString())
    }

    @Test
    fun deletingTheFocusedFirstRowOfTheListEditorLeavesTheOtherRowsInOrder() {
        pageCalls("dialog.openListEditorDialog", JSONObject("""{"list":["apple","pear","plum","fig"],"name":"Fruit","type":"text"}"""), "cb3")
        val editor = Robolectric.buildActivity(EditListElementsActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // rows take focus again after 500 ms
        val rows = editor.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // Finds row i's input through its view holder and throws if that row is not laid out.
        fun row(i: Int) = rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<android.widget.EditText>(R.id.et_input)
        // Row 0 is focused before the delete click; after a 100 ms idle the three remaining rows
        // read pear, plum and fig, in that order.
        row(0).requestFocus()
        editor.findViewById<android.view.View>(R.id.iv_icon_delete).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("pear", "plum", "fig"), (0 until rows.adapter!!.itemCount).map { row(it).text.toString() })
    }

    @Test
    fun preloadWebViewAnswersDeviceInfoWithoutAskingForPermissions() {
        // ANDROID_ID is seeded in the secure settings and read by initAndroidId, so the answer can
        // be compared with CMToolsAppUtils.androidId.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "and-1")
        CMToolsAppUtils.initAndroidId(activity)
        // A PreloadToolsWebView used on its own, without the manager and with no permission
        // granted; its answer carries androidId but neither appName nor appVersion.
        val preload = PreloadToolsWebView(activity)
        pageCalls("device.getDeviceInfo", JSONObject(), "cb1", preload)
        val body = JSONObject(lastAnswer(preload).getString("data")).getJSONObject("body")
        assertEquals(CMToolsAppUtils.androidId, body.getString("androidId"))
        assertTrue(!body.has("appName") && !body.has("appVersion"))
    }

    @Test
    fun addingABackgroundImageGoesThroughTheAlbumAndTheHighlightPage() {
        activity.setContentView(view) // the album opens from a task posted to the attached view
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // A 16 by 9 stage is wider than it is tall, and the highlight page's intent later carries
        // isLandscape true.
        pageCalls("files.addImages", JSONObject("""{"isScene":true,"stageSize":{"width":16,"height":9}}"""), "cb5")
        // 100 ms lets the posted task start the album, ISListActivity, for request code 1001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val album = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ISListActivity::class.java.name, album.intent.component?.className)
        assertEquals(1001, album.requestCode)

        // A three-byte file is returned as the chooser's pick, and its bytes let the copy be
        // recognised later.
        val picked = File(activity.cacheDir, "picked.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val list = Robolectric.buildActivity(ISListActivity::class.java, album.intent).setup()
        val chooser = shadowOf(list.get()).nextStartedActivityForResult
        // Answering the chooser with the file's URI makes the album copy the file and start
        // ISImageTransformActivity with the copy's path in imagePath.
        shadowOf(list.get()).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val highlight = shadowOf(list.get()).nextStartedActivityForResult
        assertEquals(ISImageTransformActivity::class.java.name, highlight.intent.component?.className)
        val copy = File(highlight.intent.getStringExtra("imagePath")!!)
        assertEquals(listOf<Byte>(1, 2, 3), copy.readBytes().toList())
        assertTrue(highlight.intent.getBooleanExtra("isLandscape", false))

        // The highlight page's result is an ISceneBody with the copy's path and position (4, -2).
        val scene = ISceneBody(copy.path, PointBody(4f, -2f), 1f, 0.5f)
        shadowOf(list.get()).receiveResult(highlight.intent, Activity.RESULT_OK, Intent().putExtra("data", scene))
        val back = shadowOf(list.get())
        // The album's result goes to the manager under 1001; the page's answer returns the copy as
        // a URL made of the intercepted prefix followed by its absolute path, with position x 4.0.
        manager.onActivityResult(1001, back.resultCode, back.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val body = JSONObject(lastAnswer().getString("data")).getJSONObject("body")
        assertEquals("https://codemaotools${copy.path}", body.getString("url"))
        assertEquals(4.0, body.getJSONObject("position").getDouble("x"), 0.0)
    }

    @Test
    fun aProjectFileThePageWritesReadsBackWithItsLineBreaks() {
        // A file URL under the cache directory that FileJsApi reports; the write answers status
        // 2000 with no body.
        val url = "codemaotools://" + FileJsApi.getCacheDir(activity) + "work.bcm"
        pageCalls("files.write", JSONObject().put("url", url).put("data", "line 1\nline 2\n"), "cb11")
        assertEquals("""{"status":2000}""", lastAnswer().getString("data"))
        pageCalls("files.read", JSONObject().put("url", url), "cb12")
        // Both line breaks survive the write and read round trip.
        assertEquals("line 1\nline 2\n", JSONObject(lastAnswer().getString("data")).getJSONObject("body").getString("data"))
    }

    @Test
    fun thePageIsServedTheAppsCacheFilesAsToolAddressesButNotOtherFiles() {
        // The WebView client is asked as the WebView would for each request: a file under cacheDir
        // is served with its content, while one under filesDir is not intercepted and gives null.
        val client = shadowOf(view.dWebView).webViewClient
        val photo = File(activity.cacheDir, "photo.png").apply { writeText("photo") }
        val notes = File(activity.filesDir, "notes.txt").apply { writeText("notes") } // a file outside the cache folder
        assertEquals("photo", client.shouldInterceptRequest(view.dWebView, "https://codemaotools${photo.path}")!!.data.reader().readText())
        assertEquals(null, client.shouldInterceptRequest(view.dWebView, "https://codemaotools${notes.path}"))
    }

    @Test
    fun aPageLoadedFromALocalFileMayNotReadOtherFilesOrOrigins() {
        val settings = view.dWebView.settings
        // Compared as one pair, so a failure shows both settings at once.
        assertEquals(false to false, settings.allowFileAccessFromFileURLs to settings.allowUniversalAccessFromFileURLs)
    }

    @Test
    fun closingTheAlbumWithoutAPickAnswersThePage() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // selectImage starts the album for 1001, and a cancelled result with no intent still
        // answers cb13, with status 2000 and no body.
        pageCalls("files.selectImage", JSONObject(), "cb13")
        assertEquals(1001, shadowOf(activity).nextStartedActivityForResult.requestCode)
        manager.onActivityResult(1001, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(lastScript().startsWith("try{cb13("))
        assertEquals("""{"status":2000}""", lastAnswer().getString("data"))
    }

    @Test
    fun recordPageOpensFromTheRecorderApiCountsDownAndItsExitAnswersCancel() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // With RECORD_AUDIO granted, mode 1 starts AudioEditableActivity for result with request
        // code 1002, and its countdown starts at 3.
        pageCalls("recorder.startRecordAutoCheckPermission", JSONObject("""{"mode":1}"""), "cb6")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1002, started.requestCode)
        val page = Robolectric.buildActivity(AudioEditableActivity::class.java, started.intent).setup().get()
        assertEquals("3", page.dataBinding.tvCountDown.text.toString())
        // Exiting finishes the page; handing its result to the manager answers cb6 with cancel
        // true.
        page.dataBinding.ivExit.performClick()
        val result = shadowOf(page)
        assertTrue(page.isFinishing)
        manager.onActivityResult(1002, result.resultCode, result.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("""{"status":2000,"body":{"cancel":true}}""", lastAnswer().getString("data"))
        // the flow is over: the page may start a new recording
        pageCalls("recorder.startRecordAutoCheckPermission", JSONObject(), "cb8")
        assertEquals(1002, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun discoveringFindsThePeripheralInRangeAndTellsThePage() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(activity.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        // A device named robot-1 at RSSI -40 goes into the static list shared by every test, and
        // finally empties the list again.
        RxBleClient.PERIPHERALS.add(RxBleDevice("robot-1", "AA:BB:CC:DD:EE:01", -40))
        try {
            pageCalls("_dsb.dsinit", null)
            bluetoothWorker(view.dWebView) // a scan asked for before the worker is up is skipped
            // cb9 is answered at once with status 2000 and an empty body; the device found arrives
            // later as a separate native call.
            pageCalls("bluetooth.discover", JSONObject("""{"localNames":["robot-1"]}"""), "cb9")
            assertEquals("""{"status":2000,"body":""}""", lastAnswer().getString("data"))
            val deadline = System.currentTimeMillis() + 5000
            // Scan results come from the worker thread and reach the page through the main looper,
            // so the loop sleeps and idles until the address appears in a script or five seconds
            // pass.
            while (!lastScript().contains("AA:BB:CC:DD:EE:01") && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            // The native call's data is a one-element array whose body names the device.
            val event = JSONObject(lastNativeCall().getString("data").removeSurrounding("[", "]"))
            assertEquals("robot-1", event.getJSONObject("body").getString("name"))
            pageCalls("bluetooth.stopDiscover", JSONObject(), "cb10")
        } finally {
            RxBleClient.PERIPHERALS.clear()
        }
    }

    @Test
    fun discoveringWithBluetoothOffTellsThePageTheScanFailed() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(activity.getSystemService(BluetoothManager::class.java).adapter).setEnabled(false)
        pageCalls("_dsb.dsinit", null)
        bluetoothWorker(view.dWebView) // a scan asked for before the worker is up is skipped
        pageCalls("bluetooth.discover", JSONObject("""{"localNames":["robot-1"]}"""), "cb23")
        val deadline = System.currentTimeMillis() + 5000
        // Waits for any script naming cb23, which is the only answer it can receive.
        while (!lastScript().contains("cb23") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // the callback takes one answer (it is deleted with it): it must be the failure
        assertEquals("""{"status":7160,"body":"蓝牙未打开"}""", lastAnswer().getString("data"))
    }

    /**
     * A page (e.g. a C++/Python tool's, its view: WoodWebView) calls an asynchronous native method; returns the first answer
     * its callback gets ({status, body}).
     */
    private fun pageAsks(web: WebView, method: String, data: Any?, callback: String): JSONObject {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        // Unlike pageCalls, a callback name is always sent and the synchronous return is ignored;
        // the answer is read from the script that starts with a call to that callback.
        call.invoke(bridge, method, JSONObject().put("data", data ?: JSONObject.NULL).put("_dscbstub", callback).toString())
        // Matching on the start of the script keeps an earlier answer to another callback from
        // ending the wait.
        waitFor(web) { it.startsWith("try{$callback(") }
        return answerTo(web)
    }

    /** Lets the app run until what it sent the page last meets [done], for at most 5 seconds. */
    private fun waitFor(web: WebView, done: (String) -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        // Sleeping lets background threads run, and idling delivers what they posted to the main
        // looper.
        while (!done(shadowOf(web).lastEvaluatedJavascript.orEmpty()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The answer ({status, body}) the app sent the page last. */
    private fun answerTo(web: WebView): JSONObject {
        val script = shadowOf(web).lastEvaluatedJavascript.orEmpty()
        // The answer sits URI-encoded inside decodeURIComponent; its data field is a JSON string
        // of status and body, parsed a second time.
        return JSONObject(JSONObject(Uri.decode(script.substringAfter("decodeURIComponent(\"").substringBefore("\")"))).getString("data"))
    }

    /** The thread the page's Bluetooth object hands its client's work to (scans, connections, reads, writes, notifications). */
    private fun bluetoothWorker(web: WebView): Handler {
        // Reads DWebView's private jsObjects map; its bluetooth entry is taken as a BluetoothJsApi
        // or, failing that, cast to CppBluetoothJsApi, and any other type throws
        // ClassCastException.
        val objects = DWebView::class.java.getDeclaredField("jsObjects").apply { isAccessible = true }.get(web) as Map<*, *>
        val client = objects["bluetooth"].let { (it as? BluetoothJsApi)?.rxBlueClientUtils ?: (it as CppBluetoothJsApi).rxBlueClientUtils }
        val thread = RxBlueClientUtils::class.java.getDeclaredField("thread").apply { isAccessible = true }.get(client) as RxBlueClientUtils.DiscoverThread
        // Spins in 10 ms steps until the discover thread has created its handler.
        while (thread.discoverHandler == null) Thread.sleep(10)
        return thread.discoverHandler!!
    }

    /** Lets the Bluetooth work the page asked for so far run, and the app send the page what it gives. */
    private fun settle(web: WebView) {
        val done = CountDownLatch(1)
        // The worker handles its queue in order, so this task runs after every Bluetooth task
        // asked for so far; the latch waits up to five seconds for it, then idling delivers their
        // results to the page.
        bluetoothWorker(web).post { done.countDown() }
        done.await(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Service and characteristic UUIDs of the robot's GATT table; robotFound returns them together
     * with the address for read, write and notification calls.
     */
    private val motorService = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
    private val motor = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb")

    /** A robot in range (Bluetooth on, its permissions granted) that the page's scan has found: its address, with its motor characteristic. */
    private fun robotFound(web: WebView): JSONObject {
        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(activity.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        // A primary service with one characteristic that allows read, write and notify, handed to
        // the device.
        val gatt = BluetoothGattService(motorService, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(BluetoothGattCharacteristic(motor, BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE))
        }
        RxBleClient.PERIPHERALS.add(RxBleDevice("robot-1", "AA:BB:CC:DD:EE:03", -40, gatt))
        // Waits for the worker before discovering, because a scan asked for earlier is skipped.
        bluetoothWorker(web)
        pageAsks(web, "bluetooth.discover", JSONObject("""{"localNames":["robot-1"]}"""), "cb40")
        val robot = JSONObject().put("peripheralId", "AA:BB:CC:DD:EE:03")
        val deadline = System.currentTimeMillis() + 5000
        // readRssi is polled until it answers -40, the RSSI the device was created with, which
        // shows the scan has reported it.
        while (pageAsks(web, "bluetooth.readRssi", robot, "cb41").getInt("body") != -40 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle() // the scan's results come on the main thread
        }
        // put changes robot and returns it, so the result holds the address plus service and
        // characteristic ids, and callers keep adding keys to that same object.
        return robot.put("serviceId", motorService.toString()).put("characteristicId", motor.toString())
    }

    @Test
    fun aCppToolPageDiscoveringWithBluetoothOffIsToldTheScanFailed() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(activity.getSystemService(BluetoothManager::class.java).adapter).setEnabled(false)
        // A WoodWebView page with its own bridge and no manager.
        val web = WoodWebView(activity, null).currentWebView
        Thread.sleep(200) // the page asks once it is up
        bluetoothWorker(web)
        // the callback takes one answer (it is deleted with it): it must be the failure
        val answer = pageAsks(web, "bluetooth.discover", JSONObject("""{"localNames":["robot-1"]}"""), "cb21")
        // The answer has the same 7160 status and message that a ToolsWebView page gets.
        assertEquals(7160, answer.getInt("status"))
        assertEquals("蓝牙未打开", answer.getString("body"))
    }

    @Test
    fun aCppToolPageReloadedAfterItsRendererDiedLearnsThatRenderingWasLost() {
        val wood = WoodWebView(activity, null)
        val dead = wood.currentWebView
        // onRenderProcessGone returns true, and the page answered afterwards through
        // wood.currentWebView reports renderGone true with status 2000.
        assertTrue(shadowOf(dead).webViewClient.onRenderProcessGone(dead, null))
        val answer = pageAsks(wood.currentWebView, "device.isWebViewRenderGone", JSONObject(), "cb22")
        assertEquals(2000, answer.getInt("status"))
        assertTrue(answer.getJSONObject("body").getBoolean("renderGone"))
    }

    @Test
    fun aScanThatFailsAfterItStartedStillTellsThePage() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = shadowOf(activity.getSystemService(BluetoothManager::class.java).adapter)
        adapter.setEnabled(true)
        val gate = CountDownLatch(1)
        bluetoothWorker(view.dWebView).post { gate.await(5, TimeUnit.SECONDS) } // the scan starts once the page has its answer
        // discover is answered 2000 while the worker is still blocked, so the scan has not begun.
        assertEquals(2000, pageAsks(view.dWebView, "bluetooth.discover", JSONObject("""{"localNames":["robot-1"]}"""), "cb24").getInt("status"))
        val started = lastScript()
        adapter.setEnabled(false) // and Bluetooth goes off before it does
        gate.countDown()
        // Waits for any script newer than the start answer.
        waitFor(view.dWebView) { it != started }
        assertFalse(started.contains("delete window.cb24")) // the page's callback stays for what comes after
        // That newer script answers cb24 a second time, with 7160.
        assertEquals("""{"status":7160,"body":"蓝牙未打开"}""", lastAnswer().getString("data"))
    }

    @Test
    fun aCppToolPageIsToldOfAScanThatFailsAfterItStarted() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = shadowOf(activity.getSystemService(BluetoothManager::class.java).adapter)
        adapter.setEnabled(true)
        // Same sequence as the test above, on a WoodWebView page, with the answer read through
        // answerTo.
        val web = WoodWebView(activity, null).currentWebView
        Thread.sleep(200) // the page asks once it is up
        val gate = CountDownLatch(1)
        bluetoothWorker(web).post { gate.await(5, TimeUnit.SECONDS) } // the scan starts once the page has its answer
        assertEquals(2000, pageAsks(web, "bluetooth.discover", JSONObject("""{"localNames":["robot-1"]}"""), "cb28").getInt("status"))
        val started = shadowOf(web).lastEvaluatedJavascript.orEmpty()
        adapter.setEnabled(false) // and Bluetooth goes off before it does
        gate.countDown()
        waitFor(web) { it != started }
        assertFalse(started.contains("delete window.cb28")) // the page's callback stays for what comes after
        assertEquals(7160, answerTo(web).getInt("status"))
        assertEquals("蓝牙未打开", answerTo(web).getString("body"))
    }

    @Test
    fun readingARobotThatIsNotConnectedTellsThePageTheReadFailed() {
        try {
            // robotFound scans but never connects, so the read gets 7160 and the disconnected
            // message.
            val answer = pageAsks(view.dWebView, "bluetooth.read", robotFound(view.dWebView), "cb29")
            assertEquals(7160, answer.getInt("status"))
            assertEquals("Bluetooth is disconnected!!!", answer.getString("body"))
        } finally {
            RxBleClient.PERIPHERALS.clear()
        }
    }

    @Test
    fun aCppToolPageReadingARobotThatIsNotConnectedIsToldTheReadFailed() {
        val web = WoodWebView(activity, null).currentWebView
        Thread.sleep(200) // the page asks once it is up
        try {
            // The same unconnected read, from a WoodWebView page.
            val answer = pageAsks(web, "bluetooth.read", robotFound(web), "cb30")
            assertEquals(7160, answer.getInt("status"))
            assertEquals("Bluetooth is disconnected!!!", answer.getString("body"))
        } finally {
            RxBleClient.PERIPHERALS.clear()
        }
    }

    @Test
    fun writingToARobotThatIsNotConnectedTellsThePageTheWriteFailed() {
        try {
            // message is hex text and withResponse is true; without a connection the write gets
            // the same 7160 answer.
            val robot = robotFound(view.dWebView).put("message", "0a0b").put("withResponse", true)
            val answer = pageAsks(view.dWebView, "bluetooth.write", robot, "cb31")
            assertEquals(7160, answer.getInt("status"))
            assertEquals("Bluetooth is disconnected!!!", answer.getString("body"))
        } finally {
            RxBleClient.PERIPHERALS.clear()
        }
    }

    @Test
    fun notificationsOfARobotThatIsNotConnectedTellThePageTheyFailed() {
        try {
            val robot = robotFound(view.dWebView).put("enable", true)
            // enableNotifications first answers 2000; the final answer, the script that deletes
            // window.cb32, carries 7160.
            assertEquals(2000, pageAsks(view.dWebView, "bluetooth.enableNotifications", robot, "cb32").getInt("status"))
            waitFor(view.dWebView) { it.contains("delete window.cb32") }
            assertEquals("""{"status":7160,"body":"Bluetooth is disconnected!!!"}""", lastAnswer().getString("data"))
        } finally {
            RxBleClient.PERIPHERALS.clear()
        }
    }

    @Test
    fun aCppToolPageIsToldThatNotificationsOfARobotThatIsNotConnectedFailed() {
        val web = WoodWebView(activity, null).currentWebView
        Thread.sleep(200) // the page asks once it is up
        try {
            // The same two answers, on a WoodWebView page.
            assertEquals(2000, pageAsks(web, "bluetooth.enableNotifications", robotFound(web).put("enable", true), "cb33").getInt("status"))
            waitFor(web) { it.contains("delete window.cb33") }
            assertEquals(7160, answerTo(web).getInt("status"))
            assertEquals("Bluetooth is disconnected!!!", answerTo(web).getString("body"))
        } finally {
            RxBleClient.PERIPHERALS.clear()
        }
    }

    @Test
    fun notificationsTurnedOnTwiceStopWhenTurnedOff() {
        try {
            val robot = robotFound(view.dWebView)
            // Discovery is stopped before connecting.
            pageCalls("bluetooth.stopDiscover", JSONObject(), "cb34")
            // connect to the robot found is answered 2000.
            assertEquals(2000, pageAsks(view.dWebView, "bluetooth.connect", robot, "cb35").getInt("status"))
            // Each call gets a fresh copy of robot, so keys put here do not pile up in the shared
            // object.
            pageCalls("bluetooth.enableNotifications", JSONObject(robot.toString()).put("enable", true), "cb36")
            // Enabled twice, then disabled once: the write after the single disable is not heard,
            // so one disable ends notifications even after two enables.
            pageCalls("bluetooth.enableNotifications", JSONObject(robot.toString()).put("enable", true), "cb37")
            pageCalls("bluetooth.write", JSONObject(robot.toString()).put("message", "0a0b").put("withResponse", true)) // heard
            pageCalls("bluetooth.enableNotifications", JSONObject(robot.toString()).put("enable", false), "cb38")
            pageCalls("bluetooth.write", JSONObject(robot.toString()).put("message", "0c0d").put("withResponse", true)) // not heard
            // Waits for every queued Bluetooth task and delivers their results.
            settle(view.dWebView)
            // the page takes the app's messages once it initialises its bridge: the last one is the notification heard
            pageCalls("_dsb.dsinit", null)
            // data is an array of messages; element 0 is a notification carrying 0a0b from the
            // first write.
            val message = JSONArray(lastNativeCall().getString("data")).getJSONObject(0)
            assertEquals("notification", message.getString("method"))
            assertEquals("0a0b", message.getJSONObject("body").getString("value"))
        } finally {
            RxBleClient.PERIPHERALS.clear()
        }
    }
}
