/*
 * Robolectric tests of CMSimpleDownloadHelper against a local HTTP server. The download helper
 * creates a task and attaches listeners that append its states and errors to this test's fields
 * and keep the last progress. waitEnd then drains the main looper until a state other than start
 * or an error has arrived. Set-up registers okdownload's provider, fakes a disk and gives the
 * application to CMDownloadInitHelper before any task is created.
 */
package com.melberix.cmdownload

import android.app.Application
import android.os.Looper
import com.liulishuo.okdownload.OkDownloadProvider
import com.melberix.cmdownload.constant.CMDownloadState
import com.melberix.media.LocalFileServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CMSimpleDownloadHelperTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Every state in the order it arrived; the success test expects exactly start, then complete.
     */
    private val states = mutableListOf<CMDownloadState>()
    private val errors = mutableListOf<String>()
    /**
     * Stays -1 until the first progress callback.
     */
    private var lastProgress = -1

    @Before
    fun init() {
        Robolectric.setupContentProvider(OkDownloadProvider::class.java) // created at process start from okdownload's manifest
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 19, 1 shl 19)
        // Needed before createTask, which runs inside each test after this.
        CMDownloadInitHelper.context = app
    }

    /**
     * The name argument is left empty; fileIsDownloaded shows the file is then named from the url
     * path.
     */
    private fun download(url: String, dir: File) = CMSimpleDownloadHelper().createTask(url, "", dir)
        .addProgressChangeListener { progress, _, _, _ -> lastProgress = progress }
        .addStateChangeListener { states += it }
        .addErrorListener { errors += it }
        .start()

    private fun waitEnd() {
        val end = System.currentTimeMillis() + 15_000
        // Stops at the first state that is not STATE_TASK_START, at the first error, or after 15
        // seconds.
        while (states.none { it != CMDownloadState.STATE_TASK_START } && errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    /** A file is downloaded under the name taken from its url, with progress up to 100. */
    @Test
    fun fileIsDownloaded() {
        val body = Random(9).nextBytes(150_000)
        LocalFileServer(mapOf("/res/course.zip" to body)).use { server ->
            val dir = File(app.filesDir, "dl")
            // The query "?v=2" is part of the url but must not end up in the file name.
            val helper = download(server.url("/res/course.zip?v=2"), dir)
            waitEnd()
            // Exactly two states, with nothing repeated or in between.
            assertEquals(listOf(CMDownloadState.STATE_TASK_START, CMDownloadState.STATE_TASK_COMPLETE), states)
            assertEquals(100, lastProgress)
            // The name is "course.zip", taken from the path with the query dropped.
            assertEquals(File(dir, "course.zip"), helper.getDownloadFile())
            assertArrayEquals(body, File(dir, "course.zip").readBytes())
        }
    }

    /** A missing file ends in the error listener, not in completion. */
    @Test
    fun missingFileReportsError() {
        // An empty map, so the server has no file at any path.
        LocalFileServer(emptyMap()).use { server ->
            download(server.url("/none.bin"), File(app.filesDir, "dl2"))
            waitEnd()
            // Exactly one error is reported for the missing file.
            assertEquals(1, errors.size)
            // Other states may arrive, but completion must not.
            assertEquals(listOf<CMDownloadState>(), states.filter { it == CMDownloadState.STATE_TASK_COMPLETE })
        }
    }
}
