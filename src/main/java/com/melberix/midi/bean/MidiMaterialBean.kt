package com.melberix.midi.bean

import java.io.Serializable

/**
 * MIDI编辑器返回的素材：模式、名称、id（文件名 id.mid）、扩展名
 */
data class MidiMaterialBean(val mode: Int, val name: String, val id: String, val ext: String) : Serializable
