package com.melberix.midi.view.midiview

/**
 * 音符的MIDI音高（如中央C为60）
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class NoteCode
