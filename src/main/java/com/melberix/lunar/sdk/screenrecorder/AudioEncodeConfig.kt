/*
 * Holds the audio settings that ScreenRecorder reads: codecName picks the MediaCodec, sampleRate
 * and channelCount also set up the AudioRecord, and toFormat builds the format passed to
 * configure.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.media.MediaFormat

/**
 * 音频编码参数；toFormat 生成配置 AAC 编码器用的 MediaFormat。
 */
internal class AudioEncodeConfig(val codecName: String, private val mimeType: String, private val bitRate: Int, val sampleRate: Int, val channelCount: Int, private val profile: Int) {
    fun toFormat(): MediaFormat {
        val format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
        return format
    }

    /**
     * Used for logging; prints every constructor value, including the private ones.
     */
    override fun toString(): String =
        "AudioEncodeConfig{ codecName='$codecName', mimeType='$mimeType', bitRate=$bitRate, sampleRate=$sampleRate, channelCount=$channelCount, profile=$profile }"
}
