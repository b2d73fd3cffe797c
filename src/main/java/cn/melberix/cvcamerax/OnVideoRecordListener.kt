package cn.melberix.cvcamerax

import android.net.Uri

/**
 * recordFinally reports both the file Uri and the duration.
 */
interface OnVideoRecordListener {
    /**
     * 录制开始回调
     * Recording start callback
     */
    fun recordStart()

    /**
     * 录制成功回调
     * Recording success call back
     */
    fun recordFinally(file: Uri, videoDuration: Int)

    /**
     * 录制实时时间回调
     * Record real-time back
     */
    fun recordTime(time: Int)

    /**
     * 录制异常回调
     * Record exception callbacks
     */
    fun recordError(error: Error)
}
