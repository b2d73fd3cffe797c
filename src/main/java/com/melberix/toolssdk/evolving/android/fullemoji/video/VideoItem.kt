/*
 * Describes one video to play and derives its Uri and its playback volume. getUri maps each source
 * type to a scheme a player can open. getVolume scales volumeLevel against the current system
 * media volume, then damps it further when the system volume is high.
 */
package com.melberix.toolssdk.evolving.android.fullemoji.video

import android.content.Context
import android.net.Uri
import com.melberix.toolssdk.evolving.android.util.CTContextUtils
import com.melberix.toolssdk.evolving.android.util.CTDeviceUtils
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import java.io.File

data class VideoItem(
    val source: Any,
    val sourceType: VideoSourceType,
    private val loop: Boolean,
    val tag: String?,
    val id: String?,
    val mute: Boolean,
    private val volumeLevel: Float,
    val showDefault: Boolean,
    val block: Boolean,
    val playMode: Int
) {
    /**
     * 获取视频Uri
     */
    fun getUri(context: Context): Uri {
        // source must be a String for URL, FILE and ASSET and an Int for RAW_RESOURCE, or the cast
        // throws.
        return when (sourceType) {
            VideoSourceType.URL -> Uri.parse(source as String)
            VideoSourceType.FILE -> Uri.fromFile(File(source as String))
            VideoSourceType.ASSET -> Uri.parse("asset:///$source")
            VideoSourceType.RAW_RESOURCE -> {
                Uri.parse("android.resource://${context.packageName}/${source as Int}")
            }
        }
    }

    /**
     * 获取播放音量
     * 根据媒体音量和设置的音量等级计算
     */
    fun getVolume(): Float {
        // Without an application context, the raw level is returned without the damping factor.
        val applicationContext = CTContextUtils.getApplicationContext() ?: return if (mute) 0f else volumeLevel
        val max = CTDeviceUtils.getMediaVolumeLevel(applicationContext = applicationContext).toFloat()
        // Example: a media volume of 0.92 gives a factor of 0.5; a volumeLevel of 0.5 becomes 0.5
        // / 0.92 ≈ 0.54, so the result is about 0.27.
        val radio = if (max > 0.95F) {
           0.4F
        } else if (max > 0.9F) {
            0.5F
        } else if (max > 0.85F) {
            0.65F
        } else if (max > 0.8F) {
            0.8F
        }else {
            1F
        }
        // A volumeLevel of 1 or more means full scale, which is 1 before the factor is applied.
        val volume = if (mute) 0F else if (volumeLevel < 1) {
            if (max > 0F) (volumeLevel / max).coerceAtMost(1F) else volumeLevel
        } else 1F
        CTLog.iFullEmoji("系统音量:$max,获取的音量大小: $volume")
        return volume * radio
    }

    companion object {
        fun fromUrl(
            url: String,
            loop: Boolean = false,
            tag: String? = null,
            id: String? = null,
            mute: Boolean = false,
            volumeLevel: Float = 1f,
            showDefault: Boolean = true,
            block: Boolean = true,
            playMode: Int = 0
        ): VideoItem {
            return VideoItem(url, VideoSourceType.URL, loop, tag, id, mute, volumeLevel, showDefault, block, playMode)
        }
    }
}
