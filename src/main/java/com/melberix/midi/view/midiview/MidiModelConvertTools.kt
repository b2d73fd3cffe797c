/*
 * Converts between the MidiView's rows of note models and CMMidiFile objects, in both directions.
 * initSheetList fills midiView.sheetList with 22 pitch rows, from MIDI 84 down to 48, and maps
 * each pitch to its row in sheetIndexMap. changeMode takes out or puts back six rows (codes 83,
 * 77, 71, 65, 59, 53) through difficultSheetList. convert and convertWithRange write each row's
 * notes into one track at 240 ticks per grid step, pad it to a multiple of 1920 ticks, and can add
 * an accompaniment track read from raw resources. convertMidiFile does the reverse: it rebuilds
 * the rows from note-on/off events and returns the tempo, instrument, accompaniment and mode, so
 * row order, sheetIndexMap and difficultSheetList must stay in step.
 */
package com.melberix.midi.view.midiview

import android.graphics.Color
import com.melberix.midi.CMMidiHelper
import com.melberix.midi.R
import com.melberix.midi.bean.InstrumentInfo
import com.melberix.midi.bean.MidiSettingInfo
import com.melberix.midi.javax.CMMidiFile
import com.melberix.midi.javax.CMMidiTrack
import com.melberix.midi.javax.ShortMessageCM

class MidiModelConvertTools(private val midiView: MidiView) {

    /**
     * 音符颜色配置,7种颜色,每个音调对应其16进制颜色
     */
     private val COLLOR_7 = Color.parseColor("#FF81F6")
     /**
      * Index n goes with scale degree n in initSheetList: 1 on every C row, 2 on D, and so on up
      * to 7 on B.
      */
     private val COLLOR_6 = Color.parseColor("#C172FF")
     private val COLLOR_5 = Color.parseColor("#508BFF")
     private val COLLOR_4 = Color.parseColor("#40C4D9")
     private val COLLOR_3 = Color.parseColor("#64D96E")
     private val COLLOR_2 = Color.parseColor("#FFB35A")
     private val COLLOR_1 = Color.parseColor("#FF6363")

    /**
     * 音符颜色配置,7种颜色,每个音调对应其16进制颜色(激活状态)
     */
     private val ACTIVATING_COLLOR_7 = Color.parseColor("#F5AEF6")
     /**
      * Same indexing as the normal colours, so each row's active colour is the lighter shade of
      * its own degree.
      */
     private val ACTIVATING_COLLOR_6 = Color.parseColor("#C99FF8")
     private val ACTIVATING_COLLOR_5 = Color.parseColor("#9DC4FF")
     private val ACTIVATING_COLLOR_4 = Color.parseColor("#99EAF6")
     private val ACTIVATING_COLLOR_3 = Color.parseColor("#B5F6A0")
     private val ACTIVATING_COLLOR_2 = Color.parseColor("#FFCE95")
     private val ACTIVATING_COLLOR_1 = Color.parseColor("#FF9696")

    /**
     * 音符框背景颜色配置
     */
      private val noteRectBackGroundColorLight = Color.parseColor("#56239D")
      /**
       * The light variant is used only on the four C rows (84, 72, 60, 48); every other row gets
       * this darker one.
       */
      private val noteRectBackGroundColor = Color.parseColor("#4B1B8C")

    /**
     * 困难模式简谱列表
     */
    private val difficultSheetList = arrayListOf<MutableList<NoteModel>?>()

    /**
     * 困难模式音符集合
     */
    private val difficultScales = arrayListOf<String>()

    /**
     * 音符index映射
     */
    val sheetIndexMap = mutableMapOf<Int, Int>()

    /**
     * Per pitch code, a first-in first-out queue of notes opened by a note-on in convertMidiFile
     * and still waiting for their note-off tick.
     */
    private val noteCacheMap = mutableMapOf<Int, MutableList<NoteModel>?>()


    /**
     * 初始化条谱列表
     */
    fun initSheetList() {
        // Each row starts as a one-element list, and element 0 is what the rest of the class reads
        // the row's pitch from, so it must never be removed.
        val context = midiView.context
        val sheetList = midiView.sheetList
        sheetList.clear()
        //倍高音区C
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_high11, 84, COLLOR_1, ACTIVATING_COLLOR_1, noteRectBackGroundColorLight)))
        //高音区B
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_high7, 83, COLLOR_7, ACTIVATING_COLLOR_7, noteRectBackGroundColor)))
        //高音区A
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_high6, 81, COLLOR_6, ACTIVATING_COLLOR_6, noteRectBackGroundColor)))
        //高音区G
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_high5, 79, COLLOR_5, ACTIVATING_COLLOR_5, noteRectBackGroundColor)))
        //高音区F
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_high4, 77, COLLOR_4, ACTIVATING_COLLOR_4, noteRectBackGroundColor)))
        //高音区E
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_high3, 76, COLLOR_3, ACTIVATING_COLLOR_3, noteRectBackGroundColor)))
        //高音区D
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_high2, 74, COLLOR_2, ACTIVATING_COLLOR_2, noteRectBackGroundColor)))
        //高音区C
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_high1, 72, COLLOR_1, ACTIVATING_COLLOR_1, noteRectBackGroundColorLight)))
        //中音区B
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_mid7, 71, COLLOR_7, ACTIVATING_COLLOR_7, noteRectBackGroundColor)))
        //中音区A
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_mid6, 69, COLLOR_6, ACTIVATING_COLLOR_6, noteRectBackGroundColor)))
        //中音区G
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_mid5, 67, COLLOR_5, ACTIVATING_COLLOR_5, noteRectBackGroundColor)))
        //中音区F
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_mid4, 65, COLLOR_4, ACTIVATING_COLLOR_4, noteRectBackGroundColor)))
        //中音区E
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_mid3, 64, COLLOR_3, ACTIVATING_COLLOR_3, noteRectBackGroundColor)))
        //中音区D
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_mid2, 62, COLLOR_2, ACTIVATING_COLLOR_2, noteRectBackGroundColor)))
        //中音区C
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_mid1, 60, COLLOR_1, ACTIVATING_COLLOR_1, noteRectBackGroundColorLight)))
        //低音区B
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_low7, 59, COLLOR_7, ACTIVATING_COLLOR_7, noteRectBackGroundColor)))
        //低音区A
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_low6, 57, COLLOR_6, ACTIVATING_COLLOR_6, noteRectBackGroundColor)))
        //低音区G
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_low5, 55, COLLOR_5, ACTIVATING_COLLOR_5, noteRectBackGroundColor)))
        //低音区F
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_low4, 53, COLLOR_4, ACTIVATING_COLLOR_4, noteRectBackGroundColor)))
        //低音区E
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_low3, 52, COLLOR_3, ACTIVATING_COLLOR_3, noteRectBackGroundColor)))
        //低音区D
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_low2, 50, COLLOR_2, ACTIVATING_COLLOR_2, noteRectBackGroundColor)))
        //低音区C
        sheetList.add(arrayListOf(initNoteModel(context, R.mipmap.midi_note_low1, 48, COLLOR_1, ACTIVATING_COLLOR_1, noteRectBackGroundColorLight)))


        // Stored as strings because convertMidiFile checks them with code.toString(); they are the
        // pitches of rows 1, 4, 8, 11, 15 and 18 in the 22-row layout.
        difficultScales.clear()
        difficultScales.add("83")
        difficultScales.add("77")
        difficultScales.add("71")
        difficultScales.add("65")
        difficultScales.add("59")
        difficultScales.add("53")

        sheetIndexMap.clear()

        noteCacheMap.clear()
        // Maps pitch to row position, e.g. 84 to 0 and 60 to 14; a row whose template has no
        // noteType would land on key 0 here.
        for ((index, item) in sheetList.withIndex()) {
            sheetIndexMap[item[0].noteType?.noteCode ?: 0] = index
        }

        //将困难模式下使用的子集整理打包
        upDateDifficultSheetList()
    }

    /**
     * 切换音乐模式
     * mode:1(简单),2(困难)
     */
    fun changeMode(mode: Int) {

        // The row count tells the current layout: 22 rows means difficult, 16 means simple.
        val sheetList = midiView.sheetList

        // Returning at 16 rows stops a second removal from deleting six rows that hold no B or F
        // notes.
        if (mode == 1) {
            if (sheetList.size == 16) {
                return
            }
            //将数据转移到子集
            upDateDifficultSheetList()

            // Removed in descending order so each earlier index still points at its original row;
            // this only works on the full 22-row list.
            sheetList.removeAt(18)
            sheetList.removeAt(15)
            sheetList.removeAt(11)
            sheetList.removeAt(8)
            sheetList.removeAt(4)
            sheetList.removeAt(1)

            // Rows have shifted, so every note gets its new row index and its rectangle recomputed
            // with unchanged ticks.
            upDateAllNoteModelState(sheetList)
        } else {
            // Returning at 22 rows stops the saved rows from being inserted twice.
            if (sheetList.size == 22) {
                return
            }
            // Ascending inserts rebuild the original order: in the 16-row list 84,81,79,76 insert
            // 83 at 1, then 77 at 4, giving 84,83,81,79,77,76. The !! throws if difficultSheetList
            // was never filled.
            sheetList.add(1, difficultSheetList[0]!!)
            sheetList.add(4, difficultSheetList[1]!!)
            sheetList.add(8, difficultSheetList[2]!!)
            sheetList.add(11, difficultSheetList[3]!!)
            sheetList.add(15, difficultSheetList[4]!!)
            sheetList.add(18, difficultSheetList[5]!!)
            upDateAllNoteModelState(sheetList)
        }

        midiView.removeEmptyNoteModel()

        // Rebuilt because row positions changed: pitch 60 is row 14 with 22 rows and row 10 with
        // 16. Here a missing noteCode throws instead of mapping to 0.
        sheetIndexMap.clear()

        for ((index, item) in sheetList.withIndex()) {
            sheetIndexMap[item[0].noteType?.noteCode
                    ?: throw NullPointerException()] = index
        }
    }

    /**
     * Keeps the row lists themselves, not copies, so notes placed on B and F rows come back with
     * them when difficult mode is restored. Must run while the list still has 22 rows.
     */
    private fun upDateDifficultSheetList() {
        difficultSheetList.clear()
        difficultSheetList.add(midiView.sheetList[1])
        difficultSheetList.add(midiView.sheetList[4])
        difficultSheetList.add(midiView.sheetList[8])
        difficultSheetList.add(midiView.sheetList[11])
        difficultSheetList.add(midiView.sheetList[15])
        difficultSheetList.add(midiView.sheetList[18])
    }

    /**
     * In the destructuring, preSheetIndex is the row position and index is that row's list of
     * notes.
     */
    private fun upDateAllNoteModelState(sheetList: MutableList<MutableList<NoteModel>>) {

        for ((preSheetIndex,index) in sheetList.withIndex()) {
            for (item in index) {
                item.preSheetIndex = preSheetIndex
                midiView.upDateRect(item, item.tickStart, item.tickEnd, preSheetIndex)
            }
        }
    }


    /**
     * 将条谱转换为 Midi 文件
     */
    fun convert(midiSettingInfo: MidiSettingInfo): CMMidiFile {
        // Sixteen rows hold eight 240-tick steps each, and 1920 ticks are treated below as one
        // bar.
        val midiFile = CMMidiFile(0f, 480)

        // The main track always uses channel 0 and gets tempo, time signature, program and bank
        // change before any note.
        val mainTrack = midiFile.createAndAddTrack()
                .insertTempo(midiSettingInfo.beat)
                .insertDefaultTimeSignature()
                .insertChangeProgram(0, midiSettingInfo.instrument.program)
                .insertChangeMsbAndLsb(0, midiSettingInfo.instrument.msb, 0)

        // maxTick ends up as the silent padding length; startTick ends up as the latest note end,
        // not a start.
        var maxTick = 0L

        var startTick = 0L

        midiView.sheetList.forEach { noteList ->
            val noteCode = noteList[0].noteType?.noteCode ?: 0

            // Notes with a negative start or reported as empty are skipped, so they never reach
            // the file.
            noteList.forEach { noteModel ->
                //音符过滤
                if (noteModel.tickStart >= 0 && !noteModel.isEmpty()) {
                    //倍数处理
                    val startTmpTick = (noteModel.tickStart * 240).toLong()
                    // Grid steps become ticks: tickStart 3 and tickEnd 5 give 720 and 1200, a
                    // duration of 480.
                    val endTmpTick = (noteModel.tickEnd * 240).toLong()

                    //根据音符 tickEnd 计算音符持续 tick 数
                    val duration = endTmpTick - startTmpTick

                    // Only the furthest end tick is kept, because it alone decides the padding and
                    // the file length.
                    if (endTmpTick > startTick) {
                        startTick = endTmpTick
                    }

                    // Channel 0 and velocity 127 for every note; the pitch comes from the row, not
                    // from the note model.
                    mainTrack.insertNote(0, noteCode, 127, startTmpTick, duration)
                }
            }
        }
        //根据音符集合的结束时间 tick 对 1920 取余，得出不足一小节的余数。
        val remainder = startTick % 1920

        // Example: last end 2400 leaves remainder 480, so a silent note (pitch 0, velocity 0) of
        // 1440 ticks from 2400 pads to 3840. An exact multiple such as 1920 gets no padding.
        if (remainder != 0L) {
            maxTick = 1920L - remainder
            mainTrack.insertNote(0, 0, 0, startTick, maxTick)
        }

        mainTrack.trackEnd()

        // The accompaniment below is cut or repeated to this length, so it must be set before the
        // accompaniment track is built.
        midiFile.calcTickLength = startTick + maxTick

        val accompanyMidiFile = buildAccompanyMidiFile(midiSettingInfo.accompanyIndex)
        if (accompanyMidiFile != null) {
            midiFile.addTrack(buildAccompanyTrack(accompanyMidiFile, midiFile.calcTickLength, midiSettingInfo))
        }

        return midiFile
    }

    /**
     * accompanyIndex: 0无伴奏，1放克，2爵士，3拉丁，4舞曲，5嘻哈，6摇滚
     */
    fun buildAccompanyMidiFile(accompanyIndex: Int): CMMidiFile? {
        // Zero or negative means no accompaniment; any index above 6 also falls through the when
        // and returns null.
        if (accompanyIndex <= 0) {
            return null
        }
        // Each branch parses a bundled raw MIDI resource and throws NullPointerException if the
        // parser returns null.
        var accompanyMidiFile: CMMidiFile? = null
        when (accompanyIndex) {
            1 ->//放克
                accompanyMidiFile = CMMidiHelper.parseMidiFile(midiView.context.resources.openRawResource(R.raw.midi_fangke))
                        ?: throw NullPointerException()
            2 ->//爵士
                accompanyMidiFile = CMMidiHelper.parseMidiFile(midiView.context.resources.openRawResource(R.raw.midi_jueshi))
                        ?: throw NullPointerException()
            3 ->//拉丁
                accompanyMidiFile = CMMidiHelper.parseMidiFile(midiView.context.resources.openRawResource(R.raw.midi_lading))
                        ?: throw NullPointerException()
            4 ->//舞曲
                accompanyMidiFile = CMMidiHelper.parseMidiFile(midiView.context.resources.openRawResource(R.raw.midi_wuqu))
                        ?: throw NullPointerException()

            5 ->//嘻哈
                accompanyMidiFile = CMMidiHelper.parseMidiFile(midiView.context.resources.openRawResource(R.raw.midi_xiha))
                        ?: throw NullPointerException()

            6 ->//摇滚
                accompanyMidiFile = CMMidiHelper.parseMidiFile(midiView.context.resources.openRawResource(R.raw.midi_yaogun))
                        ?: throw NullPointerException()


        }
        return accompanyMidiFile
    }

    /**
     * Returns true when any real note's start or end tick lies in (startRangeTick, endRangeTick].
     * A note that covers the whole range with neither end inside gives false. Example, range
     * 0..960: a note at 0..480 counts through its end at 480.
     */
    fun checkRangeMidiSource(startRangeTick: Long, endRangeTick: Long): Boolean {
        for (noteList in midiView.sheetList) {
            for (noteModel in noteList) {
                //音符过滤
                if (noteModel.tickStart >= 0 && !noteModel.isEmpty()) {
                    //倍数处理
                    val startTmpTick = noteModel.tickStart.toLong() * 240
                    val endTmpTick = noteModel.tickEnd.toLong() * 240

                    if (startRangeTick + 1 <= startTmpTick && endRangeTick >= startTmpTick) {
                        //范围存在音符开始点
                        return true
                    } else if (startRangeTick + 1 <= endTmpTick && endRangeTick >= endTmpTick) {
                        //范围存在音符结束点
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * The default arguments are read from the view on each call. With isInView, a note must fit
     * wholly between the two x values; otherwise any note whose right edge is past leftPlayX
     * counts.
     */
    fun checkPlayRange(isInView: Boolean = true, leftPlayX: Float = midiView.calcPlayLineX(), rightPlayX: Float = midiView.contentWidth.toFloat()): Boolean {
        for (noteList in midiView.sheetList) {
            for (noteModel in noteList) {
                // Notes without a laid-out rectangle cannot be on screen and are ignored.
                if (noteModel.rect == null) {
                    continue
                }
                //判断音符是否在屏幕内
                if (isInView) {
                    if (leftPlayX <= noteModel.rect!!.left && rightPlayX >= noteModel.rect!!.right) {
                        //在屏幕内
                        return true
                    }
                } else {
                    //判断音符出现在屏幕内
                    if (noteModel.rect!!.right > leftPlayX) {
                        //在屏幕内
                        return true
                    }
                }
            }
        }
        return false
    }

    fun convertWithRange(midiSettingInfo: MidiSettingInfo, startRangeTick: Long, endRangeTick: Long, isBuildInRange: Boolean = true, isBuildWithAccompany: Boolean = true): CMMidiFile {
        // An empty or reversed range returns this file with no tracks at all.
        val midiFile = CMMidiFile(0f, 480)

        if (endRangeTick <= startRangeTick) {
            //结束不大于开始
            return midiFile
        }

        val mainTrack = midiFile.createAndAddTrack()
                .insertTempo(midiSettingInfo.beat)
                .insertDefaultTimeSignature()
                .insertChangeProgram(0, midiSettingInfo.instrument.program)
                .insertChangeMsbAndLsb(0, midiSettingInfo.instrument.msb, 0)

        var maxTick = 0L

        var startTick = 0L

        midiView.sheetList.forEach { noteList ->
            val noteCode = noteList[0].noteType?.noteCode ?: 0

            noteList.forEach { noteModel ->
                //音符过滤
                if (noteModel.tickStart >= 0 && !noteModel.isEmpty()) {
                    //放大缩小
                    val startTickTmp = (noteModel.tickStart * 240).toLong()
                    val endTickTmp = (noteModel.tickEnd * 240).toLong()

                    var duration = endTickTmp - startTickTmp

                    // As in convert, startTick tracks the latest end, but it is clamped next so
                    // padding never runs past the range.
                    if (endTickTmp > startTick) {
                        startTick = endTickTmp
                    }

                    //控制音符在 endRangeTick
                    if (startTick > endRangeTick) {
                        startTick = endRangeTick
                    }
                    //判断截取范围区间
                    if (isBuildInRange) {
                        // Only notes wholly inside the range are written, shifted so the range
                        // start becomes tick 0: range 960..1920 and note 1200..1440 give start
                        // 240, length 240.
                        if (startTickTmp >= startRangeTick && endTickTmp <= endRangeTick) {
                            mainTrack.insertNote(0, noteCode, 127, startTickTmp - startRangeTick, duration)
                        }
                    } else {
                        // A note that started before the range and ends inside it is written from
                        // tick 0 with its remaining length: note 720..1200 in range 960..1920
                        // gives length 240.
                        if (startTickTmp < startRangeTick && startRangeTick + 1 <= endTickTmp && endRangeTick >= endTickTmp) {
                            //过去的音符
                            duration = endTickTmp - startRangeTick
                            mainTrack.insertNote(0, noteCode, 127, 0, endTickTmp - startRangeTick)
                        } else if (startTickTmp >= startRangeTick && endTickTmp <= endRangeTick) {
                            //正常范围内音符
                            mainTrack.insertNote(0, noteCode, 127, startTickTmp - startRangeTick, duration)
                        } else if (startTickTmp + 1 <= endRangeTick && endTickTmp > endRangeTick) {
                            //只显示一部分的音符
                            val clippedStart = maxOf(startTickTmp, startRangeTick)
                            // Notes that run past the range end are cut at it. Note 1440..2400 in
                            // range 960..1920 starts at 480 with length 480; a note covering the
                            // whole range starts at 0 with the full range length.
                            duration = endRangeTick - clippedStart
                            mainTrack.insertNote(0, noteCode, 127, clippedStart - startRangeTick, duration)
                        }
                    }
                }
            }
        }
        //根据音符集合的结束时间 tick 对 1920 取余，得出不足一小节的余数。
        if (startRangeTick > 0) {
            //考虑是从中间开始截的
            startTick = maxOf(startTick - startRangeTick, 0L)
        }
        // startTick is now relative to the range. Example: range 960..1920, last end 2400 is
        // clamped to 1920 and becomes 960, so 960 ticks of padding make 1920.
        val remainder = startTick % 1920
        if (remainder != 0L) {

            maxTick = 1920L - remainder
            mainTrack.insertNote(0, 0, 0, startTick, maxTick)
        }

        mainTrack.trackEnd()

        // This length is passed to the accompaniment builder, so the accompaniment matches the
        // cut-out range, not the whole sheet.
        midiFile.calcTickLength = startTick + maxTick

        if (isBuildWithAccompany) {
            buildMidiWithAccompany(midiSettingInfo, midiFile.calcTickLength, midiFile)
        }
        return midiFile
    }

    fun calcPlayLineLeftTick(): Long {
        // Scroll offset minus three decoration widths, measured in item widths, gives grid steps,
        // each worth 240 ticks. Example: offset 460, decoration 20, item 100 gives 4 steps, or 960
        // ticks.
        val leftTick = ((midiView.getOffsetMoveX() - midiView.getItemDecorationWidth() * 3) / midiView.getItemWidth() * 240).toLong()
        if (leftTick < 0) {
            return 0
        }
        return leftTick
    }

    fun calcMidiViewMaxTick(): Long {
        // Same 240-ticks-per-step scale as the converters, applied to the view's step count.
        return midiView.maxTickCount * 240L
    }

    fun buildMidiWithAccompany(midiSettingInfo: MidiSettingInfo, calcTickLength: Long, cmMidiFile: CMMidiFile) {
        // Adds nothing when the index is out of 1..6, leaving the file with only its main track.
        val accompanyMidiFile = buildAccompanyMidiFile(midiSettingInfo.accompanyIndex)
        if (accompanyMidiFile != null) {
            cmMidiFile.addTrack(buildAccompanyTrack(accompanyMidiFile, calcTickLength, midiSettingInfo))
        }
    }

    fun buildAccompanyTrack(accompanyMidiFile: CMMidiFile, calcTickLength: Long, midiSettingInfo: MidiSettingInfo): CMMidiTrack {
        // Only the first track of the pattern file is used; the helper fits it to calcTickLength
        // for the chosen style.
        val accompanyTrack = CMMidiHelper.getInstance().getAccompanyTrack(accompanyMidiFile.cmMidiTracks[0], calcTickLength, midiSettingInfo.accompanyIndex)
        // The accompaniment uses accompanyIndex as its channel (1..6), which keeps it off the main
        // track's channel 0 and lets convertMidiFile read the style back from the channel.
        accompanyTrack.insertTempo(midiSettingInfo.beat)
                .insertDefaultTimeSignature()
                .insertChangeProgram(midiSettingInfo.accompanyIndex, midiSettingInfo.accompany.program)
                .insertChangeMsbAndLsb(midiSettingInfo.accompanyIndex, midiSettingInfo.accompany.msb, 0)
                .trackEnd()
        return accompanyTrack
    }

    fun convertMidiFile(cmMidiFile: CMMidiFile): MidiSettingInfo {

        // Resets all rows to the 22-row layout, so any notes on the sheet are discarded and every
        // supported pitch has a row.
        initSheetList()

        val midiSettingInfo = MidiSettingInfo()
        //beat
        midiSettingInfo.beat = 60000000 / (cmMidiFile.cmMidiTracks[0]?.trackTempo ?: 500000)

        for (track in cmMidiFile.cmMidiTracks) {
            val program = track.trackProgram
            // Tracks that isMainTrack rejects for their two program values are treated as
            // accompaniment; all others are parsed for notes.
            if (!MidiSettingInfo.isMainTrack(program[0], program[1])) {
                //伴奏音轨
                midiSettingInfo.accompany = InstrumentInfo(program[0], program[1])

                //遍历获取伴奏音轨所在的频道 Channel
                for (e in track.events) {
                    // The first short message's channel becomes accompanyIndex, the reverse of how
                    // buildAccompanyTrack assigns channels.
                    val message = e.message
                    if (message is ShortMessageCM) {
                        midiSettingInfo.accompanyIndex = message.channel
                        break
                    }
                }

            } else {
                //主音轨
                midiSettingInfo.instrument = InstrumentInfo(program[0], program[1])

                //遍历音轨中的事件，解析音符信息
                for (e in track.events) {
                    val startTickTmp = e.tick
                    val message = e.message
                    if (message is ShortMessageCM) {
                        //note on 开始
                        if (message.command == 144 && message.data2 > 0) {
                            val code = message.data1

                            // One B or F pitch anywhere in the main track is enough to switch the
                            // result to difficult mode.
                            if (difficultScales.contains(code.toString())) {
                                //困难模式
                                midiSettingInfo.mode = 2
                            }

                            // Pitches with no row, such as 61, are dropped, and their note-off
                            // later finds no cache entry.
                            if (sheetIndexMap[code.toInt()] != null) {
                                //该音高在条谱中存在对应行
                                val noteModel = NoteModel()
                                //calc tick
                                noteModel.tickStart = startTickTmp.toInt() / 240
                                midiView.sheetList[sheetIndexMap[code.toInt()]
                                        ?: throw NullPointerException()].add(noteModel)

                                //cache
                                if (noteCacheMap[code.toInt()] != null) {
                                    (noteCacheMap[code.toInt()]?: throw NullPointerException()).add(noteModel)
                                } else {
                                    val cacheList : MutableList<NoteModel> = mutableListOf()
                                    cacheList.add(noteModel)
                                    noteCacheMap[code.toInt()] = cacheList
                                }
                            }
                        } else if (message.command == 128 || message.command == 144) {
                            //note off 结束
                            val code = message.data1
                            //cache
                            if (noteCacheMap[code.toInt()]?.isNotEmpty() == true) {
                                (noteCacheMap[code.toInt()] ?: throw NullPointerException())[0].tickEnd = startTickTmp.toInt() / 240
                                // The oldest open note of this pitch takes the note-off tick and
                                // leaves the queue; a note-off with nothing open is ignored.
                                noteCacheMap[code.toInt()]?.removeAt(0)
                            }
                        }

                    }

                }

            }
        }
        // Mode, accompaniment and channel keep their MidiSettingInfo defaults when the file gives
        // no matching events.
        return midiSettingInfo
    }

}
