/*
 * Describes the media handed to the player: a file by uri with optional title and duration, or a
 * stream backed by an audio buffer.
 */
package com.taltaria.jdcrmediaplayer.define

import androidx.annotation.Keep
import com.taltaria.jdcrmediaplayer.datasource.JdcrAudioStreamBuffer

@Keep
sealed interface JdcrMediaSourceData {
    val id: String
    val uri: String
    val mimeType: JdcrMediaMimeType

    @Keep
    data class File(
        override var id: String,
        override var uri: String,
        override var mimeType: JdcrMediaMimeType,
        var title: String? = null,
        var durationMs: Long? = null,
        var continuedSource: ContinuedMediaSource? = null
    ) : JdcrMediaSourceData {

        class ContinuedMediaSource
    }

    @Keep
    data class Stream(
        override val id: String,
        override val uri: String,
        override val mimeType: JdcrMediaMimeType,
        val streamBuffer: JdcrAudioStreamBuffer,
    ) : JdcrMediaSourceData
}
