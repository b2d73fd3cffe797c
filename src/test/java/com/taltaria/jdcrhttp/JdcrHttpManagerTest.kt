/*
 * Runs the JdcrHttpManager singleton against a MockWebServer whose base URL ends in /api/. The
 * server is created in setUp and torn down in tearDown with destroyClient, so every test gets a
 * new client. Calls return JdcrHttpResult: Success with decoded data, or Failure subtypes for
 * status errors and local serialization errors. The tests cover SSE parsing of a POST stream, JSON
 * get and post, status mapping, and downloads. A download that fails later leaves the earlier file
 * intact and no .tmp file beside it.
 */
package com.taltaria.jdcrhttp

import com.taltaria.jdcrhttp.request.JdcrRequestBuilder
import com.taltaria.jdcrhttp.request.JdcrRequestOptions
import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.response.JdcrSSEEvent
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.io.File
import java.net.InetAddress
import java.nio.file.Files
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class JdcrHttpManagerTest {
    @Serializable
    data class Item(val id: Int, val name: String)

    private val server = MockWebServer()
    private lateinit var http: JdcrHttpManager

    @Before
    fun setUp() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        http = JdcrHttpManager.initInstance(baseUrl = server.url("/api/").toString())
    }

    @After
    fun tearDown() {
        JdcrHttpManager.instance().destroyClient()
        server.shutdown()
    }

    // The AI chat answer stream, opened as AIChatStreamManager.connectAnswer does
    @Test
    fun postSseConnectionParsesEvents() = runBlocking {
        // Per the SSE format, the comment line and its blank line yield no event. The first event
        // carries id, event name and data. The second joins its two data lines with a newline and
        // carries retry 3000, leaving id and event at their defaults.
        server.enqueue(MockResponse().setHeader("Content-Type", "text/event-stream").setBody(
            ": keep-alive\n\nid: 1\nevent: message\ndata: {\"reply\":\"a\"}\n\ndata: line1\ndata: line2\nretry: 3000\n\n"
        ))
        val result = JdcrHttpManager.instance().postSSEConnection("ai/chat/stream?access_token=t") {
            contentType(ContentType.Application.Json)
            setBody(Item(1, "q"))
        }
        val events = (result as JdcrHttpResult.Success).data.events.toList()
        assertEquals(listOf(
            JdcrHttpResult.Success(JdcrSSEEvent("1", "message", "{\"reply\":\"a\"}")),
            JdcrHttpResult.Success(JdcrSSEEvent(data = "line1\nline2", retry = 3000)),
        ), events)
        val request = server.takeRequest()
        assertEquals("POST", request.method)
        // The relative path resolves under the /api/ base, and the query string written into it is
        // kept as is.
        assertEquals("/api/ai/chat/stream?access_token=t", request.path)
        assertTrue(request.getHeader("Accept")!!.startsWith("text/event-stream"))
        assertEquals("{\"id\":1,\"name\":\"q\"}", request.body.readUtf8())
    }

    @Test
    fun getAndPostJson() = runBlocking {
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json").setBody("{\"id\":7,\"name\":\"n\",\"extra\":1}"))
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json").setBody("{\"id\":8,\"name\":\"posted\"}"))
        // The extra field in the response is ignored when decoding. The parameters are appended as
        // ?a=1, as the first recorded path shows.
        assertEquals(JdcrHttpResult.Success(Item(7, "n")), http.get<Item>("items/7", JdcrRequestOptions(parameters = listOf("a" to "1"))))
        val posted = http.post<Item>("/items", JdcrRequestBuilder().jsonBody("{\"name\":\"posted\"}").build())
        assertEquals(JdcrHttpResult.Success(Item(8, "posted")), posted)
        assertEquals("/api/items/7?a=1", server.takeRequest().path)
        val post = server.takeRequest()
        assertEquals("POST", post.method)
        assertTrue(post.getHeader("Content-Type")!!.startsWith("application/json"))
        assertEquals("{\"name\":\"posted\"}", post.body.readUtf8())
    }

    @Test
    fun errorStatusBecomesHttpError() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(404).setBody("no such item"))
        server.enqueue(MockResponse().setResponseCode(500).setBody("down"))
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json").setBody("{\"id\":\"x\"}"))
        // A non-2xx status comes back as HttpError with the code and body text rather than being
        // thrown, and the same holds for the SSE handshake.
        assertEquals(JdcrHttpResult.Failure.HttpError(404, "no such item"), http.get<Item>("items/1"))
        // a failed SSE handshake is a failure result, not a connection
        assertEquals(JdcrHttpResult.Failure.HttpError(500, "down"), http.postSSEConnection("ai/chat/stream"))
        // An id given as a string cannot decode into Int, so the result is
        // LocalError.Serialization.
        assertTrue(http.get<Item>("items/2") is JdcrHttpResult.Failure.LocalError.Serialization)
    }

    @Test
    fun downloadWritesFileAndKeepsOldOnFailure() = runBlocking {
        // A 100000-byte repeating pattern, so any truncation or reordering would break the array
        // comparison.
        val bytes = ByteArray(100_000) { (it % 251).toByte() }
        server.enqueue(MockResponse().setBody(okio.Buffer().write(bytes)))
        server.enqueue(MockResponse().setResponseCode(404))
        val dir = Files.createTempDirectory("jdcr").toFile()
        // The sub folder does not exist yet, so a successful download must create it.
        val target = File(dir, "sub/file.bin")
        assertEquals(JdcrHttpResult.Success(target), http.download("files/a.bin", target))
        assertArrayEquals(bytes, target.readBytes())
        assertTrue(http.download("files/missing", target) is JdcrHttpResult.Failure.HttpError)
        assertArrayEquals(bytes, target.readBytes())
        assertFalse(File(target.path + ".tmp").exists())
        dir.deleteRecursively()
        Unit
    }
}
