package cn.melberix.cuaudio

/**
 * 音频录制接口类
 */
interface IAudioRecorder {

    /**
     * 启动录制。
     * @return 是否启动成功
     */
    fun startRecord(): Boolean

    /**
     * 停止录制。
     */
    fun stopRecord()

    /**
     * 暂停录制。
     */
    fun pauseRecord()

    /**
     * 继续录制。
     */
    fun resumeRecord()

    /**
     * 判断时候是期间录制期间
     */
    fun isRecording(): Boolean

    /**
     * 释放资源
     */
    fun release()

    /**
     * 设置监听器。
     * @param listener 录制监听器
     */
    fun setAudioRecorderListener(listener: CuAudioRecorderListener)

}
