/*
 * Robolectric tests that follow an app update from the update being found, through
 * CMUpdateActivity, the download and the MD5 check, to the install intent, and that pin down
 * UpdateInfoHelper's version rules. Before each test, init registers okdownload's provider, fakes
 * a disk and configures CMAppUpdate with the PageUi below. The activity built from the started
 * intent therefore reports into that same PageUi instance. The download finishes off the main
 * thread, so waitFor drains the main looper until PageUi records a success or a toast.
 * ShadowApplication's queue of started activities is read in order: the update page first, then
 * the install intent.
 */
package com.melberix.cmappupdate

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.melberix.cmappupdate.config.AppUpdateConfig
import com.melberix.cmappupdate.helper.UpdateInfoHelper
import com.melberix.cmappupdate.helper.UpdatePageUiHandlerHelper
import com.melberix.cmappupdate.model.custom.CustomUpdateConfig
import com.melberix.cmappupdate.model.custom.UpdateInfoModel
import com.melberix.cmappupdate.ui.CMUpdateActivity
import com.melberix.cmappupdate.utils.FileUtils
import com.melberix.lunarb2c.R
import com.melberix.media.LocalFileServer
import com.liulishuo.okdownload.OkDownloadProvider
import org.junit.Assert.assertArrayEquals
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
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CMAppUpdateTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** The page UI an app plugs in (as LocalUpdatePageUiHandlerHelper does): shows the data, downloads at once. */
    private class PageUi : UpdatePageUiHandlerHelper() {
        // Set by onShowUpdateUi as "v<versionName> force=<forceUpdate>", for example "v9.9.9
        // force=false" for the first test's data.
        var title: String? = null
        // Stays -1 until the first progress callback, so a run with no callback at all differs
        // from one that reported 0.
        var progress = -1
        // Counts downloadSuccess calls: a good package must give exactly 1 and a package with the
        // wrong MD5 must give 0.
        var success = 0
        // Any message here marks a failure path; waitFor stops on a toast as well as on a success.
        val toasts = mutableListOf<String>()
        override fun initView() {}
        override fun onShowUpdateUi(data: UpdateInfoModel, extraMap: Map<String, String>?) {
            title = "v${data.versionName} force=${data.forceUpdate}"
            // The safe call records the title even when the layout has no tv_title.
            findViewById<TextView>(R.id.tv_title)?.text = title
        }
        // Starting the download from here begins it as soon as the page is shown, so no click is
        // needed.
        override fun immediatelyDownloadFile() = startDownload()
        override fun onProgressChange(progress: Int, downloadSpeed: String) { this.progress = progress }
        override fun downloadSuccess() { success++ }
        override fun showToast(msg: String, context: Context) { toasts += msg }
    }

    /**
     * One instance per test object, handed to the config in init, so the activity the test builds
     * calls this object.
     */
    private val ui = PageUi()

    @Before
    fun init() {
        Robolectric.setupContentProvider(OkDownloadProvider::class.java) // created at process start from okdownload's manifest
        // The numbers are block counts: 1 shl 20 (1048576) in total, with 1 shl 19 (524288) both
        // free and available.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 19, 1 shl 19) // a disk with free space
        // as MainApplication.initCMUpdate
        CMAppUpdate.init(app, AppUpdateConfig.createConfig().isDebug(false).needPolicy(true)
            .setUpdateLayoutId(R.layout.cm_app_update_layout).setUpdatePageUiHandlerHelper(ui)
            .setNotificationIcon(android.R.drawable.ic_dialog_info).setPid("test").setChannel("ci"))
    }

    /**
     * Polls for up to 20 seconds and drains the main looper between 20 ms sleeps, so callbacks
     * posted from the download threads run. On a timeout it returns without failing, and the
     * assertions that follow report the problem.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    /** An update found (the router's custom config) opens CMUpdateActivity, which downloads, checks the MD5 and installs. */
    @Test
    fun updateIsShownDownloadedCheckedAndInstalled() {
        // A fixed seed gives the same 300,000 bytes on every run.
        val apk = Random(7).nextBytes(300_000)
        // Lowercase hex MD5 with two digits per byte, for example 0x0f gives "0f"; 16 bytes give
        // 32 characters.
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }
        LocalFileServer(mapOf("/pkg/lunar-9.9.9.apk" to apk)).use { server ->
            var result = -1
            var downloaded = 0
            // Counts calls to the helper's success callback; one good download must call it
            // exactly once.
            CMAppUpdateHelper.setDownloadSuccessCallback { downloaded++ }
            // The data announces the server url, the real size, versionName "9.9.9", versionCode
            // 999 and the MD5 computed above.
            CMAppUpdate.checkUpdate(CustomUpdateConfig(false, true, true, true,
                CustomUpdateConfig.CustomUpdateData("Lunar", server.url("/pkg/lunar-9.9.9.apk"), apk.size.toLong(), "new", "9.9.9", 999, md5))) { result = it }
            // The result is asserted right after checkUpdate, so the callback must run before
            // checkUpdate returns.
            assertEquals(CMAppUpdate.RESULT_SHOW_UPDATE, result)

            val started = shadowOf(app).nextStartedActivity
            assertEquals(CMUpdateActivity::class.java.name, started.component?.className)
            // setup() runs create, start and resume, which makes PageUi write its title into
            // tv_title.
            val activity = Robolectric.buildActivity(CMUpdateActivity::class.java, started).setup().get()
            assertEquals("v9.9.9 force=false", activity.findViewById<TextView>(R.id.tv_title)!!.text.toString())

            waitFor { ui.success > 0 || ui.toasts.isNotEmpty() }
            // The empty toast list is checked first, so a failure shows its message instead of a
            // bare count.
            assertEquals(listOf<String>(), ui.toasts)
            assertEquals(1, ui.success)
            assertEquals(1, downloaded)
            assertEquals(100, ui.progress)
            // The whole body must land at localDownloadFilePath byte for byte.
            assertArrayEquals(apk, File(UpdateInfoHelper.localDownloadFilePath).readBytes())
            assertEquals(md5, FileUtils.fileToMD5(UpdateInfoHelper.localDownloadFilePath))
            val install = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
        }
    }

    /** A package whose MD5 differs from the one announced is deleted and never reported as downloaded. */
    @Test
    fun packageWithWrongMd5IsDropped() {
        // 5000 bytes that are all 1. The MD5 announced below is not their digest.
        LocalFileServer(mapOf("/bad.apk" to ByteArray(5000) { 1 })).use { server ->
            var downloaded = 0
            CMAppUpdateHelper.setDownloadSuccessCallback { downloaded++ }
            CMAppUpdate.checkUpdate(CustomUpdateConfig(false, true, false, true,
                CustomUpdateConfig.CustomUpdateData("Lunar", server.url("/bad.apk"), 5000, "", "2.0", 2, "0123456789abcdef0123456789abcdef")))
            // No callback is passed this time; the test goes straight to the update page the call
            // started.
            Robolectric.buildActivity(CMUpdateActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            waitFor { ui.success > 0 || ui.toasts.isNotEmpty() }
            assertEquals(0, ui.success)
            assertEquals(0, downloaded)
            // Exactly one toast: the MD5 mismatch is reported once.
            assertEquals(1, ui.toasts.size)
            // The downloaded file must be removed, not just left out of the success count.
            assertFalse(File(UpdateInfoHelper.localDownloadFilePath).exists())
        }
    }

    /** Update version rules: remote versionCode against the installed one, the version check switch, a kept package, force update. */
    @Test
    fun versionRules() {
        // The versionCode of the installed test app, the baseline for every call below.
        val current = app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toInt()
        // With false as the first argument, even a higher versionCode gives false and nothing is
        // kept.
        assertFalse(UpdateInfoHelper.handleUpdateInfo(false, mapOf("versionCode" to "${current + 1}")))
        assertNull(UpdateInfoHelper.localUpdateInfo)

        // An equal versionCode is not an update, so no page is started.
        assertFalse(UpdateInfoHelper.handleUpdateInfo(true, mapOf("versionCode" to "$current", "pkgUrl" to "http://127.0.0.1/a.apk")))
        assertNull(shadowOf(app).nextStartedActivity)

        // current + 1 is newer, so the update page starts with type extra 0 and no forced update.
        assertTrue(UpdateInfoHelper.handleUpdateInfo(true, mapOf("versionCode" to "${current + 1}", "pkgUrl" to "http://127.0.0.1/a.apk")))
        assertEquals(0, shadowOf(app).nextStartedActivity.getIntExtra("type", -1))
        assertFalse(UpdateInfoHelper.isForceUpdate())

        // no version check: shown even for the same version; a package of the announced size is already there -> install page
        File(UpdateInfoHelper.localDownloadFilePath).writeBytes(ByteArray(10))
        // With needCheckVersion "false" the equal versionCode still counts. The 10-byte file
        // matches pkgSize "10", which gives type 1. minVersion one above the installed version
        // makes the update forced.
        assertTrue(UpdateInfoHelper.handleUpdateInfo(true, mapOf("versionCode" to "$current", "needCheckVersion" to "false",
            "pkgUrl" to "http://127.0.0.1/a.apk", "pkgSize" to "10", "minVersion" to "${current + 1}")))
        assertEquals(1, shadowOf(app).nextStartedActivity.getIntExtra("type", -1))
        assertTrue(UpdateInfoHelper.isForceUpdate())
    }
}
