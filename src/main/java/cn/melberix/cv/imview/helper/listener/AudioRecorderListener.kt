package cn.melberix.cv.imview.helper.listener

import java.io.File

/**
 * 按住说话的录音结果
 */
interface AudioRecorderListener {
    /**
     * @param duration 毫秒
     * @param type 文件格式
     */
    fun recordSuccess(file: File, duration: Long, type: String)

    fun recordShortTime()

    fun recordError(string: String)

    /**
     * 没有录音权限
     */
    fun permissionInterceptor()

    /**
     * 通话中不能录音
     */
    fun canNotRecord()
}
