/*
 * Immutable note appearance: optional bitmap, code and colors; rect colors default to 0x00000000.
 */
package com.melberix.midi.view.midiview

import android.graphics.Bitmap

data class NoteType(
    val bitmap: Bitmap?,
    val noteCode: Int,
    val rectColor: Int = 0x00000000,
    val activatingRectColor: Int = 0x00000000,
    val backgroundColor: Int,
)
