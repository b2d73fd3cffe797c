/*
 * Connects the shared UploadFileUtils uploader to LiveData for the preview screen. uploadVideo
 * installs a listener whose callbacks post the result URL (empty on failure), the uploading state
 * and the progress. It then starts the upload and remembers the file so that calcelTask can cancel
 * it.
 */
package com.melberix.lunar.activity.screenrecord

import androidx.lifecycle.MutableLiveData

import com.melberix.lunar.base.BaseViewModel
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.util.UploadFileUtils

import java.io.File

class ScreenRecordViewModel : BaseViewModel() {
    private val tag = "ScreenRecordViewModel"

    private var currentHandlerFile: File? = null

    var videoResultUrl = MutableLiveData<String>()
        private set

    val isVideoUploading = MutableLiveData<Boolean>()

    var videoUploadProgress = MutableLiveData<Int>()
        private set

    /**
     * Does nothing before any upload has started. Otherwise it cancels the upload by the file's
     * path and posts false, so the overlay hides.
     */
    fun calcelTask() {
        if (currentHandlerFile == null) {
            return
        }
        UploadFileUtils.instance.cancelTask(currentHandlerFile?.path ?: "")
        isVideoUploading.postValue(false)
    }

    fun uploadVideo(file: File) {
        // The uploader holds a single listener, so each call replaces the previous one. postValue
        // lets the callbacks arrive from any thread.
        UploadFileUtils.instance.uploadListener = object : UploadFileUtils.IUploadListener {
            override fun uploadVideoSuccess(result: String) {
                MLog.d(tag, "result = $result")
                videoResultUrl.postValue(result)
            }

            override fun uploadVideoFailure() {
                videoResultUrl.postValue("")
            }

            override fun isVideoUploading(isUploading: Boolean) {
                isVideoUploading.postValue(isUploading)
            }

            override fun uploadVideoProgressChange(progress: Int) {
                videoUploadProgress.postValue(progress)
            }

        }
        UploadFileUtils.instance.uploadVideo(file)
        currentHandlerFile = file
    }

    override fun onCleared() {
        super.onCleared()
        // Detaches the listener so the shared uploader stops posting into this cleared ViewModel.
        UploadFileUtils.instance.uploadListener = null
    }
}
