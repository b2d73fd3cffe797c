package cn.melberix.cvcamerax

/**
 * Adds recording start and stop and camera switching to the shared controls.
 */
interface ICameraxVideoControl : ICameraxControl {

    /**
     * 视频录制
     * Video record
     */
    fun setVideoListener(onVideoRecordListener: OnVideoRecordListener)

    /**
     * 开始录制
     * Start record
     */
    fun startRecording()

    /**
     * 结束录制
     * End record
     */
    fun stopRecording()

    /**
     * 切换视频摄像头
     * Changes the video camera
     */
    fun changeVideoCameraSelector(toFront: Boolean)
}
