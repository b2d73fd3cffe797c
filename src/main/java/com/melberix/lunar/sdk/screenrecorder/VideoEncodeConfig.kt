/*
 * Holds the settings for a video encoder and turns them into a MediaFormat whose frames arrive
 * through an input Surface. toString gives a one-line summary of the same settings.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.media.MediaCodecInfo
import android.media.MediaFormat

/**
 * codecName is not written into the format. toFormat uses only mimeType, the size, bitrate, frame
 * rate, key-frame interval and the optional profile level.
 */
internal class VideoEncodeConfig(val width: Int, val height: Int, private val bitrate: Int, private val frameRate: Int, private val iframeInterval: Int, val codecName: String, private val mimeType: String, private val codecProfileLevel: MediaCodecInfo.CodecProfileLevel?) {
    fun toFormat(): MediaFormat {
        val format = MediaFormat.createVideoFormat(mimeType, width, height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        // KEY_I_FRAME_INTERVAL is in seconds, so a value of 1 asks for a key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval)
        codecProfileLevel?.apply {
            // Profile and level are set together or not at all. If either is 0, or
            // codecProfileLevel is null, the codec keeps its own defaults.
            if (profile != 0 && level != 0) {
                format.setInteger(MediaFormat.KEY_PROFILE, profile)
                format.setInteger(MediaFormat.KEY_LEVEL, level)
            }
        }
        return format
    }

    override fun toString(): String {
        // A null profile level shows as an empty string rather than "null".
        val codecProfileLevelStr = codecProfileLevel?.let { SrUtils.avcProfileLevelToString(it) }
                ?: ""
        return "VideoEncodeConfig{ " +
                "width=" + width +
                ", height=" + height +
                ", bitrate=" + bitrate +
                ", frameRate=" + frameRate +
                ", iframeInterval=" + iframeInterval +
                ", codecName='" + codecName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", codecProfileLevel=" + codecProfileLevelStr +
                " }"
    }

}
