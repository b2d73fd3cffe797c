/*
 * Chooses how a media item becomes an ExoPlayer source. Items tagged with a Stream descriptor get
 * a progressive source whose data comes from that descriptor's stream buffer. Every other item,
 * and every factory method not overridden here, goes to the wrapped default factory.
 */
package com.taltaria.jdcrmediaplayer.datasource

import androidx.core.net.toUri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.taltaria.jdcrmediaplayer.define.JdcrMediaSourceData
import com.taltaria.jdcrmediaplayer.util.JdcrPlayerLog

class JdcrMediaStreamSourceFactory(@JvmField val delegate: DefaultMediaSourceFactory) :
    MediaSourceFactory by delegate {
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        // Untagged items and tags of any other type fall straight through to the delegate.
        val streamMediaItem = mediaItem.localConfiguration?.tag
            ?.takeIf { it is JdcrMediaSourceData.Stream }
            ?.let { it as JdcrMediaSourceData.Stream }
            ?: return delegate.createMediaSource(mediaItem)
        val itemUri = (streamMediaItem.uri.takeIf { it.isNotEmpty() }
            ?: "jdcr://stream-audio/${streamMediaItem.id}").toUri().buildUpon().build()
        val updatedMediaItem = mediaItem.buildUpon()
            .setMediaId(streamMediaItem.id)
            .setUri(itemUri)
            .setMimeType(streamMediaItem.mimeType.mimeType)
            .setTag(streamMediaItem)
            .build()
        val streamDataSourceFactory =
            JdcrAudioStreamDataSource.Factory(streamMediaItem.streamBuffer, itemUri)
        JdcrPlayerLog.i("走chunk流式播放: $itemUri")
        return ProgressiveMediaSource.Factory(streamDataSourceFactory)
            .createMediaSource(updatedMediaItem)
    }
}
