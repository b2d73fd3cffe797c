/*
 * Holds a single process-wide pad flag that callers set and read.
 */
package com.melberix.midi.util

/**
 * 由创作中心设置的全局配置
 */
object MidiConfigManager {
    private var pad = false

    fun isPad(): Boolean = pad

    fun setPad(isPad: Boolean) {
        pad = isPad
    }
}
