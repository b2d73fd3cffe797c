package com.melberix.midi.bean

/**
 * 乐器：音色号和音色库（控制器0的值）
 */
data class InstrumentInfo(val program: Int, val msb: Int)
