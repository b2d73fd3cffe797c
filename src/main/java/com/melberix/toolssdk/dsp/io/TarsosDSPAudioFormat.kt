package com.melberix.toolssdk.dsp.io

/**
 * 单声道 16 位小端 PCM 的格式
 */
class TarsosDSPAudioFormat(val sampleRate: Float, val sampleSizeInBits: Int = 16, val channels: Int = 1)
