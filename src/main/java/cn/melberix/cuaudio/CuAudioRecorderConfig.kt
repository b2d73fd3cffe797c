/*
 * Holds recorder settings built through Builder: an encoding bit rate (default 64000) and a
 * sampling rate (default 8000), while outputFormat is always MP3. The Builder mutates a single
 * instance and build returns that same object, so setters called after build still change it.
 */
package cn.melberix.cuaudio

class CuAudioRecorderConfig private constructor() {
    var audioEncodingBitRate: Int = 64000
        private set
    /**
     * 默认8000
     */
    var audioSamplingRate: Int = 8000
        private set

    val outputFormat: OutputFormat = OutputFormat.MP3 // 强制设置为MP3
    class Builder {


        private val cuAudioRecorderConfig = CuAudioRecorderConfig()

        fun build(): CuAudioRecorderConfig {
            return cuAudioRecorderConfig
        }

        fun setAudioEncodingBitRate(bitRate: Int): CuAudioRecorderConfig.Builder {
            cuAudioRecorderConfig.audioEncodingBitRate = bitRate
            return this
        }

        fun setAudioSamplingRate(samplingRate: Int): CuAudioRecorderConfig.Builder {
            cuAudioRecorderConfig.audioSamplingRate = samplingRate
            return this
        }

    }
}
