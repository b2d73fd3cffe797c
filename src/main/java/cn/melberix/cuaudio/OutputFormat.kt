package cn.melberix.cuaudio

/**
 * 录音输出格式
 *
 *
 * MP3 MPEG-4 AAC
 * AMR
 */
enum class OutputFormat {
    /**
     * MP3 and WAV go to NewRecorder; AMR goes to OldAudioRecorder.
     */
    MP3, // 默认
    AMR,
    WAV,
}
