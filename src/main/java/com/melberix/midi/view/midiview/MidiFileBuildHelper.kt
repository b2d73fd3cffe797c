/*
 * Process-wide holder for one nullable converter, which starts as null.
 */
package com.melberix.midi.view.midiview

object MidiFileBuildHelper {
    var mConverterTools: MidiModelConvertTools? = null

}
