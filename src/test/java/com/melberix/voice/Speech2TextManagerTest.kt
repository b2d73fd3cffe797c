/*
 * Runs Speech2TextManager with a listener that records each callback as a string. Each test
 * compares the whole ordered list, so both the order and the count of events are checked.
 * Permissions are set on the Robolectric application before the manager is built.
 */
package com.melberix.voice

import android.Manifest
import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class Speech2TextManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The list is synchronized because callbacks may append from a worker thread while the main
     * thread also appends.
     */
    private val events = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val listener = object : Speech2TextListener {
        override fun onInitSuccess() { events += "init" }
        override fun onInitError(errorCode: Int, message: String) { events += "initError $errorCode" }
        override fun onVoiceStopped() { events += "stopped" }
        override fun onStartSuccess() { events += "start" }
        override fun onStartError(errorCode: Int, message: String) { events += "startError $errorCode" }
        override fun onResultSuccess(taskId: Int, result: String) { events += "result $taskId $result" }
        override fun onResultError(errorCode: Int, message: String) { events += "resultError $errorCode" }
    }

    /** Init, start and stop a dialog as CSAiFragment does; the recogniser host (stand-in) gives no text, only an error. */
    @Test
    fun dialogRunsThroughTheRecogniser() {
        // RECORD_AUDIO is granted so startDialog gets past its permission check.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val manager = Speech2TextManager(app)
        manager.init("app-key", "token", listener)
        manager.startDialog()
        // The sleep gives the running dialog time before it is stopped.
        Thread.sleep(200)
        manager.stopDialog()
        manager.release()
        // Callbacks posted to the main looper run only once it idles, so the list is complete only
        // after this.
        shadowOf(Looper.getMainLooper()).idle()
        // No text comes back, so there is no result line. Two stopped events appear with the
        // result error -1 between them.
        assertEquals(listOf("init", "start", "stopped", "resultError -1", "stopped"), events.toList())
    }

    /** Without the microphone permission the dialog is refused with -3. */
    @Test
    fun startWithoutPermissionIsRefused() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        Speech2TextManager(app).apply { init("app-key", "token", listener); startDialog() }
        // init still succeeds, and startDialog answers startError -3 in place of start.
        assertEquals(listOf("init", "startError -3"), events.toList())
    }
}
