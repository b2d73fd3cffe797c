/*
 * Robolectric tests play media through CMVideoView, which is wired to a StandardVideoController
 * holding error, complete and prepare components. They check the sequence of play states, the
 * listener callbacks and which component ends up visible. wav() writes a short generated tone so
 * playback needs no real video. videoView() builds the view and records every play state in order.
 * waitFor() steps the main looper and sleeps for short real intervals until a condition holds,
 * because decoding goes on outside the main looper.
 */
package cn.melberix.mediaplayer

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.listener.SimpleVideoPlayListener
import cn.melberix.mediaplayer.ui.StandardVideoController
import cn.melberix.mediaplayer.ui.component.CompleteView
import cn.melberix.mediaplayer.ui.component.ErrorView
import cn.melberix.mediaplayer.ui.component.PrepareView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CMVideoViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** A 0.3 s 8 kHz mono 16-bit WAV (a tone) the player can decode without a platform codec. */
    private fun wav(file: File): File {
        // 2400 samples at 8000 Hz give 0.3 s of audio.
        val samples = 2400
        val pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // A 440 Hz sine with amplitude 8000, well inside the signed 16-bit range of ±32767.
        for (i in 0 until samples) pcm.putShort((Math.sin(i * 2 * Math.PI * 440 / 8000) * 8000).toInt().toShort())
        val out = ByteArrayOutputStream()
        val h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        // Standard 44-byte PCM header. The RIFF size is 36 + 4800 = 4836. The fmt chunk is 16
        // bytes: format 1, 1 channel, 8000 Hz, byte rate 8000 × 2 = 16000, block align 2, 16 bits.
        // The data size is 4800.
        h.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray()).put("fmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        // The header comes first, then the samples, so the data begins at byte 44.
        out.write(h.array()); out.write(pcm.array())
        return file.apply { writeBytes(out.toByteArray()) }
    }

    /**
     * Assigned in videoView(), so reading either field before that call throws.
     */
    private lateinit var completeView: CompleteView
    private lateinit var errorView: ErrorView

    private fun videoView(): Pair<CMVideoView, MutableList<Int>> {
        completeView = CompleteView(activity)
        errorView = ErrorView(activity)
        // as VideoDetailActivity / VideoPreviewView build it
        val videoView = CMVideoView(activity)
        val controller = StandardVideoController(activity).apply {
            addControlComponent(errorView, completeView, PrepareView(activity).apply { isShowBackButton(false) })
            setCanChangePosition(true)
            setEnableInNormal(true)
        }
        videoView.setVideoController(controller)
        activity.setContentView(videoView)
        // Every state change is appended, repeats included, so the tests can apply distinct() to
        // get the first-seen order.
        val states = mutableListOf<Int>()
        videoView.addOnStateChangeListener(object : CMVideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) { states += playState }
        })
        return videoView to states
    }

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        // On timeout the loop simply ends without failing; the assertions that follow report the
        // problem.
        while (!cond() && System.currentTimeMillis() < end) {
            // idleFor moves Robolectric's clock forward 10 ms and runs what is due; the real sleep
            // lets the player's own threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10)); Thread.sleep(5)
        }
    }

    /** A local file plays through the video view to completion; the complete view then shows. */
    @Test
    fun localFilePlaysToCompletion() {
        val (videoView, states) = videoView()
        var completed = 0
        videoView.setOnVideoPlayerListener(object : SimpleVideoPlayListener() {
            override fun onComplete() { completed++ }
        })
        videoView.setUrl(Uri.fromFile(wav(File(activity.filesDir, "tone.wav"))).toString())
        videoView.start()
        // Waiting for either end state means a playback error ends the wait at once instead of
        // after the full 15 s.
        waitFor { CMVideoView.STATE_PLAYBACK_COMPLETED in states || CMVideoView.STATE_ERROR in states }
        // distinct() keeps the first occurrence of each state in order, so repeated callbacks do
        // not affect the comparison.
        assertEquals(listOf(CMVideoView.STATE_PREPARING, CMVideoView.STATE_PREPARED, CMVideoView.STATE_PLAYING,
            CMVideoView.STATE_PLAYBACK_COMPLETED), states.distinct())
        assertEquals(1, completed)
        assertEquals(View.VISIBLE, completeView.visibility)
        assertEquals(View.GONE, errorView.visibility)
    }

    /** A missing file ends in the error state, shows the error view and reports the error. */
    @Test
    fun missingFileShowsError() {
        val (videoView, states) = videoView()
        var error: String? = null
        videoView.setOnVideoPlayerListener(object : SimpleVideoPlayListener() {
            override fun onPlayError(message: String, code: Int) { error = message }
        })
        // The file is never created, so preparation has to fail.
        videoView.setUrl(Uri.fromFile(File(activity.filesDir, "none.mp4")).toString())
        videoView.start()
        waitFor { CMVideoView.STATE_ERROR in states }
        assertEquals(CMVideoView.STATE_ERROR, videoView.currentPlayState)
        // The error must reach both the listener's message and the view's renderErrorThrowable.
        assertTrue(error != null && videoView.renderErrorThrowable != null)
        assertEquals(View.VISIBLE, errorView.visibility)
        videoView.release()
        // release() takes the view from the error state back to idle.
        assertEquals(CMVideoView.STATE_IDLE, videoView.currentPlayState)
    }
}
