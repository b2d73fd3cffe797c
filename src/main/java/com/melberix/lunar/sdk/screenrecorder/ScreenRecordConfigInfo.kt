/*
 * Holds the encoder settings and result listener for one screen recording, defaulting to 30 fps
 * video at 2.5 Mbit/s with 1-second key frames, and mono 44.1 kHz audio at 160 kbit/s.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.media.MediaCodecInfo

import com.melberix.lunar.bean.NoProguard

class ScreenRecordConfigInfo(
    // 视频
    var videoCodec: String = "",
    var videoFrameRate: Int = 30,
    var videoIframe: Int = 1, // 视频编码关键帧间隔，1s
    var videoBitrate: Int = 2_500_000, // 视频编码比特率
    var videoProfileLevel: MediaCodecInfo.CodecProfileLevel? = null,

    // 音频
    var audioCodec: String = "",
    var audioBitrate: Int = 160_000,
    var audioSampleRate: Int = 44100,
    var audioChannelCount: Int = 1,
    var audioProfile: Int = 1,

    // 数据回调
    var iScreenRecordListener: ScreenRecorderHelper.IScreenRecordListener? = null
) : NoProguard
