/*
 * Lists the audio formats a source may declare, each carrying its MIME type string for the player.
 */
package com.taltaria.jdcrmediaplayer.define

import androidx.annotation.Keep

@Keep
sealed class JdcrMediaMimeType(val mimeType: String) {

    sealed class Encoded(mimeType: String) : JdcrMediaMimeType(mimeType) {

        object WAV : Encoded("audio/wav")

        object MP3 : Encoded("audio/mpeg")
    }


}
