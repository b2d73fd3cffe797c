/*
 * Checks that uploads ask a token service for a token and report failures, against a local HTTP
 * server that answers from a fixed queue of replies. Each upload's request takes the next reply,
 * so the order of uploads decides which reply each one gets. The first CuUpload image upload gets
 * a 200 reply with an empty token list, the audio and video uploads get the two 500s, and the two
 * UploadFileUtils uploads get the 403s. Results come back through listeners, so each step polls a
 * synchronized list until it fills or ten seconds pass.
 */
package cn.melberix.cuupload

import android.app.Application
import android.os.Looper
import com.blankj.utilcode.util.Utils
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CuUploadTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Synchronized because the server's handler threads add to it while the test thread reads it.
     */
    private val queries = Collections.synchronizedList(mutableListOf<String>())

    /** An upload asks the configured token service for a token (project, typed file key); a token reply
     * without tokens fails the upload, as does a failing service (the queue then moves on); a missing file fails at once. */
    @Test
    fun uploadAsksForTokenAndReportsFailures() {
        // The five replies are used in order: an empty token list, two 500s for audio and video,
        // and two 403s for the UploadFileUtils image and video uploads.
        val replies = ArrayDeque(listOf(200 to """{"bucket":"b","bucket_url":"https://cdn.example/","internal_upload_url":"","tokens":[],"upload_url":""}""", 500 to "{}", 500 to "{}", 403 to "{}", 403 to "{}"))
        // Port 0 lets the system pick a free port, which the config then reads back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 4).apply {
            createContext("/cdn/qi-niu/tokens/uploading") { ex ->
                queries += ex.requestURI.rawQuery
                // The lock ensures that two requests handled at the same time never take the same
                // reply.
                val (code, body) = synchronized(replies) { replies.removeFirst() }
                // The length counts chars, which equals the byte count only because every body
                // here is ASCII.
                ex.sendResponseHeaders(code, body.length.toLong()); ex.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        try {
            // Must run before CuUpload is built.
            Utils.init(app) // as MainApplication
            CuUploadConfig.Builder().setBaseUrl("http://127.0.0.1:${server.address.port}/").setProjectName("lunar").build()
            val results = Collections.synchronizedList(mutableListOf<String>())
            val listener = object : UploadListener {
                override fun uploadFailure() { results += "failure" }
                override fun uploadSuccess(result: String) { results += "success $result" }
            }
            val upload = CuUpload()
            // The file is written first so that it exists; its ten zero bytes are never read by
            // the server.
            upload.uploadImage(File(app.filesDir, "avatar.png").apply { writeBytes(ByteArray(10)) }, listener)
            upload.uploadImage(null, listener)
            val end = System.currentTimeMillis() + 10_000
            // Idling the main looper lets callbacks posted to the main thread run between polls.
            while (results.size < 2 && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertEquals(listOf("failure", "failure"), results.toList())
            // A single query shows that the null file failed without any request to the service.
            assertEquals(1, queries.size)
            val query = java.net.URLDecoder.decode(queries[0], "UTF-8")
            // Either parameter order is accepted, since the query's order is not fixed.
            assertTrue(query, Regex("(projectName=lunar&filePaths=|filePaths=Image/\\d+\\.png&projectName=lunar)").containsMatchIn(query))
            assertTrue(query, Regex("filePaths=Image/\\d+\\.png").containsMatchIn(query))

            results.clear()
            upload.uploadAudio(File(app.filesDir, "voice.mp3").apply { writeBytes(ByteArray(10)) }, listener)
            upload.uploadVideo(File(app.filesDir, "work.mp4").apply { writeBytes(ByteArray(10)) }, listener)
            val end2 = System.currentTimeMillis() + 10_000
            while (results.size < 2 && System.currentTimeMillis() < end2) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertEquals(listOf("failure", "failure"), results.toList())
            // Audio and video take queries[1] and queries[2], which holds only if requests leave
            // in the order they were queued.
            assertTrue(java.net.URLDecoder.decode(queries[1], "UTF-8").contains("filePaths=Audio/"))
            assertTrue(java.net.URLDecoder.decode(queries[2], "UTF-8").contains("filePaths=Video/"))

            // the per-caller utils (VideoPunchUploadHandle, UploadFileViewV2Model) report a refused token with its reason
            val failures = Collections.synchronizedList(mutableListOf<String>())
            UploadFileUtils.createUploadFileUtils().apply {
                setUploadZipListener(object : UploadFileUtils.IUploadV2Listener {
                    override fun uploadSuccess(result: String) { failures += "success" }
                    override fun uploadProgressChange(precent: Int) {}
                    override fun onUploadFail(fail: cn.melberix.cuupload.interfaces.IUploadFail) { failures += fail.message }
                    override fun uploadSpeedChange(speed: Long) {}
                })
                uploadImage(File(app.filesDir, "photo.jpg").apply { writeBytes(ByteArray(10)) }) {}
            }
            val end3 = System.currentTimeMillis() + 10_000
            // Only the list is polled here, with no looper idling.
            while (failures.isEmpty() && System.currentTimeMillis() < end3) Thread.sleep(20)
            // The assertion expects the 403's status reason phrase as the failure message.
            assertEquals(listOf("Forbidden"), failures.toList())

            // a video upload's refused token reaches IUploadListener.onUploadFail with its reason (UploadFileViewV2Model)
            failures.clear()
            UploadFileUtils.createUploadFileUtils().apply {
                setUploadListener(object : UploadFileUtils.IUploadListener {
                    override fun uploadVideoProgressChange(progress: Int) {}
                    override fun uploadVideoSuccess(url: String) { failures += "success" }
                    override fun onUploadFail(fail: cn.melberix.cuupload.interfaces.IUploadFail) { failures += "video ${fail.message}" }
                })
                uploadVideo(File(app.filesDir, "punch.mp4").apply { writeBytes(ByteArray(10)) })
            }
            val end4 = System.currentTimeMillis() + 10_000
            while (failures.isEmpty() && System.currentTimeMillis() < end4) Thread.sleep(20)
            assertEquals(listOf("video Forbidden"), failures.toList())
        } finally {
            // Stopped with no delay in finally, so the server closes even when an assertion fails.
            server.stop(0)
        }
    }
}
