/*
 * Singleton that owns one SoftSynthesizer and its Receiver for live notes, plus a map from play
 * ids to Sequencers for file playback. init(context) opens the synth with the bundled sf2
 * soundbank. The play methods call the private init, which loads no soundbank, when no synth
 * exists yet. Because init(context) returns early once a synth is open, it must run first to get
 * those instruments. Single notes go straight to the receiver, and a note-off is posted to the
 * MIDI thread pool after a sleep. Each file play gets its own sequencer, keyed by play id. The
 * companion object adds parsing, writing, activity launch and instance access.
 */
package com.melberix.midi

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.melberix.midi.javax.CMMidiEvent
import com.melberix.midi.javax.CMMidiFile
import com.melberix.midi.javax.CMMidiTrack
import com.melberix.midi.javax.MidiSystem
import com.melberix.midi.javax.Receiver
import com.melberix.midi.javax.Sequencer
import com.melberix.midi.javax.ShortMessageCM
import com.melberix.midi.javax.io.StandardMidiFileWriter
import com.melberix.midi.sun.SF2Soundbank
import com.melberix.midi.sun.SoftSynthesizer
import com.melberix.midi.util.MidiFileUtil
import com.melberix.midi.util.MidiThreadPoolUtil
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * midi播放管理帮助类
 */
class CMMidiHelper private constructor() {
    /**
     * The instance is created when SingletonHolder is first accessed, which happens on the first
     * getInstance call.
     */
    private object SingletonHolder {
        val instance = CMMidiHelper()
    }

    /**
     * 播放相关
     */
    private var synth: SoftSynthesizer? = null
    /**
     * Null until an init opens the synth. playSingleNote and stopAll send note messages through it
     * directly.
     */
    private var recv: Receiver? = null
    /**
     * Maps each play id to its sequencer. initPalyer creates the map empty, and a repeated play id
     * replaces its entry.
     */
    private var sequencers: HashMap<String, Sequencer>? = null
    private fun init() {
        // Runs before the synth check, so existing sequencers are stopped and cleared even when
        // the synth is already open and init returns early.
        initPalyer()
        if (synth != null) return
        try {
            // synth is assigned only after open() returns. If open throws, synth stays null and
            // the next play call tries init again.
            synth = SoftSynthesizer().also {
                it.open()
            }
            recv = synth!!.receiver
            MidiSystem.addSynthesizer(synth!!)
            MidiSystem.addMidiDevice(synth!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载sf2音源
     */
    fun init(context: Context) {
        initPalyer()
        if (synth != null) return
        try {
            synth = SoftSynthesizer().also {
                it.open()
            }
            recv = synth!!.receiver
            // The soundbank is read from assets, and use closes the stream once SF2Soundbank has
            // been built.
            val soudfont = context.applicationContext.assets.open("midi_default.sf2").use { inputStream ->
                SF2Soundbank(inputStream)
            }
            synth!!.loadAllInstruments(soudfont)
            MidiSystem.addSynthesizer(synth!!)
            MidiSystem.addMidiDevice(synth!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Stops, closes and removes every sequencer, or creates the map on the first call. Either way
     * sequencers is non-null afterward.
     */
    private fun initPalyer() {
        sequencers?.let {
            it.forEach { entry ->
                entry.value.stop()
                entry.value.close()
            }
            it.clear()
        }
            ?: run {
                sequencers = HashMap()
            }
    }

    fun stopAll() {
        recv?.let {
            // Sends a note-off (command 128, velocity 127) for notes 30 through 90 on channel 1.
            // That is 61 messages, and notes outside that range are not released.
            for (i in 30..90) { //先停止钢琴通道1的所有声音
                val shortMessage = ShortMessageCM()
                shortMessage.setMessage(128, 1, i, 127)
                it.send(shortMessage, -1)
            }
            // The same 61 note-offs are sent on channel 0. Other channels get none.
            for (i in 30..90) { //先停止钢琴通道0的所有声音
                val shortMessage = ShortMessageCM()
                shortMessage.setMessage(128, 0, i, 127)
                it.send(shortMessage, -1)
            }
        }

        sequencers?.let {
            it.forEach { entry ->
                entry.value.stop()
                entry.value.close()
            }
            it.clear()
        }
            ?: run {
                sequencers = HashMap()
            }
    }

    /**
     * Any exception, such as an unknown playId or a null map, is swallowed and gives false.
     */
    fun isRuning(playId: String): Boolean {
        try {
            return sequencers!![playId]!!.isRunning
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Returns 0 when playId has no sequencer or the map is still null.
     */
    fun getTotalDuration(playId: String): Long {
        try {
            return sequencers!![playId]!!.totalDuration
        } catch (e: Exception) {
        }
        return 0
    }

    fun getCurrentDuration(playId: String): Long {
        try {
            return sequencers!![playId]!!.currentDuration
        } catch (e: Exception) {
        }
        return 0
    }

    /**
     * 单音符播放
     *
     * @param channel   通道 0-15 0是钢琴声音
     * @param scale     根据Midi Note Numbers
     * @param duration  毫秒
     * @param autoPress 是否need自动停止上一个单音符
     */
    fun playSingleNote(channel: Int, scale: Int, velocity: Int, autoPress: Boolean, duration: Long) {
        // Lazily opens the synth without a soundbank if neither init has run.
        if (synth == null) {
            init()
        }
        // autoPress releases notes 30–90 on channels 0 and 1 and stops every sequencer before the
        // new note sounds.
        if (autoPress) {
            stopAll()
        }
        var shortMessage = ShortMessageCM()
        // Command 144 is note-on. For example, channel 0, scale 60 and velocity 100 starts middle
        // C now, and the posted task later sends 128 for the same channel and note.
        shortMessage.setMessage(144, channel, scale, velocity)
        recv!!.send(shortMessage, -1)
        // The sleep runs on a pool thread, so the caller is not blocked. stopAll does not cancel
        // this pending note-off.
        MidiThreadPoolUtil.post {
            // 延迟一段时间后，关闭它
            Thread.sleep(duration)
            shortMessage = ShortMessageCM()
            shortMessage.setMessage(128, channel, scale, 127)
            recv!!.send(shortMessage, -1)
        }
    }

    /**
     * 播放midi文件
     * @param playId
     * @param midiFile
     */
    fun playMidiFile(playId: String, midiFile: File, stopPre: Boolean) {
        if (synth == null) {
            init()
        }
        if (stopPre) {
            stopAll()
        }
        try {
            // A parse failure lands in the catch before any sequencer is created or stored.
            val seq = MidiSystem.getSequence(midiFile)
            val sequencer = MidiSystem.getSequencer()
            // The sequencer is stored before open. A sequencer already under this playId is
            // stopped and closed when it is replaced.
            sequencers!!.put(playId, sequencer)?.let {
                it.stop()
                it.close()
            }
            sequencer.open()
            sequencer.sequence = seq
            // start is skipped only if the sequencer already reports that it is running.
            if (!sequencer.isRunning) {
                sequencer.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 切换电钢琴音色
     *
     * @param channel
     * @param program
     */
    fun changeProgram(channel: Int, program: Int) {
        if (synth == null) {
            init()
        }
        // channel indexes synth.channels directly. A value outside that array throws, and nothing
        // here catches it.
        synth!!.channels[channel].programChange(program)
    }

    /**
     * 切换对应通道的节奏
     */
    fun changeMsbAndLsb(channel: Int, msb: Int, lsb: Int) {
        if (synth == null) {
            init()
        }
        // Controller 0 is bank select MSB and controller 32 is bank select LSB in the MIDI
        // standard.
        synth!!.channels[channel].controlChange(0, msb)
        synth!!.channels[channel].controlChange(32, lsb)
    }

    /**
     * 播放Midi文件
     * @param playId 播放标识
     * @param cmMidiFile Midi类
     * @param stopPre 是否停止其他
     */
    fun playMidiFile(playId: String, cmMidiFile: CMMidiFile, stopPre: Boolean) {
        if (synth == null) {
            init()
        }
        if (stopPre) {
            stopAll()
        }
        try {
            val sequencer = MidiSystem.getSequencer()
            // Same replacement rule as the File overload: an older sequencer under playId is
            // stopped and closed.
            sequencers!!.put(playId, sequencer)?.let {
                it.stop()
                it.close()
            }
            sequencer.open()
            // No parsing happens here. The passed CMMidiFile is set as the sequence as given.
            sequencer.sequence = cmMidiFile
            if (!sequencer.isRunning) {
                sequencer.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only stops notes and sequencers. synth and recv stay assigned, so later calls reuse them
     * without re-init.
     */
    fun destroy() {
        stopAll()
    }

    companion object {
        @JvmStatic
        fun startCreateEditor(
            activity: Activity, filePath: String, exitName: String,
            categoryId: Int,
            uuid: String,
        ) {
            MidiPlayerActivity.startCreateMidi(activity, filePath, exitName, categoryId, uuid)
        }
        @JvmStatic
        fun startEditorMidi(
            activity: Activity,
            midiName: String,
            midiFilePath: String,
            exitName: String,
            categoryId: Int,
            uuid: String,
        ) {
            MidiPlayerActivity.startEditorMidi(activity, midiName, midiFilePath, exitName, categoryId, uuid)
        }

        /**
         * 从输入流解析 Midi 文件
         * @param inputStream
         * @return 解析失败时为 null
         */
        @JvmStatic
        fun parseMidiFile(inputStream: InputStream?): CMMidiFile? {
            var sequence: CMMidiFile? = null
            try {
                // A null stream throws at !! and is caught, so null input also returns null.
                sequence = MidiSystem.getSequence(inputStream!!)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return sequence
        }

        /**
         * 从文件路径解析 Midi 文件
         * @param filePath
         * @return 解析失败时为 null
         */
        fun parseMidiFile(filePath: String?): CMMidiFile? {
            var sequence: CMMidiFile? = null
            try {
                // use closes the stream whether parsing succeeds or throws. A null path makes the
                // File constructor throw, which is caught and returns null.
                sequence = FileInputStream(File(filePath)).use { MidiSystem.getSequence(it) }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return sequence
        }

        /**
         * 私有标准Midi文件写文件接口
         * @param cmMidiFile 自定义Midi类
         * @param filePath 文件路径
         */
        fun writeMidiFile(cmMidiFile: CMMidiFile?, filePath: String?) {
            try {
                // A null or empty path, or a null file, writes nothing. Errors while creating or
                // writing are printed, not thrown.
                if (!TextUtils.isEmpty(filePath) && cmMidiFile != null) {
                    val newFile = MidiFileUtil.createNewFile(filePath)
                    val writer = StandardMidiFileWriter()
                    writer.write(cmMidiFile, newFile)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun getInstance(): CMMidiHelper {
            return SingletonHolder.instance
        }
    }

    /**
     * Repeats accompanyTrack until it covers tick and moves every short message to channel. Events
     * at or after tick are dropped, and notes still held at tick get a note-off there.
     */
    fun getAccompanyTrack(accompanyTrack: CMMidiTrack, tick: Long, channel: Int): CMMidiTrack {
        // 计算单个伴奏的time
        val aTrack = CMMidiTrack()
        val accompanyLength: Long = accompanyTrack.trackMaxTick

        //一个伴奏的长度
        val repeats = tick / accompanyTrack.trackMaxTick
        if (repeats > 0) {
            for (i in 0..repeats) {
                aTrack.addTrackNote(accompanyTrack, accompanyLength * i)
            }
        } else {
            // When tick is shorter than one accompaniment, the original event objects are added
            // once. The channel change below therefore also alters accompanyTrack's own messages.
            aTrack.events.addAll(accompanyTrack.events)
        }
        // 过滤超出的We
        val trackMessage: MutableMap<Int, MutableList<ShortMessageCM>> = LinkedHashMap()
        val events: MutableList<CMMidiEvent> = java.util.ArrayList<CMMidiEvent>()
        // Only ShortMessageCM events are copied to events. Any other message type is dropped from
        // the result.
        for (event in aTrack.events) {
            val eTick = event.tick
            val message = event.message
            // 设置为旋律对应的通道
            if (message is ShortMessageCM) {
                message.setMessage(
                    message.command,
                    channel,
                    message.data1,
                    message.data2
                )
                // A note-on before tick is kept and queued under its note number, so a later
                // note-off for that number can close it.
                if (message.command == 144 /* 按下 */) {
                    if (eTick < tick) {
                        val code = message.data1
                        events.add(event)
                        if (trackMessage.get(code) != null) {
                            trackMessage[code]!!.add(message)
                        } else {
                            val list: MutableList<ShortMessageCM> = java.util.ArrayList<ShortMessageCM>()
                            list.add(message)
                            trackMessage[code] = list
                        }
                    }
                } else if (message.command == 128 /* 抬起 */) {
                    if (eTick < tick) {
                        val code = message.data1
                        events.add(event)
                        val cmm = trackMessage[code]
                        if (cmm != null) {
                            // A note-off removes the oldest queued note-on for its number. A
                            // note-off with nothing queued is still kept.
                            cmm.removeAt(0)
                        }
                    }
                }
            }
        }
        // Every note-on left in a queue gets a note-off at exactly tick. For example, a note-on at
        // 950 whose note-off at 1020 was dropped ends at 1000.
        for ((_, value) in trackMessage.entries) {
            // 未闭合的Node补全
            if (value.size > 0) {
                for (message in value) {
                    val last = ShortMessageCM()
                    last.setMessage(
                        128,
                        message.channel,
                        message.data1,
                        message.data2
                    )
                    events.add(CMMidiEvent(last, tick))
                }
            }
        }
        // The filtered list replaces aTrack's events in iteration order, with the added closing
        // note-offs last.
        aTrack.events.clear()
        aTrack.events.addAll(events)
        return aTrack
    }
}
