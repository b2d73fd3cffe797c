/*
 * Checks RxZipUtils.unzip on a real archive built with zip4j in a JUnit temporary folder. A good
 * archive must emit progress values, complete, and reproduce every file. A file that is not a zip
 * must emit nothing and fail with a ZipException.
 */
package com.rennodor.ziplibrary

import com.melberix.creativecenter.utils.zip.RxZipUtils
import com.melberix.creativecenter.utils.zip.UnzipInfo
import java.io.File
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ZipLibraryTest {
    @get:Rule
    val tmp = TemporaryFolder()

    // A downloaded theme material zip is unpacked through RxZipUtils, progress on the way
    @Test
    fun unzipsFolderReportingProgressThenCompletes() {
        val theme = tmp.newFolder("theme")
        File(theme, "config.json").writeText("{\"id\":1}")
        File(theme, "img").mkdir()
        File(theme, "img/bg.png").writeBytes(ByteArray(2048) { it.toByte() })
        // zip4j's addFolder stores the folder itself as the top entry, which is why the assertions
        // read the files under out/theme/.
        val zip = File(tmp.root, "theme.zip").also { ZipFile(it).addFolder(theme) }
        val dest = File(tmp.root, "out").path

        val progress = RxZipUtils.unzip(UnzipInfo(zip.path, dest)).map { it.progress }.test()

        // The exact sequence is asserted, so any change in the number or spacing of progress
        // emissions fails here.
        progress.assertComplete().assertValues(25, 50, 75, 100)
        assertEquals("{\"id\":1}", File(dest, "theme/config.json").readText())
        assertEquals(2048L, File(dest, "theme/img/bg.png").length())
    }

    @Test
    fun fileThatIsNoZipEndsInError() {
        val notZip = tmp.newFile("broken.zip").apply { writeText("not a zip") }
        RxZipUtils.unzip(UnzipInfo(notZip.path, tmp.root.path)).test()
            .assertNoValues().assertError(ZipException::class.java)
    }
}
