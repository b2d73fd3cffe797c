/*
 * Records a synthetic tone through CuAudioRecorder and plays the result with CuAudioPlayer, both
 * under Robolectric shadows. Recording runs off the main thread, so the test sleeps in real time
 * and polls with idleUntil until the listener reports a file or an error. Playback uses
 * ShadowMediaPlayer media info registered for the path, and its callbacks arrive as the main
 * looper advances.
 */
package cn.melberix.cuaudio

import android.Manifest
import android.app.Application
import android.media.MediaPlayer
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CuAudioRecorderTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Alternates advancing the main looper by 20 ms with a real 10 ms sleep, so both posted
     * callbacks and background threads make progress. It stops when cond holds or after 15 seconds
     * of wall time; it never fails on a timeout itself, and the assertions after it do.
     */
    private fun idleUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10)
        }
    }

    /** A recording (default MP3) with a pause in it ends in an MP3 file, which the audio player plays to the end. */
    @Test
    fun recordsMp3AndPlaysIt() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        var phase = 0.0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                // Fills the buffer with a sine tone of amplitude 9000, stepping the phase as for
                // 440 Hz at 8000 samples a second. It then sleeps as long as that many samples
                // last, so 1600 shorts take 200 ms.
                for (i in 0 until sizeInShorts) { audioData[offsetInShorts + i] = (Math.sin(phase) * 9000).toInt().toShort(); phase += 2 * Math.PI * 440 / 8000 }
                Thread.sleep(sizeInShorts * 1000L / 8000)
                return sizeInShorts
            }
        })
        val recorder = CuAudioRecorder(app)
        var file: File? = null
        val errors = mutableListOf<String>()
        recorder.setAudioRecorderListener(object : CuAudioRecorderListener {
            override fun recordFinally(f: File?) { file = f }
            override fun recordError(message: String) { errors += message }
        })
        assertTrue(recorder.startRecord())
        assertFalse("a second start while recording is refused", recorder.startRecord())
        // The sleeps are real time, so the recorder's thread reads audio both before the pause and
        // again after the resume.
        Thread.sleep(300)
        recorder.pauseRecord()
        Thread.sleep(100)
        recorder.resumeRecord()
        Thread.sleep(300)
        recorder.stopRecord()
        idleUntil { file != null || errors.isNotEmpty() }
        assertEquals(listOf<String>(), errors)
        val mp3 = file!!
        assertTrue(mp3.name.startsWith("Melberix_") && mp3.name.endsWith(".mp3"))
        val bytes = mp3.readBytes()
        // An MPEG audio frame starts with eleven set sync bits: all of the first byte and the top
        // three bits of the second.
        assertTrue("MP3 frame sync", bytes.size > 400 && bytes[0] == 0xFF.toByte() && (bytes[1].toInt() and 0xE0) == 0xE0)

        // The shadow player needs media info for the path; here the clip lasts 600 ms after a 10
        // ms prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.path), ShadowMediaPlayer.MediaInfo(600, 10))
        val player = CuAudioPlayer()
        var completed = 0
        player.setPlayerListener(object : CuAudioPlayerListener {
            override fun playingComplete() { completed++ }
            override fun playingError(message: String) { errors += message }
        })
        player.play(mp3.path)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(player.isPlaying)
        idleUntil { completed > 0 }
        assertEquals(1, completed)
        assertFalse(player.isPlaying)
    }

    /** An error during playback reaches playingError once and no completion follows. */
    @Test
    fun playbackErrorReportsError() {
        val path = File(app.filesDir, "broken.mp3").path
        // The error is scheduled 100 ms into the 600 ms clip, so playback stops before it could
        // complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(600, 10).apply {
            scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        })
        val messages = mutableListOf<String>()
        CuAudioPlayer().apply {
            setPlayerListener(object : CuAudioPlayerListener {
                override fun playingComplete() { messages += "complete" }
                override fun playingError(message: String) { messages += message }
            })
            play(path)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(listOf("播放出现异常"), messages)
    }
}
