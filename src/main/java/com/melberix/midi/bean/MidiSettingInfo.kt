/*
 * Holds one piece's editable settings, starting at 120 beats and mode 1. isMainTrack tells a
 * main-melody track from the accompaniment by the bank MSB alone and ignores the program.
 */
package com.melberix.midi.bean

/**
 * 一首曲子的设置：速度（每分钟拍数）、主旋律乐器、伴奏（0无伴奏，1放克…6摇滚，也是伴奏所在通道）和伴奏音色、模式（1普通，2困难）
 */
class MidiSettingInfo {
    var beat: Int = 120
    var instrument: InstrumentInfo = InstrumentInfo(0, 0)
    var accompanyIndex: Int = 0
    var accompany: InstrumentInfo = InstrumentInfo(0, RHYTHM_BANK_MSB)
    var mode: Int = 1

    companion object {
        /** 伴奏用节奏（鼓组）音色库，主旋律用旋律音色库 */
        const val RHYTHM_BANK_MSB = 120

        @JvmStatic
        fun isMainTrack(program: Int, msb: Int): Boolean = msb != RHYTHM_BANK_MSB
    }
}
