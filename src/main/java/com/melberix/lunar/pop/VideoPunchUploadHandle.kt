/*
 * Uploads a video file through UploadFileUtils and sends an analytics report when an upload
 * succeeds, fails or is cancelled. uploadFile records the file, the start time and a result code.
 * getCurrentUploadInfo later reads that state to build an UploadResInfo for each report.
 * setOnUploadListener passes every uploader callback on to the caller, reporting end events first.
 * Success and failure are reported only while that listener is set; removeListener detaches it.
 */
package com.melberix.lunar.pop

import android.media.MediaMetadataRetriever
import android.os.SystemClock

import cn.melberix.cuupload.UploadFileUtils

import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.recordpunch.UploadResInfo
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.view.videoupload.interact.IRecordPunchUpload
import com.melberix.lunar.view.videoupload.interact.IUploadHandle

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 打卡视频上传
 */
class VideoPunchUploadHandle(
    private val courseId: Long?,
    private val curCourseDetailLink: CourseDetailLink?
) : IUploadHandle {

    /**
     * Created on first use, so the uploader exists only once a method touches it.
     */
    private val uploadUtil: UploadFileUtils by lazy { UploadFileUtils.createUploadFileUtils() }

    /**
     * Holds the elapsedRealtime value in milliseconds. It stays 0 until uploadFile runs, so any
     * earlier report measures upload time from boot.
     */
    private var uploadStartTime: Long = 0

    private var currentFile: File? = null

    /**
     * Result code copied into UploadResInfo: 0 on start and on success, 1 on failure, 2 on cancel.
     * It is null only before any upload, and is then reported as -1.
     */
    private var currentUploadResult: Int? = null

    override fun uploadFile(file: File) {
        currentFile = file
        uploadStartTime = SystemClock.elapsedRealtime()
        currentUploadResult = 0
        uploadUtil.uploadVideo(file)
    }

    /**
     * The code is set before cancelling so the cancel report carries 2. If no file has been
     * uploaded yet, nothing is reported.
     */
    override fun cancelTask(path: String) {
        currentUploadResult = 2
        uploadUtil.cancelTask(path)
        getCurrentUploadInfo()?.let {
            reportUploadCancelEvent(it)
        }
    }

    /**
     * Each call replaces the uploader's listener. Success and failure update the code and report
     * before notifying the caller, so the report sees the new code.
     */
    override fun setOnUploadListener(listener: IRecordPunchUpload) {
        uploadUtil.setUploadListener(object : UploadFileUtils.IUploadListener {
            override fun uploadVideoSuccess(url: String) {
                currentUploadResult = 0
                getCurrentUploadInfo()?.let {
                    reportUploadEndEvent(it, true)
                }
                listener.uploadVideoSuccess(url)
            }

            override fun uploadVideoFailure() {
                currentUploadResult = 1
                getCurrentUploadInfo()?.let {
                    reportUploadEndEvent(it, false)
                }
                listener.uploadVideoFailure()
            }

            override fun uploadVideoProgressChange(progress: Int) {
                listener.uploadVideoProgressChange(progress)
            }

            override fun isVideoUploading(uploading: Boolean) {
                listener.isVideoUploading(uploading)
            }

            override fun uploadSpeedChange(speed: Long) {
                listener.uploadSpeedChange(speed)
            }
        })
    }


    override fun removeListener() {
        uploadUtil.setUploadListener(null)
    }

    /**
     * Maps the course's editor type to a fixed label. A null link, course or type falls to the
     * default label, and so do 7 and any unlisted value.
     */
    fun getCurrentEditorName(): String {
        val editorName = when (curCourseDetailLink?.staticCourse?.editorType) {
            1 -> {
                "nemo"
            }
            2 -> {
                "python"
            }
            3 -> {
                "kids"
            }
            4 -> {
                "robot"
            }
            5 -> {
                "无编辑器"
            }
            6 -> {
                "kn"
            }
            8 -> {
                "cpp"
            }
            else -> {
                "其他"
            }
        }
        return editorName
    }

    /**
     * Returns null until uploadFile has set a file. The duration comes from the file's metadata in
     * milliseconds; any exception, or a missing or non-numeric value, gives 0. The retriever is
     * released in finally, even when setDataSource throws. Example: an upload started at 10_000 ms
     * and reported at 25_500 ms gives an uploadTime of 15_500.
     */
    fun getCurrentUploadInfo(): UploadResInfo? {
        return currentFile?.let {
            val duration: Long = try {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(it.absolutePath)
                    retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull() ?: 0L
                } finally {
                    retriever.release()
                }
            } catch (e: Exception) {
                0
            }
            UploadResInfo(
                fileSize = it.length(),
                videoDuration = duration,
                uploadResult = currentUploadResult ?: -1,
                failReason = "",
                uploadTime = (SystemClock.elapsedRealtime() - uploadStartTime)
            )
        }
    }

    /**
     * Milliseconds become whole seconds by truncation, so 15_500 ms is reported as 15.
     */
    fun reportUploadCancelEvent(uploadInfo: UploadResInfo) {
        SensorsCustomReport.reportSimpleHomeworkVideoUpload(
            courseDetailLink = curCourseDetailLink,
            videoMethod = "录屏",
            editorType = getCurrentEditorName(),
            videoSize = uploadInfo.fileSize,
            videoLength = TimeUnit.MILLISECONDS.toSeconds(uploadInfo.videoDuration),
            uploadResult = "上传取消",
            errorType = uploadInfo.failReason,
            uploadDuration = TimeUnit.MILLISECONDS.toSeconds(uploadInfo.uploadTime)
        )
    }

    /**
     * Sends the same fields as the cancel report; only the result label depends on success.
     */
    fun reportUploadEndEvent(uploadInfo: UploadResInfo, success: Boolean) {
        SensorsCustomReport.reportSimpleHomeworkVideoUpload(
            courseDetailLink = curCourseDetailLink,
            videoMethod = "录屏",
            editorType = getCurrentEditorName(),
            videoSize = uploadInfo.fileSize,
            videoLength = TimeUnit.MILLISECONDS.toSeconds(uploadInfo.videoDuration),
            uploadResult = if (success) "上传成功" else "上传失败",
            errorType = uploadInfo.failReason,
            uploadDuration = TimeUnit.MILLISECONDS.toSeconds(uploadInfo.uploadTime)
        )
    }
}
