/*
 * Uploads a list of media files one at a time, picking image, video or audio upload by each item's
 * type and appending each returned result, tagged with that type, to uploadFileList. paths,
 * currentUploadIndex and isCancel are the shared state: each success raises the index and starts
 * the next item, so uploads never overlap. uploadResult gets true once the index runs past the
 * list, and false on a failure that was not a cancel.
 */
package com.melberix.lunar.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melberix.lunar.base.BaseViewModel
import com.melberix.lunar.bean.NewMediaCheckData
import com.melberix.lunar.util.UploadFileUtils
import java.io.File

class UploadFileViewModel : BaseViewModel() {
    private var paths: ArrayList<NewMediaCheckData>? = null
    /**
     * Advances only on success or a null path, so after a failure or cancel it still points at
     * that file.
     */
    private var currentUploadIndex = 0
    private var isCancel = false
    val uploadFileList = arrayListOf<NewMediaCheckData>()
    private val tag = "RecordVideoPreviewViewModel"
    val uploadResult = MutableLiveData<Boolean>()

    val uploadProgress = MutableLiveData<Int>()

    fun cancelUpload() {
        // With no current item or a null path, nothing is cancelled and isCancel stays unchanged.
        val path = paths?.getOrNull(currentUploadIndex)?.path ?: return
        isCancel = true
        UploadFileUtils.getInstance().cancelTask(path)
    }

    fun uploadFile(paths: ArrayList<NewMediaCheckData>?) {
        this@UploadFileViewModel.paths = paths
        currentUploadIndex = 0
        uploadFileList.clear()
        isCancel = false
        uploadFile(paths?.getOrNull(currentUploadIndex))
    }

    /**
     * Keeps earlier results and the index, so the file that failed or was cancelled is uploaded
     * again.
     */
    fun continueUploadFile(paths: ArrayList<NewMediaCheckData>?) {
        this@UploadFileViewModel.paths = paths
        isCancel = false
        uploadFile(paths?.getOrNull(currentUploadIndex))
    }

    private fun uploadFile(data: NewMediaCheckData?) {
        if (isCancel) {
            return
        }
        // A null item marks the end of the list, or a null or empty paths, and counts as success;
        // types other than 1, 2 or 3 start no upload and never advance.
        if (data == null) {
            uploadResult.postValue(true)
        } else {
            val type = data.type
            if (type == 2) {
                //上传图片
                uploadImg(data.path)
            } else if (type == 1) {
                //上传视频
                uploadVideo(data.path)
            } else if (type == 3) {
                //上传音频
                uploadAudio(data.path)
            }
        }
    }

    private fun uploadNextFile() {
        currentUploadIndex += 1
        uploadFile(paths?.getOrNull(currentUploadIndex))
    }

    private fun uploadImg(s: String?) {
        if (s == null) {
            uploadNextFile()
            return
        }
        UploadFileUtils.getInstance().uploadImage(File(s)) {
            // An empty result is the failure case; after cancelUpload it is ignored, so false is
            // not posted.
            if (it.isNullOrEmpty()) {
                if (isCancel) {
                    return@uploadImage
                } else {
                    uploadResult.postValue(false)
                }
            } else {
                uploadFileList.add(NewMediaCheckData(2, it))
                updateProgress(100)
                uploadNextFile()
            }
        }
    }

    private fun updateProgress(currentFileUploadProgress: Int) {
        val total = paths?.size ?: 0
        // Progress spreads evenly over files: with 4 files, index 1 and the current file at 50,
        // 100*1/4 + 50/4 = 37.5, posted as 37; a finished file at index 1 gives 50.
        if (total == 0 || currentUploadIndex == total) {
            uploadProgress.postValue(100)
        } else {
            uploadProgress.postValue((100f * currentUploadIndex / total + currentFileUploadProgress / total.toFloat()).toInt())
        }
    }

    private fun uploadAudio(s: String?) {
        if (s == null) {
            uploadNextFile()
            return
        }
        // UploadFileUtils keeps one audio listener, so each audio upload replaces the previous
        // one.
        UploadFileUtils.getInstance().uploadAudioListener = object : UploadFileUtils.IUploadAudioListener {
            override fun uploadAudioSuccess(result: String) {
                uploadFileList.add(NewMediaCheckData(3, result))
                updateProgress(100)
                uploadNextFile()
            }

            override fun uploadAudioFailure() {
                if (isCancel) {
                    return
                } else {
                    uploadResult.postValue(false)
                }
            }

            override fun uploadAudioProgressChange(progress: Int) {
                updateProgress(progress)
            }

            override fun isAudioUploading(isUploading: Boolean) {
            }
        }
        UploadFileUtils.getInstance().uploadAudio(File(s))
    }

    private fun uploadVideo(path: String?) {
        if (path == null) {
            uploadNextFile()
            return
        }
        UploadFileUtils.getInstance().uploadListener = object : UploadFileUtils.IUploadListener {
            override fun uploadVideoSuccess(result: String) {
                uploadFileList.add(NewMediaCheckData(1, result))
                updateProgress(100)
                uploadNextFile()
            }

            override fun uploadVideoFailure() {
                if (isCancel) {
                    return
                } else {
                    uploadResult.postValue(false)
                }
            }

            override fun uploadVideoProgressChange(progress: Int) {
                updateProgress(progress)
            }

            override fun isVideoUploading(isUploading: Boolean) {
            }

        }
        UploadFileUtils.getInstance().uploadVideo(File(path))
    }

    /**
     * Clearing both listeners stops the shared UploadFileUtils from calling back into this cleared
     * view model.
     */
    override fun onCleared() {
        super.onCleared()
        UploadFileUtils.getInstance().uploadListener = null
        UploadFileUtils.getInstance().uploadAudioListener = null
    }
}
