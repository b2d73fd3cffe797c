package com.melberix.rtcsdk.bean

/**
 * 用户音量信息
 *
 * @property userId 用户 ID，本地用户可能为 "0" 或空
 * @property volume 归一化音量 0~1
 */
data class RTCVolumeInfo(val userId: String?, val volume: Float)
