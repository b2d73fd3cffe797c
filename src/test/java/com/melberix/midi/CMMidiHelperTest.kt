/*
 * Exercises the MIDI helper under Robolectric: synthesizer playback observed through the shadowed
 * AudioTrack, writing and parsing standard MIDI files, tiling an accompaniment pattern, and the
 * editor activity that names and saves files. Most tests share the melody fixture, and notes
 * flattens a file into comparable strings, so round trips and editor saves are checked by note
 * events rather than by bytes. The helper is one instance reached through getInstance.
 */
package com.melberix.midi

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.melberix.midi.bean.MidiMaterialBean
import com.melberix.midi.javax.CMMidiFile
import com.melberix.midi.javax.MetaMessageCM
import com.melberix.midi.javax.ShortMessageCM
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import java.io.ByteArrayInputStream
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CMMidiHelperTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Fixture at resolution 480 and tempo 100 on channel 0: key 60 from tick 0 for 480 ticks at
     * velocity 127, then key 64 from tick 480 for 240 ticks at velocity 90, so the last note ends
     * at tick 720.
     */
    private fun melody(): CMMidiFile = CMMidiFile(0f, 480).apply {
        createAndAddTrack().insertTempo(100).insertDefaultTimeSignature().insertChangeProgram(0, 0)
            .insertChangeMsbAndLsb(0, 0, 0).insertNote(0, 60, 127, 0, 480).insertNote(0, 64, 90, 480, 240).trackEnd()
        calcTickLength = 1920
    }

    /**
     * Keeps only channel messages as "tick command channel data1 data2" and drops meta events such
     * as tempo and end of track; in the expected lists 144 is a note-on and 128 a note-off.
     */
    private fun notes(file: CMMidiFile) = file.cmMidiTracks.flatMap { t ->
        t.events.mapNotNull { e -> (e.message as? ShortMessageCM)?.let { "${e.tick} ${it.command} ${it.channel} ${it.data1} ${it.data2}" } }
    }

    /** The app's soundbank loads, a single note and a MIDI file sound through the synthesizer, the file plays for its length. */
    @Test
    fun noteAndFilePlayThroughSynthesizer() {
        val loud = AtomicInteger()
        // Counts audio buffers, not samples: each buffer is read as 16-bit little-endian samples
        // and counts once if any sample exceeds 1000 in magnitude.
        ShadowAudioTrack.addAudioDataListener { _, bytes, _ ->
            val samples = java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer()
            while (samples.hasRemaining()) if (Math.abs(samples.get().toInt()) > 1000) { loud.incrementAndGet(); break }
        }
        val helper = CMMidiHelper.getInstance()
        helper.init(app) // as RobotBcmFragment: loads assets/midi_default.sf2
        helper.playSingleNote(0, 69, 100, true, 300)
        // Rendering may happen asynchronously, so this polls every 20 ms for up to five seconds
        // before asserting.
        val end = System.currentTimeMillis() + 5_000
        while (loud.get() == 0 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("the note was rendered", loud.get() > 0)

        val file = File(app.filesDir, "melody.mid")
        CMMidiHelper.writeMidiFile(melody(), file.path)
        helper.playMidiFile("p1", file, true)
        assertTrue(helper.isRuning("p1"))
        assertEquals(900L, helper.getTotalDuration("p1")) // last event at 720 ticks = 1.5 beats at 100 bpm
        helper.stopAll()
        assertFalse(helper.isRuning("p1"))
        // An id that was never played reports 0 rather than failing.
        assertEquals(0, helper.getTotalDuration("unknown"))
    }

    /** MIDI write/parse round trip keeps resolution, tempo, program and every note event with its tick. */
    @Test
    fun writeParseRoundTrip() {
        val original = melody()
        val path = File(app.filesDir, "midi/round.mid").path
        CMMidiHelper.writeMidiFile(original, path)
        val parsed = CMMidiHelper.parseMidiFile(path)!!
        assertEquals(480, parsed.resolution)
        // 600000 microseconds per quarter note is how MIDI stores the tempo 100 given to
        // insertTempo, since 60000000 / 100 = 600000.
        assertEquals(600_000, parsed.cmMidiTracks[0].trackTempo)
        assertArrayEquals(intArrayOf(0, 0), parsed.cmMidiTracks[0].trackProgram)
        assertEquals(notes(original), notes(parsed))
        val last = parsed.cmMidiTracks[0].events.last().message as MetaMessageCM
        assertEquals(MetaMessageCM.TYPE_END_OF_TRACK, last.type)
        // Bytes without a MIDI header make the stream parser return null instead of throwing.
        assertNull(CMMidiHelper.parseMidiFile(ByteArrayInputStream("not midi".toByteArray())))
    }

    /** A file written with running status and a note-on of velocity 0 (as many editors do) is read correctly. */
    @Test
    fun parsesRunningStatus() {
        val track = byteArrayOf(0, 0x90.toByte(), 60, 100, 0x60, 62, 100, 0x60, 60, 0, 0, 62, 0, 0, 0xFF.toByte(), 0x2F, 0)
        // Assembles a minimal file by hand: a header chunk, then one track chunk whose four-byte
        // length carries track.size only in its last byte, so the track bytes must stay within
        // 255.
        val smf = "MThd".toByteArray() + byteArrayOf(0, 0, 0, 6, 0, 0, 0, 1, 0x01, 0xE0.toByte()) +
            "MTrk".toByteArray() + byteArrayOf(0, 0, 0, track.size.toByte()) + track
        val parsed = CMMidiHelper.parseMidiFile(ByteArrayInputStream(smf))!!
        // The expected list keeps velocity-0 note-ons as command 144 with data2 0 instead of
        // turning them into note-offs, and gives each event its accumulated tick.
        assertEquals(listOf("0 144 0 60 100", "96 144 0 62 100", "192 144 0 60 0", "192 144 0 62 0"), notes(parsed))
    }

    /** Accompaniment tiling: copies of the pattern cover the melody length, moved to the channel, with open notes closed at the end. */
    @Test
    fun accompanimentCoversMelody() {
        val pattern = CMMidiFile(0f, 480).createAndAddTrack().insertNote(9, 36, 100, 0, 300).insertNote(9, 38, 100, 300, 180)
        // Worked example: copies repeat every 480 ticks, starting at 0, 480 and 960 for a
        // 1000-tick melody; the third copy's first note, due to end at 1260, is closed at 1000,
        // its second note would start past 1000 and is left out, and every event moves from
        // channel 9 to channel 3.
        val track = CMMidiHelper.getInstance().getAccompanyTrack(pattern, 1000, 3)
        val events = track.events.map { e -> (e.message as ShortMessageCM).let { "${e.tick} ${it.command} ${it.channel} ${it.data1}" } }
        assertEquals(listOf("0 144 3 36", "300 128 3 36", "300 144 3 38", "480 128 3 38", "480 144 3 36", "780 128 3 36",
            "780 144 3 38", "960 128 3 38", "960 144 3 36", "1000 128 3 36"), events)
    }

    /** Editor: a new MIDI is named in the naming pop (an existing name is refused) and saved to the given path. */
    @Test
    fun editorNamesAndSavesNewMidi() {
        val path = File(app.filesDir, "record/u2.mid").path
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // "song:other" carries the names that already exist, which is why typing "other" below is
        // refused.
        CMMidiHelper.startCreateEditor(host, path, "song:other", 2, "u2") // as MaterialActivity
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(MidiPlayerActivity.REQUEST_CREATE, started.requestCode)
        val editor = Robolectric.buildActivity(MidiPlayerActivity::class.java, started.intent).setup().get()
        editor.findViewById<TextView>(R.id.tv_midi_save)!!.performClick()
        // The click's effects are delivered through the main looper, so it is idled before the
        // naming pop's views are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val edit = editor.window.decorView.findViewById<EditText>(R.id.edit)!!
        edit.setText("other")
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        shadowOf(Looper.getMainLooper()).idle()
        // A refused name shows the notice and keeps the editor open with no result set.
        assertEquals(app.getString(R.string.midi_name_already_exists), editor.window.decorView.findViewById<TextView>(R.id.tv_notice)!!.text)
        assertFalse(editor.isFinishing)

        edit.setText("my song")
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // The result bean carries the 2 and "u2" passed to startCreateEditor, the typed name and
        // "mid".
        assertEquals(MidiMaterialBean(2, "my song", "u2", "mid"), shadowOf(editor).resultIntent.getSerializableExtra("midi_data"))
        // A MIDI header chunk alone is 14 bytes, so a longer file shows track data was written.
        assertTrue(File(path).length() > 14)
    }

    /** Editing a saved MIDI shows its name and notes, and saves the notes back under the same name. */
    @Test
    fun editorReopensSavedMidi() {
        val path = File(app.filesDir, "record/u1.mid").path
        CMMidiHelper.writeMidiFile(melody(), path)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Editing passes the current name "song" apart from the existing-names list; the save
        // click below sets the result at once with no naming step or looper idle.
        CMMidiHelper.startEditorMidi(host, "song", path, "song:other", 1, "u1")
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(MidiPlayerActivity.REQUEST_EDIT, started.requestCode)
        val editor = Robolectric.buildActivity(MidiPlayerActivity::class.java, started.intent).setup().get()
        assertEquals("song", editor.findViewById<TextView>(R.id.tv_midi_name)!!.text.toString())
        editor.findViewById<TextView>(R.id.tv_midi_save)!!.performClick()
        assertEquals(MidiMaterialBean(1, "song", "u1", "mid"), shadowOf(editor).resultIntent.getSerializableExtra("midi_data"))
        val saved = notes(CMMidiHelper.parseMidiFile(path)!!)
        // Only key and velocity are checked, not ticks; the fixture's second note had velocity 90,
        // yet the saved file is expected to hold 127 for both keys.
        assertTrue(saved.any { it.endsWith(" 144 0 60 127") } && saved.any { it.endsWith(" 144 0 64 127") })
    }
}
