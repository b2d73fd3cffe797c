/*
 * Tests CreativeCenterUtils, started as initSdk does, against Backend's creation and open-service
 * routes. The test object subscribes to EventBus for the base-material success and error events,
 * while the log callback collects event ids and their params. setUp starts Backend, drains the
 * looper, and only then registers. tearDown unregisters and stops Backend. The tests cover the
 * base-material download and its failure, the work id added to event logs, login state, renaming a
 * work, and which host hands out upload tokens.
 */
package com.melberix.creativecenter

import android.app.Application
import android.content.Context
import android.os.Looper
import com.melberix.backend.Backend
import com.melberix.backend.json
import com.melberix.creativecenter.utils.bcm.CreativeBcmHelper
import com.melberix.creativecenter.utils.bcm.bean.CreativeCreateData
import com.melberix.creativecenter.event.BaseMaterialDownloadErrorEvent
import com.melberix.creativecenter.event.BaseMaterialDownloadSuccessEvent
import com.melberix.creativecenter.utils.down.BaseMaterialDownloadManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The creative-center SDK as MainApplication.initNemoCenter starts it, against the backend replacement's creation API. */
@RunWith(RobolectricTestRunner::class)
class CreativeCenterTest {
    /**
     * Base-material success and error events, in the order EventBus delivered them.
     */
    private val events = mutableListOf<Any>()
    /**
     * Event id and params for each event-log callback.
     */
    private val logged = mutableListOf<Pair<String, Map<String, String>?>>()

    @Subscribe
    fun onSuccess(e: BaseMaterialDownloadSuccessEvent) { events += e }

    @Subscribe
    fun onError(e: BaseMaterialDownloadErrorEvent) { events += e }

    @Before
    fun setUp() {
        Backend.start()
        // an earlier test's init may still report its failed base-material request
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // Registering after the drain keeps a late event from an earlier test out of this test's
        // list.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        Backend.stop()
    }

    /**
     * Polls for up to 10 seconds, draining the main looper between 5 ms sleeps.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    }

    /** As MainApplication.initNemoCenter: init with the env, the permission callback and both log callbacks, then the user. */
    private fun initSdk(app: Application): CreativeCenterUtils = CreativeCenterUtils.getInstance()
        .init(app, "release", "lunar", false) { _: String?, _: Context, handler -> handler.onResult(false) }
        .setEventLogCallBack(object : CreativeCenterUtils.EventLogCallBack {
            override fun onEvent(eventId: String, pageName: String, params: Map<String, String>?) { logged += eventId to params }
            override fun onCreateDuration(param: String, duration: Long) {}
        })
        .setErrorLogCallBack(object : CreativeCenterUtils.ErrorLogCallBack {
            override fun onError(code: String, e: Exception) {}
            override fun onError(code: String, msg: String) {}
        })
        .setUserId("42").setUserToken(null)

    @Test
    fun initDownloadsTheBaseMaterialsIntoTheUserFiles() {
        val app = RuntimeEnvironment.getApplication()
        val sdk = initSdk(app)

        // init starts the base-material download on its own; the test waits for its event.
        waitFor { events.isNotEmpty() }
        // Exactly one event, and it is a success.
        assertTrue(events.single() is BaseMaterialDownloadSuccessEvent)
        assertEquals(app.filesDir.toString() + "/nemo_users_db/base/", sdk.baseBasePath)
        assertTrue(CreativeCenterUtils.checkBaseMaterialsFilesExists())
        assertTrue(File(sdk.baseImageMaterialPath + "bg_street.png").exists())
        assertEquals("meow", File(sdk.baseSoundMaterialPath + "cat.mp3").readText())
        // Two GETs in this order: the base-material info, then its package.
        assertEquals(listOf("GET /nemo/materials/base", "GET /nemo/materials/base/package"), Backend.calls.map { "${it.method} ${it.path}" })
        // The image folder is named after the user id "42".
        assertEquals("42", sdk.saveImageFoldName)
        assertFalse(sdk.isLogin)

        // a second start finds the materials and asks nothing more
        sdk.getBaseMaterialInfo()
        // The call count stays at 2, so the files already on disk stop any new request.
        assertEquals(2, Backend.calls.size)
    }

    @Test
    fun aMissingBasePackageIsReportedAsAnError() {
        // Removing "base" leaves the server without the package.
        Backend.db.getAsJsonObject("robot").remove("base")
        initSdk(RuntimeEnvironment.getApplication())
        waitFor { events.isNotEmpty() }
        // Exactly one event, and it is an error.
        assertTrue(events.single() is BaseMaterialDownloadErrorEvent)
        assertTrue(BaseMaterialDownloadManager.getInstance().isError)
    }

    @Test
    fun eventLogsCarryTheWorkIdUnlessTheCallerGivesOne() {
        val sdk = initSdk(RuntimeEnvironment.getApplication())
        sdk.setCurrentWorkId("")
        sdk.sendEventLog("e1", "p", null)
        sdk.setCurrentWorkId("w9")
        // A work_id the caller gives wins over the current work id "w9"; other params pass
        // through.
        sdk.sendEventLog("e2", "p", mapOf("work_id" to "mine", "k" to "v"))
        assertEquals(mapOf("work_id" to "0"), logged.first { it.first == "e1" }.second)
        assertEquals(mapOf("work_id" to "mine", "k" to "v"), logged.first { it.first == "e2" }.second)
        // "0" counts as no user id and gives the "unlogin" folder.
        sdk.setUserId("0")
        assertFalse(sdk.hasSetUserId())
        assertEquals("unlogin", sdk.saveImageFoldName)
        // Any non-null token makes isLogin true.
        sdk.setUserToken("t")
        assertTrue(sdk.isLogin)
    }

    /** An uploaded work's new name goes to the server; a work the user has none under gets the server's message. */
    @Test
    fun renamingAnUploadedWorkRenamesItOnTheServer() {
        val works = Backend.db.getAsJsonObject("robot").getAsJsonArray("works")
        // Work "w5" is owned by token "t", the token set just below.
        works.add(json("id" to "w5", "name" to "旧名", "owner" to "t"))
        initSdk(RuntimeEnvironment.getApplication()).setUserToken("t")
        val results = mutableListOf<String>()
        val callBack = object : CreativeBcmHelper.BcmCallBack {
            override fun onError(error: String) { results += error }
            override fun onSuccess() { results += "ok" }
        }
        // The rename goes to the server and answers "ok".
        CreativeBcmHelper.updateName(CreativeCreateData().apply { work_id = "w5"; worksName = "新名" }, callBack)
        waitFor { results.isNotEmpty() }
        // There is no work "w6", so the callback gets the server's message "作品不存在".
        CreativeBcmHelper.updateName(CreativeCreateData().apply { work_id = "w6"; worksName = "别名" }, callBack)
        waitFor { results.size == 2 }
        assertEquals(listOf("ok", "作品不存在"), results)
        // The new name is stored in Backend's data, not only reported as a success.
        assertEquals("新名", works.map { it.asJsonObject }.single { it["id"].asString == "w5" }["name"].asString)
    }

    /** A work's upload asks the open service for a token of the file's path: the answer carries the bucket and a token that lets
     *  the storage service keep that path. */
    @Test
    fun anUploadTokenIsGivenForTheRequestedPath() {
        initSdk(RuntimeEnvironment.getApplication()).setUserToken("t")
        // execute() is synchronous, so the request is recorded once it returns.
        val body = CreativeBcmHelper.getUploadTokenCall("2001", ".bcm", "w5").execute().body()!!
        val call = Backend.calls.last { it.path == "/cdn/qi-niu/tokens/uploading" } // the SDK's own start-up requests may come later
        assertEquals("open-service.vendor.example", call.headers["host"])
        assertEquals("https://static.example/", body.bucket_url)
        // Exactly one token, for the path sent in the filePaths query.
        assertEquals(listOf(call.query["filePaths"]), body.tokens.map { it.file_path })
        val token = body.tokens.single()
        // keyOf gives back the path, which shows the token lets the storage service keep that
        // path.
        assertTrue(token.file_path.endsWith(".bcm") && com.melberix.backend.StorageRoutes.keyOf(token.token, token.file_path) == token.file_path)
    }

    /** The co-creation's uploads (UploadApiStore) ask the creation API for their tokens, a work's upload asks the open service:
     *  one client of the upload service does not take the other's place. */
    @Test
    fun coCreationAndWorkUploadsAskTheirOwnHostsForTokens() {
        initSdk(RuntimeEnvironment.getApplication()).setUserToken("t")
        val manager = com.melberix.creativecenter.http.CreativeRetrofitManager.get()
        // The same upload service interface is created twice through the co-creation manager,
        // before and after a work's token call.
        val service = com.dranorel.creativecenter.utils.bcm.api.UploadService::class.java
        manager.create(service).getBucketReleaseByRxJava("a.png").blockingFirst()
        CreativeBcmHelper.getUploadTokenCall("2001", ".bcm", "w5").execute()
        manager.create(service).getBucketReleaseByRxJava("b.png").blockingFirst()
        // Three token calls in order: co-creation, work, co-creation. The work's call going to the
        // open service does not change the manager's host.
        assertEquals(listOf("api-creation.vendor.example", "open-service.vendor.example", "api-creation.vendor.example"),
            Backend.calls.filter { it.path == "/cdn/qi-niu/tokens/uploading" }.map { it.headers["host"] })
    }
}
