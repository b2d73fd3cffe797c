/*
 * Before each test, Backend is started and the creative-center SDK is set up with a user; after
 * each test, Backend is stopped. The first test edits Backend.db's assist entry for work "7" and
 * reads it back through AssistApiStore. Each fetch passes the result through
 * zipAssistorAndVersion, so isSelected and hasUpdate reflect the versions saved locally. The
 * second test opens VCSMenuPop with different flags and records which listener method each tap
 * reaches.
 */
package com.melberix.creativecenter

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonArray
import com.melberix.backend.Backend
import com.melberix.backend.json
import com.melberix.creativecenter.utils.CreativeSprefUtil
import com.melberix.creativecenter.vcs.api.AssistApiStore
import com.melberix.creativecenter.vcs.listener.IVCSMenuListener
import com.melberix.creativecenter.vcs.pop.VCSMenuPop
import com.melberix.creativecenter.vcs.utils.VCSAssistVersionsManager
import com.nemo.commonui.xpopup.XPopup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Assisted editing, the assistors of a work from the backend replacement's assist API and the assist-mode menu. */
@RunWith(RobolectricTestRunner::class)
class AssistedEditingTest {
    @Before
    fun setUp() {
        Backend.start()
        // Gives the SDK a token and a user id before any assist request is made.
        CreativeCenterUtils.getInstance().init(RuntimeEnvironment.getApplication(), "release", "lunar", false, null)
            .setUserToken("token").setUserId("u1")
        // the preferences editor is cached once per process; each test runs in a new application
        CreativeSprefUtil::class.java.getDeclaredField("sEditor").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() = Backend.stop()

    /**
     * One assistor entry; user_name is "a" followed by the id.
     */
    private fun assistor(id: String, version: Int) = json("id" to id, "upload_version" to version, "user_name" to "a$id")

    @Test
    fun anAssistorsNewVersionShowsAsUpdateUntilItIsChosen() {
        val assistors = JsonArray().apply { add(assistor("11", 3)); add(assistor("12", 1)) }
        // apply_id "11" names the first assistor, which the fetch below marks as selected.
        Backend.db.getAsJsonObject("robot").getAsJsonObject("assists").add("7", json("apply_id" to "11").apply { add("assistant_info_list", assistors) })
        // Each fetch blocks for the response, passes the body through zipAssistorAndVersion for
        // work "7", and returns the zipped list.
        val fetch = { AssistApiStore().fetchAssistorInfos("7").blockingFirst().body()!!.also { VCSAssistVersionsManager.zipAssistorAndVersion(it, "7") }.assistantInfoList!! }
        var list = fetch()
        assertEquals(listOf(true, false), list.map { it.isSelected })
        // No version has been saved yet, so both assistors show an update.
        assertEquals(listOf(true, true), list.map { it.hasUpdate })
        // Saving index 0 stores assistor 11's version 3, which clears its update flag only.
        VCSAssistVersionsManager.saveChoseWorkVersion("7", 0, list)
        assertEquals(listOf(false, true), fetch().map { it.hasUpdate })
        // Raising assistor 11 to version 4 makes the saved 3 stale again.
        assistors.set(0, assistor("11", 4))
        list = fetch()
        assertEquals(listOf(true, true), list.map { it.hasUpdate })
        VCSAssistVersionsManager.saveChoseWorkVersion("7", 0, list)
        // Saving both indexes clears both flags.
        VCSAssistVersionsManager.saveChoseWorkVersion("7", 1, list)
        assertEquals(listOf(false, false), fetch().map { it.hasUpdate })
        // Dropping assistor 12's saved version brings its update flag back.
        VCSAssistVersionsManager.removeLocalVersion("7", "12")
        assertEquals(listOf(false, true), fetch().map { it.hasUpdate })
        // The request went to the creation host's assist-list path.
        assertEquals("api-creation.vendor.example/creation-tools/assist/list", Backend.calls.last().let { it.headers["host"] + it.path })
    }

    @Test
    fun theMenuActionDependsOnWhoEditsTheWork() {
        // A plain activity is enough to host the popup.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val calls = mutableListOf<String>()
        val listener = object : IVCSMenuListener {
            override fun onClickExit() { calls += "exit" }
            override fun onClickSyncUpload() { calls += "sync" }
            override fun onClickApply() { calls += "apply" }
            override fun onClickAssistDebug() { calls += "assist" }
            override fun onClickHelp() { calls += "help" }
        }
        // Shows the popup and drains the main looper, so its views exist before any lookup.
        fun menu(isAssistor: Boolean, isAssistBcm: Boolean) = VCSMenuPop(activity, isAssistor, isAssistBcm, listener).also {
            XPopup.Builder(activity).asCustom(it).show(); shadowOf(Looper.getMainLooper()).idle()
        }
        // Waits 600 ms of wall-clock time, clicks, then drains the looper so the listener has run
        // before the next assertion.
        fun tap(pop: VCSMenuPop, id: Int) { Thread.sleep(600); pop.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        val assistor = menu(true, false)
        // An assistor's menu hides the help entry.
        assertEquals(View.GONE, assistor.findViewById<View>(R.id.tv_help).visibility)
        // For an assistor, tv_assist reaches onClickSyncUpload, the first entry of the expected
        // call list.
        tap(assistor, R.id.tv_assist)
        // With isAssistBcm set, iv_assist reaches onClickApply.
        tap(menu(false, true), R.id.iv_assist)
        val own = menu(false, false)
        // On the user's own work, the help indicator shows until help has been opened once.
        assertEquals(View.VISIBLE, own.findViewById<View>(R.id.v_help_indicator).visibility)
        tap(own, R.id.tv_help)
        // Opening help stores this preference, which hides the indicator from then on.
        assertEquals(true, CreativeSprefUtil.getValue("KEY_HAS_SHOW_BCM_HELP", false))
        // On the user's own work, iv_assist reaches onClickAssistDebug.
        tap(menu(false, false), R.id.iv_assist)
        assertEquals(listOf("sync", "apply", "help", "assist"), calls)
        // A new menu reads the stored preference and hides the indicator.
        assertEquals(View.GONE, menu(false, false).findViewById<View>(R.id.v_help_indicator).visibility)
    }
}
