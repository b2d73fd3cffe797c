/*
 * Tests JdcrWebSocketManager against a MockWebServer that upgrades to a WebSocket handled by the
 * echo listener. The singleton is created in setUp with the server URL switched from http to ws,
 * and destroyed in tearDown. connectConnection gives a JdcrWsConnection whose events flow yields
 * Open, messages and Closed; the test sends and closes on it. connect runs until the socket ends,
 * passing each message and the open session to callbacks. A refused upgrade must be a ConnectError
 * from both.
 */
package com.taltaria.jdcrwebsocket

import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrwebsocket.data.JdcrWsConnection
import com.taltaria.jdcrwebsocket.data.WsEvent
import com.taltaria.jdcrwebsocket.data.WsMessage
import io.ktor.websocket.Frame
import java.net.InetAddress
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class JdcrWebSocketManagerTest {
    private val server = MockWebServer()
    private lateinit var ws: JdcrWebSocketManager

    /** Echoes text as "echo:<text>" and binary as is; text "bye" makes the server close with 1001. */
    private val echo = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            if (text == "bye") webSocket.close(1001, "going away") else webSocket.send("echo:$text")
        }
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) { webSocket.send(bytes) }
        // Answering onClosing with close completes the close handshake, so the client sees the
        // socket finish.
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(code, reason) }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = Unit
    }

    @Before
    fun setUp() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ws = JdcrWebSocketManager.initInstance(baseUrl = server.url("/").toString().replace("http", "ws"))
    }

    @After
    fun tearDown() {
        JdcrWebSocketManager.instance().destroyClient()
        server.shutdown()
    }

    // The audio socket as AIChatStreamManager.connectAudio uses it: connect, send, receive, close
    @Test
    fun connectSendReceiveClose() = runBlocking {
        server.enqueue(MockResponse().withWebSocketUpgrade(echo))
        val connection: JdcrWsConnection = (JdcrWebSocketManager.instance().connectConnection("ws/increment/bidi?access_token=t") as JdcrHttpResult.Success).data
        connection.configureHeartbeat(timeoutMs = -1)
        val events = mutableListOf<WsEvent>()
        withTimeout(10_000) {
            // collect returns once the events flow completes after Closed, and withTimeout fails
            // the test if it never does. Hello is sent on Open, and the first echoed Text makes
            // the client close.
            connection.events.collect { result ->
                val event = (result as JdcrHttpResult.Success).data
                events += event
                when (event) {
                    WsEvent.Open -> assertEquals(JdcrHttpResult.Success(Unit), connection.sendText("hello"))
                    is WsEvent.Text -> connection.close()
                    else -> Unit
                }
            }
        }
        // A client close without a reason arrives as Closed with an empty reason and code 1000,
        // the normal-closure code.
        assertEquals(listOf(WsEvent.Open, WsEvent.Text("echo:hello"), WsEvent.Closed("", 1000)), events)
        assertTrue((events.last() as WsEvent.Closed).isNormal())
        assertEquals("/ws/increment/bidi?access_token=t", server.takeRequest().path)
        // a send after the close fails as a closed socket
        assertTrue(connection.sendText("late") is JdcrHttpResult.Failure.LocalError.WsClosed)
    }

    // the TTS socket as CTWSManager.connect uses it: the session from onOpen sends, messages come back
    @Test
    fun connectDeliversMessagesUntilServerCloses() = runBlocking {
        server.enqueue(MockResponse().withWebSocketUpgrade(echo))
        val received = mutableListOf<Any>()
        val result = withTimeout(10_000) {
            // The server returns the binary frame as is and "a" as echo:a, then closes on bye with
            // 1001. bye itself produces no message, so exactly two are received and connect still
            // returns Success.
            ws.connect(server.url("/tts").toString().replace("http", "ws"), {}, { received += it }, { session ->
                launch {
                    session.send(Frame.Binary(true, byteArrayOf(1, 2, 3)))
                    session.send(Frame.Text("a"))
                    session.send(Frame.Text("bye"))
                }
            })
        }
        assertEquals(JdcrHttpResult.Success(Unit), result)
        assertArrayEquals(byteArrayOf(1, 2, 3), (received[0] as WsMessage.Binary).data)
        assertEquals(WsMessage.Text("echo:a"), received[1])
        assertEquals(2, received.size)
    }

    @Test
    fun refusedHandshakeIsConnectError() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(403).setBody("forbidden"))
        // A 403 or 404 answer to the upgrade is a ConnectError, and the open callback never runs.
        assertTrue(ws.connectConnection("ws/x") is JdcrHttpResult.Failure.ConnectError)
        server.enqueue(MockResponse().setResponseCode(404))
        var opened = false
        assertTrue(ws.connect("ws/y", {}, {}, { opened = true }) is JdcrHttpResult.Failure.ConnectError)
        assertEquals(false, opened)
    }
}
