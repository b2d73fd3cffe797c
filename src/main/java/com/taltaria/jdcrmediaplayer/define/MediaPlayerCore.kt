/*
 * Contract for a player core that accepts media source descriptors.
 */
package com.taltaria.jdcrmediaplayer.define

import androidx.annotation.Keep

@Keep
interface MediaPlayerCore {
    fun addMediaSource(data: JdcrMediaSourceData, integer: Int? = null)
}
