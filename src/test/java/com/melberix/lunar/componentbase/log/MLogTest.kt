/*
 * Checks under Robolectric that MLog writes one dated log file holding each message at or above
 * the level given to init, formats lines as level letter, app tag and caller tag, adds stack
 * traces to errors, and echoes to logcat only when init's last flag is true. Each test calls init
 * first, then clears ShadowLog so earlier output isn't counted.
 */
package com.melberix.lunar.componentbase.log

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MLogTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Fails unless the folder exists and holds exactly one file, so every write in a test must
     * land in the same daily file.
     */
    private fun logLines(dir: File) = dir.listFiles()!!.single().readLines()

    @Test
    fun writesEachLevelFromTheInitLevelUpToTheDailyFile() {
        val dir = File(tmp.root, "logfile")
        // The way MainApplication starts it: DEBUG and up, no logcat echo.
        MLog.init("MainApplication", dir.path + "/", Log.DEBUG, false)
        ShadowLog.clear()

        MLog.v("Course", "verbose is below DEBUG")
        MLog.d("Course", "step 3")
        MLog.i("Course", 42)
        MLog.w("Course", "slow")
        MLog.e("Course", "failed")

        val lines = logLines(dir)
        // Five calls but four lines, because the verbose one is below DEBUG and is dropped.
        assertEquals(4, lines.size)
        assertTrue(lines[0].endsWith(" D/MainApplication/Course: step 3"))
        assertTrue(lines[1].endsWith(" I/MainApplication/Course: 42"))
        assertTrue(lines[2].endsWith(" W/MainApplication/Course: slow"))
        assertTrue(lines[3].endsWith(" E/MainApplication/Course: failed"))
        assertTrue(dir.listFiles()!!.single().name.matches(Regex("\\d{4}-\\d{2}-\\d{2}\\.log")))
        assertEquals(dir.path + "/", MLog.getLogFolderPath())
        assertTrue(ShadowLog.getLogs().none { it.tag.startsWith("MainApplication/") })
    }

    @Test
    fun errorsCarryTheStackTraceAndConsoleEchoFollowsTheFlag() {
        val dir = tmp.newFolder()
        MLog.init("App", dir.path, Log.VERBOSE, true)
        ShadowLog.clear()

        MLog.e("rxjavaError", IllegalStateException("boom"))
        MLog.e("Upload", "upload failed", RuntimeException("io"))

        val text = dir.listFiles()!!.single().readText()
        // Given only a throwable, MLog uses its toString as the message and then repeats it as the
        // first line of the trace.
        assertTrue(text.contains("E/App/rxjavaError: java.lang.IllegalStateException: boom\njava.lang.IllegalStateException: boom"))
        assertTrue(text.contains("E/App/Upload: upload failed\njava.lang.RuntimeException: io"))
        assertTrue(text.contains("\tat "))
        val echoed = ShadowLog.getLogsForTag("App/Upload")
        assertEquals(Log.ERROR, echoed.single().type)
    }

    @Test
    fun aLevelAboveErrorWritesNothing() {
        val dir = tmp.newFolder()
        // ASSERT is above ERROR, so even e() writes nothing and no file is created.
        MLog.init("App", dir.path, Log.ASSERT, true)
        ShadowLog.clear()

        MLog.e("Course", "dropped")
        MLog.d("Course", "dropped")

        assertFalse(dir.listFiles()!!.any())
        assertTrue(ShadowLog.getLogsForTag("App/Course").isEmpty())
    }
}
