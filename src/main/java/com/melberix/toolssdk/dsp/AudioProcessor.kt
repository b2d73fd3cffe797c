package com.melberix.toolssdk.dsp

/**
 * 音频处理环节: process 返回 false 时本段不再交给后面的环节
 */
interface AudioProcessor {
    fun process(audioEvent: AudioEvent): Boolean

    fun processingFinished()
}
