/*
 * Uploads a list of media items one at a time, in list order, through one shared upload utility,
 * and publishes progress, speed, each finished item and the final outcome as LiveData.
 * uploadFile(list) resets the run, reads every file size and starts the item at index 0. Each
 * success callback records the item, reports progress and calls uploadNextFile, which moves the
 * index on until no item is found; at that point the whole run is posted as successful. A failure
 * posts false, and nothing then starts the next file; continueUploadFile resumes from the stored
 * index. The cancel flag, the per-file result code and the start time feed the report built by
 * getCurrentUploadInfo.
 */
package com.melberix.lunar.viewmodel

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import cn.melberix.cuupload.UploadFileUtils
import cn.melberix.cuupload.interfaces.IUploadFail
import com.melberix.cmlog.CMLog
import com.melberix.lunar.base.BaseViewModel
import com.melberix.lunar.bean.NewMediaCheckData
import com.melberix.lunar.bean.recordpunch.UploadResInfo
import com.melberix.lunar.util.punch.RecordPunchUtils
import java.io.File
import kotlin.math.min

/**
 * 文件上传 V2
 *
 * 用法
 *  uploadFile(ArrayList<NewMediaCheckData>) 设置文件
 *
 *  entireUploadResult 是否全部成功
 *  uploadedTask 文件上传成功后，一个一个触发
 *
 *  cancelUpload 取消
 */
class UploadFileViewV2Model() : BaseViewModel() {
    private val tag = "RecordVideoPreviewViewModel"

    /** failureCount 达到 MAX_FAILURE_COUNT 次数后视为超出 **/
    private var failureCount = 0
    /**
     * The counter starts at 0, so isExceedFailureCount becomes true after the fourth
     * increateFailureCount call; only resetFailureCount clears it.
     */
    private val MAX_FAILURE_COUNT = 4

    /**
     * The list being uploaded, indexed by currentUploadIndex; fileSizes uses the same indexes.
     */
    private var paths: ArrayList<NewMediaCheckData>? = null

    /** 当前上传任务 index **/
    private var currentUploadIndex = 0

    /** 已上传成功的文件列表 **/
    val uploadFileList = arrayListOf<NewMediaCheckData>()

    /** 全部上传成功 or 失败 **/
    val entireUploadResult = MutableLiveData<Boolean>()

    /** 上传成功的任务 **/
    val uploadedTask = MutableLiveData<NewMediaCheckData>()

    /** 上传进度 **/
    val uploadProgress = MutableLiveData<Int>()

    /** 上传速度 **/
    val uploadSpeed = MutableLiveData<Long>()

    //================================ 数据上报 ================================

    /** 本次任务是否取消 **/
    private var isCancel = false

    /** 当前文件上传的错误码(0成功，1失败,2取消) **/
    private var currentFileUploadResult: Int = 0

    /** 当前文件开始时间（毫秒级，用于计算耗时） **/
    private var currentFileStartTime: Long = 0L

    /** 上次上传信息，用于上报 **/
    var lastUploadedInfo: UploadResInfo? = null
        private set

    /** 所有文件大小，用于计算总体进度 **/
    private var fileSizes: LongArray = longArrayOf()

    /** 所有文件总大小，用于根据字节数计算上传进度 **/
    private var totalBytes: Long = 0L

    /** 已完成文件累计大小，用于根据字节数计算上传进度 **/
    private var completedBytes: Long = 0L

    //================================ 实例化上传组件 ================================

    val uploadUtil by lazy {
        UploadFileUtils()
    }

    /**
     * 取消上传
     */
    fun cancelUpload() {
        // Nothing happens when there is no item at the current index or its path is null, so
        // isCancel stays false in that case.
        val data = paths?.getOrNull(currentUploadIndex) ?: return
        val uploadPath = data.path ?: return
        // The flag is set before cancelTask so that a failure callback from the cancelled task
        // returns early instead of posting false.
        isCancel = true
        currentFileUploadResult = 2
        uploadUtil.cancelTask(uploadPath)
    }

    /**
     * 开始上传文件
     */
    fun uploadFile(paths: ArrayList<NewMediaCheckData>?) {
        this.paths = paths
        currentUploadIndex = 0
        uploadFileList.clear()
        isCancel = false
        // 计算文件大小，用于根据文件大小计算上传进度
        calculateFileSizes(paths)

        // With a null or empty list, getOrNull returns null, and the run is posted as successful
        // at once.
        uploadFile(paths?.getOrNull(currentUploadIndex))
    }

    fun calculateFileSizes(list: ArrayList<NewMediaCheckData>?) {
        val sourceList: List<NewMediaCheckData> = list ?: emptyList()
        // Sizes are read from disk once per run; a null path counts as 0, and File.length gives 0
        // for a missing file.
        fileSizes = LongArray(sourceList.size) { index ->
            sourceList[index].path?.let { File(it).length() } ?: 0L
        }
        totalBytes = fileSizes.sum()
        completedBytes = 0L
    }

    fun continueUploadFile(paths: ArrayList<NewMediaCheckData>?) {
        this.paths = paths
        isCancel = false
        // fileSizes is not recomputed here. With a stored index of 3 and a new list of 2 items,
        // the index becomes min(3, 1) = 1. With an empty list it becomes -1, which finds no item
        // and so posts success.
        currentUploadIndex = min(currentUploadIndex, (paths?.size ?: 1) - 1)
        // 重新计算已完成的字节数
        recalcCompletedBytes()

        uploadFile(paths?.getOrNull(currentUploadIndex))
    }

    fun recalcCompletedBytes() {
        completedBytes = 0
        // Sums the sizes of the items before the current one; for example, sizes [10, 20, 30] at
        // index 2 give 30.
        for (i in 0 until currentUploadIndex) {
            completedBytes += fileSizes.getOrElse(i) { 0 }
        }
    }

    /**
     * 去上传 path 的文件
     */
    fun uploadFile(data: NewMediaCheckData?) {
        // A cancelled run only records code 2 and posts nothing.
        if (isCancel) {
            currentFileUploadResult = 2
            return
        }
        // The start time is reset for each file, so the duration in the report covers only that
        // file.
        currentFileStartTime = SystemClock.elapsedRealtime()
        currentFileUploadResult = 0
        // Null data is how the end of the list is reached after the last index, so this path
        // counts as full success and is also logged.
        if (data == null) {
            CMLog.createCustomLog().addIndex("currentUploadIndex", "$currentUploadIndex")
                .addIndex("pathsSize", "${paths?.size}")
                .commitLogAndException("UploadFileViewModel", "sourceData 为空")
            entireUploadResult.postValue(true)
            return
        }
        // Type 2 uploads an image and type 1 a video; any other type starts nothing and posts
        // nothing, so the run stops there.
        when (data.type) {
            2 -> uploadImg(data.path)
            1 -> uploadVideo(data.path)
        }
    }

    /**
     * 上传下一个文件
     */
    fun uploadNextFile() {
        // 当前文件大小计入已完成字节数
        val fileSize = fileSizes.getOrElse(currentUploadIndex) { 0 }
        // The file's size is added before the index moves, so progress for the next file includes
        // every earlier file.
        completedBytes += fileSize
        currentUploadIndex++
        val sourceData = paths?.getOrNull(currentUploadIndex)
        uploadFile(sourceData)
    }

    fun onFileUploadFail(fail: IUploadFail) {
        if (isCancel) {
            return
        }
        // The failure code is set before the report is built, so the report carries it.
        currentFileUploadResult = 1
        lastUploadedInfo = getCurrentUploadInfo(failReason = fail.message)
        entireUploadResult.postValue(false)
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun uploadImg(path: String?) {
        if (path == null) {
            uploadNextFile()
            return
        }
        val imgFile = File(path)
        // The utility holds one listener, so each image upload replaces the previous listener.
        uploadUtil.setUploadZipListener(object : UploadFileUtils.IUploadV2Listener {
            override fun uploadSuccess(result: String) {
                val data = NewMediaCheckData(2, result)
                uploadFileList.add(data)
                // The report and progress are built before uploadNextFile changes the index, so
                // both refer to this file.
                lastUploadedInfo = getCurrentUploadInfo()
                uploadedTask.postValue(data)

                updateProgress(100)
                uploadNextFile()
            }

            override fun uploadProgressChange(precent: Int) {
                updateProgress(precent)
            }

            override fun onUploadFail(fail: IUploadFail) {
                onFileUploadFail(fail)
            }

            override fun uploadSpeedChange(speed: Long) {
                uploadSpeed.postValue(speed)
            }
        })
        uploadUtil.uploadImage(imgFile) {}
    }

    /** 根据 progress 计算当前文件已上传的字节数，与已完成的累计值求和，再除以总值得到整体进度 **/
    fun updateProgress(progress: Int) {
        // With no known bytes, the file's own percentage is posted, capped at 100.
        if (totalBytes <= 0) {
            uploadProgress.postValue(
                when {
                    progress >= 100 -> 100
                    else -> progress
                }
            )
        } else {
            val fileSize = fileSizes.getOrElse(currentUploadIndex) { 0 }
            // For example, with sizes [100, 300], a total of 400, index 1 and progress 50,
            // uploaded is 150 and the overall value is (100 + 150) * 100 / 400 = 62.
            val uploaded = fileSize * progress / 100
            val newVal = ((completedBytes + uploaded) * 100 / totalBytes).toInt()
            uploadProgress.postValue(min(newVal, 100))
        }
    }

    fun uploadVideo(path: String?) {
        if (path == null) {
            uploadNextFile()
            return
        }
        val videoFile = File(path)
        // Like the image path, this replaces the single video listener on the shared utility.
        uploadUtil.setUploadListener(object : UploadFileUtils.IUploadListener {
            override fun uploadVideoSuccess(result: String) {
                // Each video success is logged together with its result string.
                CMLog.createCustomLog().addIndex("result", result)
                    .commitLogAndException("NemoBlankTime", "uploadVideoSuccess")
                val data = NewMediaCheckData(1, result)
                uploadFileList.add(data)
                lastUploadedInfo = getCurrentUploadInfo()
                uploadedTask.postValue(data)

                updateProgress(100)
                uploadNextFile()
            }

            override fun isVideoUploading(Uploading: Boolean) {
            }

            override fun uploadVideoProgressChange(progress: Int) {
                updateProgress(progress)
            }

            override fun onUploadFail(fail: IUploadFail) {
                onFileUploadFail(fail)
            }

            override fun uploadSpeedChange(speed: Long) {
                uploadSpeed.postValue(speed)
            }
        })
        uploadUtil.uploadVideo(videoFile)
    }

    /**
     * 增加已经失败的次数
     */
    fun increateFailureCount() {
        this.failureCount++
    }

    fun isExceedFailureCount(): Boolean = this.failureCount >= MAX_FAILURE_COUNT

    fun resetFailureCount() {
        this.failureCount = 0
    }

    /** 获取本次上报的上传信息 **/
    fun getCurrentUploadInfo(failReason: String = ""): UploadResInfo? {
        // Returns null when the current index has no item, for example after the index has moved
        // past the end.
        val data = paths?.getOrNull(currentUploadIndex) ?: return null
        return convertUploadInfo(data, failReason)
    }

    /** 转换为上报对象 **/
    fun convertUploadInfo(data: NewMediaCheckData, failReason: String): UploadResInfo {
        // The size comes from the cached array and the duration is read only for videos (type 1).
        // The elapsed time runs from currentFileStartTime to now.
        val currentUploadFileSize = fileSizes.getOrElse(currentUploadIndex) { 0 }
        val duration = when (data.type) {
            1 -> RecordPunchUtils.getVideoDuration(data.path)
            else -> 0L
        }
        val endTime = SystemClock.elapsedRealtime()
        return UploadResInfo(
            currentUploadFileSize,
            duration,
            currentFileUploadResult,
            failReason,
            endTime - currentFileStartTime
        )
    }
}
