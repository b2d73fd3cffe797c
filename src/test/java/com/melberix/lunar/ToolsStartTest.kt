package com.melberix.lunar

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialRecorderBinding
import androidx.viewpager.widget.ViewPager
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.backend.Backend
import com.melberix.lunar.activity.KNActivity
import com.melberix.lunar.activity.PythonActivity
import com.melberix.lunar.activity.QRCodeActivity
import com.melberix.lunar.activity.RobotActivity
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.fragment.KNHomeworkFragment
import com.melberix.lunar.fragment.MineWorkFragment
import com.melberix.lunar.fragment.RobotHomeWorkFragment
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import com.melberix.toolssdk.activity.ai_image.AIImageCanvasActivity
import com.melberix.toolssdk.activity.ai_image.AiImageGenerateStyleActivity
import com.melberix.toolssdk.activity.audio_edit.AudioEditableActivity
import com.melberix.toolssdk.activity.edit_list_elements.EditListElementsActivity
import com.melberix.toolssdk.image_selector.ui.ISListActivity
import com.melberix.toolssdk.image_selector.ui.ISPreviewActivity
import com.polidea.rxandroidble2_melberix.RxBleClient
import com.polidea.rxandroidble2_melberix.RxBleDevice
import java.io.File
import java.time.Duration
import org.json.JSONObject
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

/**
 * The creation tools from the start, each opened the way the app opens it from the works tab: the robot editor's page
 * and its bridge, its edit popup, its sound panel with the material library, recording and import
 * and its Bluetooth calls; the KittenN tool page's account, device, dialog and Bluetooth calls, its list editor,
 * recorder and image calls and its AI painting; the Python tool page's network calls; the Nemo center the
 * start sets up; a live class's course page pre-downloading its KittenN template, its Nemo step, entered from a scanned
 * room code, and its team co-creation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class ToolsStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        Backend.start() // up before the app starts, as the server is for a device (the creative center's init asks it at once)
        app
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", com.google.gson.JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        MelbeRixHelper.reset()
    }

    @After
    fun tearDown() {
        screens.forEach { runCatching { it.pause().stop().destroy() } }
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
            assertTrue("waited for $what; served: ${Backend.calls.map { "${it.method} ${it.path}" }}", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    /** Signs in as the login screen does: a code sent by "SMS", then MelbeRixAccount.silentLogin. */
    private fun signIn(phone: String = "13800001001") {
        var failed: String? = null
        MelbeRixAccount.getSilentLoginCapcha(null, phone, { }, { code, msg -> failed = "$code $msg" })
        waitFor("the code") { Backend.sms[phone] != null || failed != null }
        var signedIn = false
        MelbeRixAccount.silentLogin(phone, Backend.sms[phone], MelbeRixHelper.agreementIds, { signedIn = true }, { code, msg -> failed = "$code $msg" })
        waitFor("the sign-in") { signedIn || failed != null }
        assertEquals(null, failed)
        MelbeRixHelper.reset()
    }

    /** The works tab (home tab 2) of the home screen that FirstActivity starts, for a signed-in user. */
    private fun worksTab(): MineWorkFragment {
        signIn()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        screens += Robolectric.buildActivity(FirstActivity::class.java).setup()
        val home = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
        idle()
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
        assertEquals(2, home.findViewById<ViewPager>(R.id.viewpage).currentItem)
        return home.supportFragmentManager.fragments.filterIsInstance<MineWorkFragment>().single()
    }

    /** The next start of [type]; starts of other screens before it are passed over. */
    private fun next(type: Class<*>): Intent {
        val starts = mutableListOf<Intent>()
        waitFor("a start of ${type.simpleName}") { generateSequence { shadowOf(app).nextStartedActivity }.toCollection(starts).any { it.component?.className == type.name } }
        return starts.first { it.component?.className == type.name }
    }

    private fun <T : Activity> open(type: Class<T>, intent: android.content.Intent = shadowOf(app).nextStartedActivity): T {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().also { screens += it }.get()
    }

    private fun webs(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webs(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { view.isShown && it.isNotEmpty() })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The page calling the app through dsBridge's injected object, as its script does: what the call returns. */
    private fun pageCalls(web: WebView, method: String, data: Any?, callback: String? = null): JSONObject {
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        val arg = JSONObject().put("data", data ?: JSONObject.NULL).apply { callback?.let { put("_dscbstub", it) } }
        val answer = bridge.javaClass.getDeclaredMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, method, arg.toString()) as String
        idle()
        return JSONObject(answer)
    }

    /** What the app answered the page's asynchronous call [callback] last (its data, as the page's callback gets it). */
    private fun answer(web: WebView, callback: String): String? = shadowOf(web).lastEvaluatedJavascript.orEmpty()
        .takeIf { it.startsWith("try{$callback(") }
        ?.let { Uri.decode(it.substringAfter("decodeURIComponent(\"").substringBefore("\")")) }
        ?.let { JSONObject(it).get("data").toString() }

    /** The robot tab's new-work row opens the robot editor; its block page (the creation page) is loading. */
    private fun robotEditor(): Pair<RobotActivity, WebView> {
        val tab = worksTab()
        val list = tab.childFragmentManager.fragments.filterIsInstance<RobotHomeWorkFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the new-work row") { list.childCount > 0 }
        list.getChildAt(0).performClick()
        val robot = open(RobotActivity::class.java)
        val web = webs(robot.findViewById(R.id.bcm_web_inflated)).single()
        waitFor("the block page") { shadowOf(web).lastLoadedUrl != null }
        return robot to web
    }

    private fun robotPage(web: WebView, type: String, payload: Any? = null, callback: String? = null) = pageCalls(web,
        if (callback == null) "postMessageSyn" else "postMessageAsyn", JSONObject().put("type", type).put("payload", payload ?: JSONObject()), callback)

    @Test
    fun theRobotEditorsPageTalksToTheAppThroughItsBridge() {
        val (_, web) = robotEditor()
        assertEquals("release", robotPage(web, "GET_ENV").getString("data"))
        assertEquals("ok", robotPage(web, "SHOW_TOAST", JSONObject().put("text", "积木不能为空")).getString("data"))
        assertEquals("积木不能为空", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast).text.toString())
        assertEquals("error", pageCalls(web, "postMessageSyn", "not json").getString("data"))
    }

    @Test
    fun theRobotPagesTextEditOpensTheEditPopupWhoseTextGoesBackToThePage() {
        val (robot, web) = robotEditor()
        robotPage(web, "EDIT_TEXT", JSONObject().put("type", "short").put("text", "你好"), "cb1")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300)) // the popup shows the page's text after 1.2 s
        val edit = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<EditText>(R.id.edit) }.lastOrNull()
            ?: robot.findViewById(R.id.edit)
        assertEquals("你好", edit.text.toString())
        edit.setText("跳舞")
        (edit.rootView.findViewById<View>(R.id.cl_root)).performClick()
        idle()
        assertEquals("跳舞", answer(web, "cb1"))
    }

    @Test
    fun theRobotPageFindsTheRobotInRangeOverBluetooth() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        RxBleClient.PERIPHERALS.add(RxBleDevice("robot-1", "AA:BB:CC:DD:EE:01", -40))
        try {
            val (_, web) = robotEditor()
            pageCalls(web, "bluetooth.getPermissionState", JSONObject(), "cb11")
            assertEquals(106, JSONObject(answer(web, "cb11")!!).getInt("body")) // granted and ready
            idle()
            val robot = JSONObject().put("localNames", org.json.JSONArray().put("robot-1"))
            pageCalls(web, "bluetooth.discover", robot, "cb12") // starts the scan
            idle()
            pageCalls(web, "bluetooth.discover", robot, "cb13") // asked again, as the page polls: what the scan saw
            assertEquals(2000, JSONObject(answer(web, "cb13")!!).getInt("status"))
            // the page takes the app's messages once it initialises its bridge; the last one names the robot in range
            pageCalls(web, "_dsb.dsinit", null)
            val message = JSONObject(shadowOf(web).lastEvaluatedJavascript.substringAfter("window._handleMessageFromNative(").removeSuffix(")"))
            assertEquals("bluetooth.peripheral", message.getString("method"))
            val peripheral = JSONObject(message.getString("data").removeSurrounding("[", "]"))
            assertEquals("AA:BB:CC:DD:EE:01", peripheral.getString("peripheralId"))
            assertEquals("robot-1", peripheral.getString("localName"))
            pageCalls(web, "bluetooth.stopDiscover", JSONObject(), "cb14")
        } finally {
            RxBleClient.PERIPHERALS.clear()
        }
    }

    private val service = java.util.UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
    private val motor = java.util.UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")

    /** The robot in range of the phone's Bluetooth (on, its permissions granted): one service with a motor characteristic to read, write and hear. */
    private fun robotInRange(): Pair<RxBleDevice, BluetoothGattService> {
        val gatt = BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(BluetoothGattCharacteristic(motor, BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE))
        }
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        return RxBleDevice("robot-1", "AA:BB:CC:DD:EE:01", -40, gatt).also { RxBleClient.PERIPHERALS.add(it) } to gatt
    }

    @Test
    fun theRobotPageConnectsToTheRobotWritesToItReadsItBackAndHearsItsNotification() {
        val (device, gatt) = robotInRange()
        try {
            val (_, web) = robotEditor()
            pageCalls(web, "bluetooth.discover", JSONObject().put("localNames", org.json.JSONArray().put("robot-1")), "cb21")
            idle()
            val robot = JSONObject().put("peripheralId", "AA:BB:CC:DD:EE:01")
            pageCalls(web, "bluetooth.connect", robot, "cb22")
            assertEquals(service.toString(), JSONObject(answer(web, "cb22")!!).getJSONObject("body").getJSONArray("seriviceIds").getString(0)) // the bean's name
            assertEquals(com.polidea.rxandroidble2_melberix.RxBleConnection.RxBleConnectionState.CONNECTED, device.connectionState)
            val motorOf = { JSONObject(robot.toString()).put("serviceId", service.toString()).put("characteristicId", motor.toString()) }
            pageCalls(web, "bluetooth.enableNotifications", motorOf().put("enable", true), "cb23")
            // what the page writes reaches the robot's characteristic, whose notification the page hears (the last
            // message it takes once it initialises its bridge)
            pageCalls(web, "bluetooth.write", motorOf().put("message", "0a0b").put("withResponse", true), "cb24")
            idle()
            assertEquals("0a0b", gatt.getCharacteristic(motor).value.joinToString("") { "%02x".format(it) })
            pageCalls(web, "_dsb.dsinit", null)
            val message = JSONObject(shadowOf(web).lastEvaluatedJavascript.substringAfter("window._handleMessageFromNative(").removeSuffix(")"))
            assertEquals("bluetooth.notification", message.getString("method"))
            assertEquals("0a0b", JSONObject(message.getString("data").removeSurrounding("[", "]")).getString("message").lowercase())
            pageCalls(web, "bluetooth.read", motorOf(), "cb25")
            assertEquals("0a0b", JSONObject(answer(web, "cb25")!!).getString("body").lowercase())
            pageCalls(web, "bluetooth.readRssi", robot, "cb26")
            assertEquals(-40, JSONObject(answer(web, "cb26")!!).getInt("body"))
            pageCalls(web, "bluetooth.disconnect", robot, "cb27")
            assertEquals(com.polidea.rxandroidble2_melberix.RxBleConnection.RxBleConnectionState.DISCONNECTED, device.connectionState)
        } finally {
            RxBleClient.PERIPHERALS.clear()
        }
    }

    /** The KittenN tab's row of a stored work opens it in the KittenN editor, whose tool page is loaded. */
    private fun knEditor(): Pair<KNActivity, WebView> {
        val tab = worksTab()
        val knList = tab.childFragmentManager.fragments.filterIsInstance<KNHomeworkFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the KittenN works") { (0 until knList.childCount).any { "小猫画圆" in texts(knList.getChildAt(it)) } }
        (0 until knList.childCount).map(knList::getChildAt).first { "小猫画圆" in texts(it) }.performClick()
        val editor = open(KNActivity::class.java)
        val web = webs(editor.window.decorView).single()
        pageCalls(web, "_dsb.dsinit", null)
        pageCalls(web, "syncInternal.on", JSONObject("""{"name":"CONFIG_SDK","value":{"isSuccess":true}}"""))
        return editor to web
    }

    @Test
    fun theToolPageGetsItsUserUsesTheClipboardOpensALinkAndHearsThatAMissingSoundFailed() {
        val (_, web) = knEditor()
        // account: the signed-in user the tool was opened for
        pageCalls(web, "account.getUserData", JSONObject(), "cb30")
        val user = JSONObject(answer(web, "cb30")!!).getJSONObject("body")
        assertEquals(MelbeRixHelper.accountToken to 1001L, user.getString("token") to user.getLong("userId"))
        // device: what the page writes to the clipboard it reads back
        pageCalls(web, "device.writeText", "喵口令123", "cb31")
        pageCalls(web, "device.readText", JSONObject(), "cb32")
        assertEquals("喵口令123", JSONObject(answer(web, "cb32")!!).getJSONObject("body").getString("content"))
        // dialog: a link opens in the tools' web screen
        pageCalls(web, "dialog.openWebBrowserWithConfig", JSONObject().put("url", "https://h5.app.example/kn/help"), "cb33")
        val page = open(com.melberix.toolssdk.activity.WebActivity::class.java, next(com.melberix.toolssdk.activity.WebActivity::class.java))
        assertEquals("https://h5.app.example/kn/help", shadowOf(webs(page.window.decorView).single()).lastLoadedUrl)
        // audio: a sound the server does not have is answered as failed (state 2), once the player gives up on it
        pageCalls(web, "audio.play", JSONObject().put("id", "s1").put("url", "https://static.example/kn/gone.mp3"), "cb34")
        waitFor("the sound's answer") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); answer(web, "cb34") != null }
        assertEquals(2, JSONObject(answer(web, "cb34")!!).getJSONObject("body").getInt("state"))
    }

    @Test
    fun theToolPagesBluetoothConnectsToTheRobotWritesToItAndHearsItsNotification() {
        val (_, gatt) = robotInRange()
        try {
            val (_, web) = knEditor()
            fun toPage() = shadowOf(web).lastEvaluatedJavascript.orEmpty()
            pageCalls(web, "bluetooth.discover", JSONObject().put("localNames", org.json.JSONArray().put("robot-1")), "cb50")
            waitFor("the robot found") { "peripheral" in toPage() && "AA:BB:CC:DD:EE:01" in toPage() }
            pageCalls(web, "bluetooth.stopDiscover", JSONObject(), "cb54") // found: the page stops the scan, whose news would go on
            Thread.sleep(100)
            idle()
            val robot = JSONObject().put("peripheralId", "AA:BB:CC:DD:EE:01")
            pageCalls(web, "bluetooth.connect", robot, "cb51")
            waitFor("the connection") { answer(web, "cb51") != null }
            assertEquals(service.toString(), JSONObject(answer(web, "cb51")!!).getJSONObject("body").getJSONArray("serviceIds").getString(0))
            val motorOf = { JSONObject(robot.toString()).put("serviceId", service.toString()).put("characteristicId", motor.toString()) }
            pageCalls(web, "bluetooth.enableNotifications", motorOf().put("enable", true), "cb52")
            // written without a callback: the page hears the robot's notification of what it wrote
            pageCalls(web, "bluetooth.write", motorOf().put("message", "0a0b").put("withResponse", true))
            waitFor("the notification") { "notification" in toPage() }
            val event = JSONObject(toPage().substringAfter("window._handleMessageFromNative(").removeSuffix(")"))
            assertEquals("application.onMessage", event.getString("method"))
            val message = org.json.JSONArray(event.getString("data")).getJSONObject(0)
            assertEquals("notification", message.getString("method"))
            assertEquals("0a0b", message.getJSONObject("body").getString("value").lowercase())
            pageCalls(web, "bluetooth.read", motorOf(), "cb53")
            waitFor("the reading") { answer(web, "cb53") != null }
            assertEquals("0a0b", JSONObject(answer(web, "cb53")!!).getString("body").lowercase())
        } finally {
            RxBleClient.PERIPHERALS.clear()
        }
    }

    @Test
    fun thePythonPagesNetworkCallFetchesThroughTheAppWithTheUsersTokenAndItsCameraNeedsACamera() {
        router(worksTab().requireActivity(), "melberix://lunarb2c/python")
        val python = open(PythonActivity::class.java, next(PythonActivity::class.java))
        waitFor("the Python tool") { webs(python.window.decorView).any { shadowOf(it).lastLoadedUrl != null } }
        val web = webs(python.window.decorView).first { shadowOf(it).lastLoadedUrl != null }
        // the user's own cloud work comes back; another's is the server's 404, handed on as it came
        pageCalls(web, "network.jsonFetch", JSONObject().put("url", "https://api-creation.app.example/cloud-work/python/3101"), "cb40")
        waitFor("the fetch") { answer(web, "cb40") != null }
        val fetched = JSONObject(answer(web, "cb40")!!).getJSONObject("body")
        assertEquals(200, fetched.getInt("status"))
        assertTrue(fetched.getString("body"), "猜数字" in fetched.getString("body"))
        pageCalls(web, "network.jsonFetch", JSONObject().put("url", "https://api-creation.app.example/cloud-work/python/3999"), "cb41")
        waitFor("the second fetch") { answer(web, "cb41") != null }
        assertEquals(404, JSONObject(answer(web, "cb41")!!).getJSONObject("body").getInt("status"))
        // camera: on a device without a camera the page's start is answered with the camera's error
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        pageCalls(web, "camera.start", JSONObject().put("w", 320).put("h", 240), "cb42")
        waitFor("the camera's answer") { answer(web, "cb42") != null }
        assertEquals("""{"status":7151,"body":"设备没有摄像头"}""", answer(web, "cb42"))
    }

    @Test
    fun thePythonPagesNetworkCallToAnotherHostGoesWithoutTheUsersToken() {
        router(worksTab().requireActivity(), "melberix://lunarb2c/python")
        val python = open(PythonActivity::class.java, next(PythonActivity::class.java))
        waitFor("the Python tool") { webs(python.window.decorView).any { shadowOf(it).lastLoadedUrl != null } }
        val web = webs(python.window.decorView).first { shadowOf(it).lastLoadedUrl != null }
        pageCalls(web, "network.jsonFetch", JSONObject().put("url", "https://nstool.netease.com/cloud-work/python/3101"), "cb46")
        waitFor("the fetch") { answer(web, "cb46") != null }
        assertEquals("", Backend.calls.last { it.headers["host"] == "nstool.netease.com" }.token.orEmpty())
    }

    @Test
    fun aFileThePythonPageWritesToItsStorageIsFoundThereAndReadsBackLineForLine() {
        router(worksTab().requireActivity(), "melberix://lunarb2c/python")
        val python = open(PythonActivity::class.java, next(PythonActivity::class.java))
        waitFor("the Python tool") { webs(python.window.decorView).any { shadowOf(it).lastLoadedUrl != null } }
        val web = webs(python.window.decorView).first { shadowOf(it).lastLoadedUrl != null }
        // the page's file in the storage folder the app gives it (a codemaotools:// address)
        val dir = JSONObject(pageCalls(web, "files.getStorageDir", JSONObject()).getString("data")).getJSONObject("body").getString("url")
        val file = "$dir/main.py"
        pageCalls(web, "files.write", JSONObject().put("url", file).put("data", "a = 1\nprint(a)\n"), "cb43")
        assertEquals("""{"status":2000}""", answer(web, "cb43"))
        pageCalls(web, "files.fileExists", JSONObject().put("url", file), "cb44")
        assertEquals("""{"status":2000}""", answer(web, "cb44"))
        pageCalls(web, "files.read", JSONObject().put("url", file), "cb45")
        assertEquals("a = 1\nprint(a)\n", JSONObject(answer(web, "cb45")!!).getJSONObject("body").getString("data"))
    }

    @Test
    fun thePythonPageIsServedTheAppsCacheFilesAsToolAddressesButNotOtherFiles() {
        router(worksTab().requireActivity(), "melberix://lunarb2c/python")
        val python = open(PythonActivity::class.java, next(PythonActivity::class.java))
        waitFor("the Python tool") { webs(python.window.decorView).any { shadowOf(it).lastLoadedUrl != null } }
        val web = webs(python.window.decorView).first { shadowOf(it).lastLoadedUrl != null }
        val client = shadowOf(web).webViewClient
        val photo = File(app.cacheDir, "photo.png").apply { writeText("photo") }
        val notes = File(app.filesDir, "notes.txt").apply { writeText("notes") } // a file outside the cache folder
        assertEquals("photo", client.shouldInterceptRequest(web, "https://codemaotools${photo.path}")!!.data.reader().readText())
        assertEquals(null, client.shouldInterceptRequest(web, "https://codemaotools${notes.path}"))
    }

    @Test
    fun theToolPagesListEditorEditsTheListAndAnswersThePage() {
        val (editor, web) = knEditor()
        pageCalls(web, "dialog.openListEditorDialog", JSONObject("""{"list":["apple","pear"],"name":"Fruit","type":"text"}"""), "cb3")
        val started = shadowOf(editor).nextStartedActivityForResult
        assertEquals(1004, started.requestCode)
        val list = open(EditListElementsActivity::class.java, started.intent)
        list.findViewById<View>(R.id.tv_confirm).performClick()
        shadowOf(editor).receiveResult(started.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        idle()
        assertEquals("""["apple","pear"]""", JSONObject(answer(web, "cb3")!!).getJSONObject("body").getJSONArray("list").toString())
    }

    @Test
    fun theToolPagesRecorderOpensTheRecordPageWhoseExitAnswersCancel() {
        val (editor, web) = knEditor()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        pageCalls(web, "recorder.startRecordAutoCheckPermission", JSONObject("""{"mode":1}"""), "cb6")
        val started = shadowOf(editor).nextStartedActivityForResult
        assertEquals(1002, started.requestCode)
        val record = open(AudioEditableActivity::class.java, started.intent)
        assertEquals("3", record.dataBinding.tvCountDown.text.toString()) // the count-down before recording
        record.dataBinding.ivExit.performClick()
        assertTrue(record.isFinishing)
        shadowOf(editor).receiveResult(started.intent, shadowOf(record).resultCode, shadowOf(record).resultIntent)
        idle()
        assertEquals("""{"status":2000,"body":{"cancel":true}}""", answer(web, "cb6"))
    }

    @Test
    fun aPhotoAddedAsAnActorGoesThroughTheAlbumAndThePreviewToThePage() {
        val (editor, web) = knEditor()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        pageCalls(web, "files.addImages", JSONObject("""{"isActor":true,"stageSize":{"width":16,"height":9}}"""), "cb5")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val album = shadowOf(editor).nextStartedActivityForResult
        assertEquals(1001, album.requestCode)
        val list = open(ISListActivity::class.java, album.intent)
        val photo = File(app.cacheDir, "cat.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val preview = shadowOf(list).nextStartedActivityForResult
        val page = open(ISPreviewActivity::class.java, preview.intent)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the confirm button answers after 500 ms
        waitFor("the preview's copies") { page.findViewById<View>(R.id.btnConfirm).isEnabled } // made on a pool thread
        page.findViewById<View>(R.id.btnConfirm).performClick()
        shadowOf(list).receiveResult(preview.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        shadowOf(editor).receiveResult(album.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        idle()
        val urls = JSONObject(answer(web, "cb5")!!).getJSONObject("body").getJSONArray("imageUrlList")
        assertEquals(1, urls.length())
        assertTrue(urls.getString(0), File(urls.getString(0).removePrefix("https://codemaotools")).exists()) // the picked photo's copy
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the canvas paints the drawing that goes up
    fun aDrawingPaintedInAnAiStyleGoesToThePageAsTheActorImage() {
        val (editor, web) = knEditor()
        pageCalls(web, "files.addAiImage", JSONObject("""{"isActor":true,"isScene":false}"""), "cb4")
        val canvasStart = shadowOf(editor).nextStartedActivityForResult
        assertEquals(1005, canvasStart.requestCode)
        val canvas = open(AIImageCanvasActivity::class.java, canvasStart.intent)
        // the actor templates are listed and the first is chosen; its sketch and draft go on the board
        val modes = canvas.findViewById<RecyclerView>(R.id.rv_select_mode)
        waitFor("the painting templates") { modes.adapter!!.itemCount == 1 }
        // the answer's thread hands the list to the screen, which chooses the first template 100 ms later: its card shows chosen
        val chosen = (canvas.getDrawable(R.drawable.toolsdk_icon_select_mode_sel) as android.graphics.drawable.ColorDrawable).color
        waitFor("the first template chosen") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            (modes.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ImageView>(R.id.iv_foreground)?.drawable as? android.graphics.drawable.ColorDrawable)?.color == chosen }
        canvas.findViewById<View>(R.id.tv_confirm_mode).performClick()
        waitFor("the template on the board") { canvas.findViewById<View>(R.id.cl_select_image_mode).visibility == View.GONE }
        idle()
        val board = canvas.findViewById<View>(R.id.ai_image_edit_canvas_view)
        val (x, y) = board.width / 2f to board.height / 2f
        listOf(MotionEvent.ACTION_DOWN to x - 60, MotionEvent.ACTION_MOVE to x, MotionEvent.ACTION_MOVE to x + 60)
            .forEach { (action, at) -> board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, y, 0)) }
        canvas.findViewById<View>(R.id.tv_confirm_canvas).performClick()
        var styleStart: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitFor("the style page") { // the started list is the app's: earlier screens' starts go by
            styleStart = generateSequence { shadowOf(canvas).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == AiImageGenerateStyleActivity::class.java.name } ?: styleStart
            styleStart != null
        }
        // the drawing went up with the red stroke on it
        val drawing = javax.imageio.ImageIO.read(java.util.Base64.getDecoder().decode(Backend.db.getAsJsonObject("uploads")
            .getAsJsonArray("files").lastOrNull()?.asJsonObject?.get("data")?.asString ?: error("no drawing; served: ${Backend.calls.map { it.path }}")).inputStream())
        assertTrue((0 until drawing.width).map { java.awt.Color(drawing.getRGB(it, drawing.height / 2)) }.any { it.red > 240 && it.green < 100 }) // #FC5247 on #F8CE51
        val styles = open(AiImageGenerateStyleActivity::class.java, styleStart!!.intent)
        waitFor("the painted picture") { styles.findViewById<ImageView>(R.id.iv_result).drawable != null }
        styles.findViewById<View>(R.id.bg_ai_confirm_canvas).performClick()
        shadowOf(canvas).receiveResult(styleStart!!.intent, shadowOf(styles).resultCode, shadowOf(styles).resultIntent)
        shadowOf(editor).receiveResult(canvasStart.intent, shadowOf(canvas).resultCode, shadowOf(canvas).resultIntent)
        idle()
        // the page gets the first picture painted from the drawing in the template's first style
        val match = Backend.calls.last { it.path == "/neko/ai-painting/match" }
        assertEquals(3011, match.body["style_id"].asInt)
        val picture = "https://${match.headers["host"]}/neko/ai-painting/pictures/${match.str("image_url")!!.substringAfterLast('/')}/3011/1"
        assertEquals(picture, JSONObject(answer(web, "cb4")!!).getJSONObject("body").getString("singleImageName"))
    }

    @Test
    fun withNoTemplatesOfferedTheAiPaintingPageOpensWithAnEmptyChoice() {
        Backend.db.getAsJsonObject("aiPainting").add("templates", com.google.gson.JsonArray())
        val (editor, web) = knEditor()
        pageCalls(web, "files.addAiImage", JSONObject("""{"isActor":true,"isScene":false}"""), "cb4")
        val canvas = open(AIImageCanvasActivity::class.java, shadowOf(editor).nextStartedActivityForResult.intent)
        val modes = canvas.findViewById<RecyclerView>(R.id.rv_select_mode)
        // the empty answer is handed to the screen, which would choose the first template 100 ms later
        waitFor("the choice ready") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            (modes.adapter as com.melberix.toolssdk.activity.ai_image.SelectAiImageModeAdapter).isEnable }
        assertEquals(0, modes.adapter!!.itemCount)
    }

    /** The phone's media library, as MediaStore answers it: one audio file. */
    class Media : ContentProvider() {
        var audio: File? = null
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p).apply { audio?.let { addRow(arrayOf<Any>(it.name, it.path, it.length())) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** Lays [list] out on a landscape phone screen and taps its row at [position]. */
    private fun tapRow(list: RecyclerView, position: Int, part: (View) -> View = { it }) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2400, 1080)
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2400, 1080)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        part(row).performClick()
        idle()
    }

    @Test
    fun aSongImportedFromTheRobotEditorsSoundPanelJoinsTheWorksSounds() {
        val song = File(app.cacheDir, "rain song.mp3").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        Robolectric.buildContentProvider(Media::class.java).create(MediaStore.AUTHORITY).get().audio = song
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000) // room for new sounds
        val (robot, web) = robotEditor()
        robotPage(web, "OPEN_AUDIO_PANEL", JSONObject().put("id", ""), "cb2")
        val panel = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<RecyclerView>(R.id.rv_styles) }.lastOrNull()
            ?: robot.window.decorView.findViewById(R.id.rv_styles)
        // the panel's last row opens the sound library for the work
        tapRow(panel, panel.adapter!!.itemCount - 1) { (it as ViewGroup).getChildAt(0) }
        val libraryStart = shadowOf(robot).nextStartedActivityForResult
        assertEquals(6549, libraryStart.requestCode)
        val library = open(com.dranorel.creativecenter.activity.MaterialActivity::class.java, libraryStart.intent)
        val grid = library.findViewById<RecyclerView>(R.id.rv_material)
        waitFor("the sound library") { grid.adapter!!.itemCount > 1 }
        // its recorder opens the record page
        tapRow(grid, 0) { DataBindingUtil.getBinding<RobotcreativeLayoutMaterialRecorderBinding>(it)!!.ivRecord }
        assertEquals(com.dranorel.creativecenter.activity.RecordSoundActivity::class.java.name, shadowOf(library).nextStartedActivityForResult.intent.component?.className)
        // its import lists the phone's songs; the one picked is copied into the work and handed back to the panel
        tapRow(grid, 0) { DataBindingUtil.getBinding<RobotcreativeLayoutMaterialRecorderBinding>(it)!!.ivUpload }
        val importStart = shadowOf(library).nextStartedActivityForResult
        val import = open(com.dranorel.creativecenter.activity.UploadAudioActivity::class.java, importStart.intent)
        val songs = import.findViewById<RecyclerView>(R.id.rv_audio)
        waitFor("the phone's songs") { songs.adapter!!.itemCount == 1 }
        tapRow(songs, 0)
        waitFor("the imported song") { import.isFinishing }
        shadowOf(library).receiveResult(importStart.intent, shadowOf(import).resultCode, shadowOf(import).resultIntent)
        assertTrue(library.isFinishing)
        shadowOf(robot).receiveResult(libraryStart.intent, shadowOf(library).resultCode, shadowOf(library).resultIntent)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(texts(panel).toString(), "rain song" in texts(panel))
    }

    @Test
    fun theStartSetsUpTheNemoCenterWithItsBaseMaterialsAndTheEditorGivesItTheUser() {
        val tab = worksTab()
        val center = com.melberix.creativecenter.CreativeCenterUtils.getInstance()
        // MainApplication's init fetched the base materials into the app's files
        waitFor("the base materials") { com.melberix.creativecenter.CreativeCenterUtils.checkBaseMaterialsFilesExists() }
        assertEquals(app.filesDir.toString() + "/nemo_users_db/base/", center.baseBasePath)
        // the Nemo tab's new landscape work opens the editor, which hands the center the signed-in user
        val list = tab.childFragmentManager.fragments.filterIsInstance<com.melberix.lunar.fragment.CreateFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.rvContainer)
        waitFor("the new-work row") { list.childCount > 0 }
        list.getChildAt(0).performClick()
        idle()
        ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.cl_landscape_screen) != null }.findViewById<View>(R.id.cl_landscape_screen).performClick()
        idle()
        open(com.melberix.lunar.activity.NewBcmActivityV2::class.java, next(com.melberix.lunar.activity.NewBcmActivityV2::class.java))
        assertEquals("1001" to MelbeRixHelper.accountToken, center.userId to center.userToken)
        assertTrue(center.isLogin)
        assertEquals("1001", center.saveImageFoldName)
    }

    /** The live room's course (1222) as the store holds it: one live link whose class is at the Nemo step "131"; its work comes with the course. */
    private fun liveNemoLesson() {
        val files = com.google.gson.JsonArray().apply {
            add(com.melberix.backend.json("path" to "1222/n.bcm", "content" to "{}"))
            add(com.melberix.backend.json("path" to "1222/n-lib.json", "content" to "[]"))
        }
        val course = com.melberix.backend.json("resources" to files)
        Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").add("1222", course)
        val static = Backend.db.getAsJsonObject("live").getAsJsonObject("rooms").getAsJsonObject("1610").getAsJsonObject("static")
        static.add("resourceList", com.melberix.backend.SettingsRoutes.courseResources(1222, course))
        val res = "https://online-education.edu-app.example/course-res/1222"
        static.add("linkList", com.google.gson.JsonParser.parseString("""[{"id": 7101, "name": "直播环节", "type": 10, "direction": 0,
            "normalDetail": {"type": 1, "stepList": [{"id": "131", "name": "Nemo 创作", "type": 6, "duration": 30000, "nemoDetail": {"guide": 0,
            "materialsUrl": "$res/1/n-lib.json", "bcmContent": {"materialId": 1, "materialName": "小猫", "bcmUrl": "$res/0/n.bcm"}}}]}}]"""))
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000) // room for the course's files
    }

    /** The device on Wi-Fi, where the course page downloads without asking. */
    private fun onWifi() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED))
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
    }

    /** The live room's code (room and course: 1610, 1222 unless [room] names others) scanned from the Mine tab, on Wi-Fi: its course page opens. */
    private fun scanLiveRoom(room: String = "1610&1222") {
        val home = worksTab().requireActivity()
        onWifi()
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle()
        (home as MainActivityV2).mineFragment.requireView().findViewById<View>(R.id.mineScan).performClick()
        val scanner = open(QRCodeActivity::class.java, next(QRCodeActivity::class.java))
        idle()
        scanner.supportFragmentManager.fragments.filterIsInstance<com.melberix.cvscan.fragment.BorderScanFragment>().single().onScanResultCallback(
            com.melberix.cvscan.analyze.AnalyzeResult(600, 600, com.google.zxing.Result("melberix://lunarb2c/business?action=liveroom&data=" +
                Uri.encode(JSONObject().put("mode", "LIVEROOM").put("data", room).toString()), null, null, com.google.zxing.BarcodeFormat.QR_CODE)))
        open(com.melberix.lunar.activity.course.CourseDetailActivityV2::class.java, next(com.melberix.lunar.activity.course.CourseDetailActivityV2::class.java))
    }

    @Test
    @Config(shadows = [com.melberix.rtcsdk.ShadowAgoraRtcEngine::class])
    fun aCoursePageFetchesItsKittenNTemplatesPackageAheadIntoTheToolsCache() {
        // the teacher's template (work 2101) shared for the course under its code, with its package's files
        val template = Backend.db.getAsJsonObject("works").getAsJsonArray("kittenN").map { it.asJsonObject }.first { it["workId"].asInt == 2101 }
        template.addProperty("courseCode", "T1222")
        template.add("package", com.melberix.backend.json("stage.json" to """{"actors":["小猫"]}"""))
        // a live room (1611) of its own course (1223, whose details the app keeps): one creation link whose KittenN step starts from the template
        val rooms = Backend.db.getAsJsonObject("live").getAsJsonObject("rooms")
        val room = rooms.getAsJsonObject("1610").deepCopy().apply { addProperty("courseId", "1223") }
        rooms.add("1611", room)
        Backend.db.getAsJsonObject("courseTab").getAsJsonObject("courses").add("1223", com.melberix.backend.json("resources" to com.google.gson.JsonArray()))
        val static = room.getAsJsonObject("static").apply { addProperty("courseId", 1223); addProperty("primaryKey", 2) }
        static.add("linkList", com.google.gson.JsonParser.parseString("""[{"id": 7102, "name": "创作环节", "type": 1, "direction": 0, "normalDetail": {"type": 1, "stepList": [
            {"id": "132", "name": "KN 创作", "type": 17, "duration": 30000, "kittenNDetail": {"bcmContent": {"materialId": 2, "materialName": "小猫",
            "bcmUrl": "https://h5.app.example/kn/template?courseCode=T1222"}}}]}}]"""))
        Backend.user(1001)!!.getAsJsonArray("signed").add("3")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        scanLiveRoom("1611&1223")
        // the course's KittenN step's template: its work file asked by the code, its package downloaded and unpacked
        val cached = File(com.melberix.toolssdk.utils.CTCacheFileUtils.getCacheDir(app), "stage.json")
        // unpacked on OkHttp's thread: each file is there from its first byte, the zip's placeholder once all are written
        val unpacked = File(com.melberix.toolssdk.utils.CTCacheFileUtils.getFullPathTemp(app, "2101.zip") + com.melberix.toolssdk.utils.CTCacheFileUtils.cacheFileZipHolder)
        waitFor("the template's package in the tools' cache") { unpacked.exists() }
        assertEquals("""{"actors":["小猫"]}""", cached.readText())
    }

    @Test
    fun aTemplatesPackageWhoseFilesLieInAFolderIsUnpackedWithTheFolder() {
        // the template's package keeps its file in a folder, and the zip, as most are made, has no entry for the folder itself
        val template = Backend.db.getAsJsonObject("works").getAsJsonArray("kittenN").map { it.asJsonObject }.first { it["workId"].asInt == 2101 }
        template.addProperty("courseCode", "T1222")
        template.add("package", com.melberix.backend.json("stage/actors.json" to """["小猫"]"""))
        var done: String? = null
        com.melberix.toolssdk.manager.CMToolsManager.startZipPreDownload(app, listOf("https://h5.app.example/kn/template?courseCode=T1222"),
            object : com.melberix.toolssdk.utils.CTKNZipDownload.DownloadCall {
                override fun onProgress(url: String, isSuccess: Boolean, count: Int, total: Int, msg: String?) {}
                override fun onSuccess() { done = "unpacked" }
                override fun onFail(successList: MutableList<String>, failList: MutableList<String>) { done = "failed" }
            })
        waitFor("the package's download") { done != null }
        assertEquals("unpacked", done)
        assertEquals("""["小猫"]""", File(com.melberix.toolssdk.utils.CTCacheFileUtils.getCacheDir(app), "stage/actors.json").readText())
    }

    /** The id of the last call the app made to the page in [web] for [method] (the page answers it under this id). */
    private fun callId(web: WebView, method: String): Int = JSONObject(shadowOf(web).lastEvaluatedJavascript.orEmpty()
        .substringAfter("window._handleMessageFromNative(").removeSuffix(")")).also { assertEquals(method, it.getString("method")) }.getInt("callbackId")

    @Test
    @Config(shadows = [com.melberix.rtcsdk.ShadowAgoraRtcEngine::class])
    fun aLiveClasssNemoStepOpensTheTeamCoCreationOnItsWork() {
        liveNemoLesson()
        Backend.user(1001)!!.getAsJsonArray("signed").add("3") // nothing left to re-consent
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // the room's code scanned from the Mine tab opens its course page, which goes straight into the live link
        scanLiveRoom()
        val player = open(com.melberix.lunar.activity.NewCourseStepActivity::class.java, next(com.melberix.lunar.activity.NewCourseStepActivity::class.java))
        var step: com.melberix.lunar.coursemodule.step.CSNemoFragment? = null
        waitFor("the Nemo step in front") { step = player.supportFragmentManager.fragments.filterIsInstance<com.melberix.lunar.coursemodule.step.CSNemoFragment>().singleOrNull()
            step?.isStepShowInFront() == true }
        // the editor page takes the step's work and says it is loaded
        val web = webs(step!!.requireView()).single()
        pageCalls(web, "_dsb.dsinit", null)
        pageCalls(web, "_dsb.returnValue", JSONObject().put("id", callId(web, "loadBcm")).put("data", JSONObject().put("status", true)).put("complete", true))
        // the class's co-creation is open on the step's work, in the user's folders
        val config = com.melberix.team.TeamDownloadManager.getInstance().config
        assertEquals(step!!.workUid to "1001/user_works/", config.workUid to config.baseTaskDirPath)
        val tasks = com.melberix.team.receive.utils.SynergicTaskManager.getInstance()
        assertTrue(tasks.statusListener != null && com.melberix.lunar.coursemodule.live.SynergyHelper.getInstance().helper.mSender != null)
        // a co-created work that is ready reloads the editor on it
        tasks.statusListener.createOk(com.melberix.team.bean.BcmInfoBean())
        idle()
        callId(web, "loadBcm")
        // the step closed, the co-creation closes with it
        player.supportFragmentManager.beginTransaction().remove(step!!).commitNow()
        assertEquals(null, tasks.statusListener)
    }
}
