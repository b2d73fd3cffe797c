/*
 * Holds the settings for recording video: listener, executor, quality selector, audio, camera,
 * frame rate, bit rate and storage choice. A Builder creates one instance with these defaults.
 * After build, only the listener, the camera and the storage choice can be changed, through the
 * public setters.
 */
package cn.melberix.cvcamerax

import android.util.Range
import androidx.camera.core.CameraSelector
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import java.util.concurrent.Executor

class CameraxVideoConfig private constructor() {
    /**
     * 录制视频结果通知
     * Notification of recorded video results
     */
    var onVideoRecordListener: OnVideoRecordListener? = null
        private set
    /**
     * 录制视频执行线程
     * Record video execution thread
     */
    var recorderExecutor: Executor? = null
        private set
    /**
     * Ordered from highest to lowest quality, and the selector below relies on that order when it
     * takes a sub-list.
     */
    private val videoQualityList =
            listOf(
                    Quality.UHD, Quality.FHD, Quality.HD, Quality.SD
            )
    /**
     * 视频分辨率
     * Video resolution
     */
    var videoQualitySelector: QualitySelector = QualitySelector.fromOrderedList(
            videoQualityList.subList(2, videoQualityList.size),
            FallbackStrategy.lowerQualityOrHigherThan(Quality.SD)
    )
        private set
    /**
     * 是否录制声音
     * Whether to record sound
     */
    var isAudioEnabled: Boolean = true
        private set
    /**
     * 摄像机选择器
     * Camera Selector
     */
    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        private set
    /**
     * 帧率
     * Frame rate
     */
    val frame = Range(24, 24)
    /**
     * 码率
     * Bit rate
     */
    val bitRate = 2 * 1024 * 1024
    /**
     * 视频保存路径选择，true=外部存储
     * Video storage path choice, true=external storage
     */
    var isUseExternalStorage: Boolean = true
        private set

    class Builder {
        private val config = CameraxVideoConfig()

        fun build(): CameraxVideoConfig {
            return config
        }
    }

    fun setOnVideoRecordListener(onVideoRecordListener: OnVideoRecordListener) {
        this.onVideoRecordListener = onVideoRecordListener
    }

    fun setCameraSelector(useBackCamera: Boolean) {
        cameraSelector =
                if (useBackCamera)
                    CameraSelector.DEFAULT_BACK_CAMERA
                else CameraSelector.DEFAULT_FRONT_CAMERA
    }

    fun setIsUseExternalStorage(isUseExternalStorage: Boolean) {
        this.isUseExternalStorage = isUseExternalStorage
    }
}
