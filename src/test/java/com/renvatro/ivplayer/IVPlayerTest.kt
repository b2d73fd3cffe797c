/*
 * Drives IVPlayer under Robolectric against a local MockWebServer that serves an interactive-video
 * JSON protocol and a generated WAV clip. The listener records state names and event ids, and
 * idleUntil advances the main looper until a condition holds, failing after 15 s with the states
 * seen so far. One test checks that a passive pause event at 0 ms holds playback in "readied"
 * until play() is called. The other checks that a 404 for the protocol gives a single "error"
 * state.
 */
package com.renvatro.ivplayer

import android.app.Activity
import android.os.Looper
import com.renvatro.comment.model.EventCallback
import com.renvatro.comment.model.PlayerCtrlAction
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IVPlayerTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    /** 1 s of 8 kHz mono 16-bit PCM in a WAV container */
    private fun wav(samples: Int = 8000): ByteArray = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(samples * 2).array()

    private val states = ArrayList<String?>()
    private val callbacks = ArrayList<String?>()
    private val listener = object : IVPlayerListener {
        override fun onCustomNotify(msg: String?) {}
        override fun onPlayerCtrlStatusChanged(value: String?) {}
        override fun onViewClick(viewName: String?) {}
        override fun onEventCallback(event: EventCallback?) { callbacks += event?.event_id }
        override fun onPlayerCtrlActionCallback(action: PlayerCtrlAction?) {}
        override fun onStateChanged(state: String?) { states += state }
        override fun onError(error: String?) {}
    }

    private fun idleUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out; states $states" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The real sleep between looper steps gives work on other threads, such as the mock
            // server's responses, time to progress.
            Thread.sleep(2)
        }
    }

    // course step CSRenvaTroStepFragment: loadIVideo(materialUrl), autoplay; a passive event at the start holds the video
    @Test
    fun passiveEventHoldsTheVideoUntilPlayIsCalledThenItPlaysToTheEnd() {
        server.dispatcher = object : Dispatcher() {
            // The first request fetches the protocol, whose video_url points back at this server;
            // every other path is answered with the WAV clip.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/iv.json" -> MockResponse().setBody("""{"video_url":"${server.url("/v.wav")}","events":[
                    {"event_id":"stop1","type":"passive","start_time":0,"feature":{"choice":"pause"}}]}""")
                else -> MockResponse().setHeader("Content-Type", "audio/wav").setBody(Buffer().write(wav()))
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val player = IVPlayer(Robolectric.buildActivity(Activity::class.java).setup().get())
        player.enablePlayerCtrl(true)
        player.loadIVideo(server.url("/iv.json").toString(), listener)
        player.setAutoPlay(true)

        idleUntil { "readied" in states }
        // A further 500 ms of looper time after readied would expose any premature playback. The
        // position must still be 0, and stop1 must have fired exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("stop1"), callbacks)
        assertEquals(0L, player.currentPosition)
        assertEquals("readied", player.status)

        player.play()
        idleUntil { player.status == "ended" }
        assertEquals(listOf("stop1"), callbacks)
        // Buffering reports are filtered out, so only the order readied, playing, ended is pinned
        // down, however many buffering states occur.
        assertEquals(listOf("readied", "playing", "ended"), states.filter { it != "buffering" })
        player.release()
    }

    @Test
    fun unreadableProtocolIsReportedAsAnError() {
        server.enqueue(MockResponse().setResponseCode(404))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        IVPlayer(Robolectric.buildActivity(Activity::class.java).setup().get()).loadIVideo(server.url("/iv.json").toString(), listener)
        idleUntil { states.isNotEmpty() }
        assertEquals(listOf("error"), states)
    }
}
