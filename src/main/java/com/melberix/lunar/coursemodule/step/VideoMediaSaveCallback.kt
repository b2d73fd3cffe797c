/*
 * Reports the result of saving the video at url. Each outcome first tells the fragment through
 * callVideoDownloadComplete, then posts a toast on the main thread. A failure also logs the url
 * and reason.
 */
package com.melberix.lunar.coursemodule.step

import android.net.Uri

import androidx.lifecycle.lifecycleScope

import com.melberix.cmlog.CMLog
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.utils.util.CuMediaSaver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoMediaSaveCallback(private val url: String, private val fragment: CSAiFragment) : CuMediaSaver.MediaSaveCallback {
    override fun onSuccess(uri: Uri) {
        fragment.callVideoDownloadComplete(true)
        // Launched in the fragment's lifecycleScope on Dispatchers.Main, so the toast is cancelled
        // if that lifecycle is already destroyed.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            "已保存到相册".toastSuccess()
        }
    }

    override fun onFailure(reason: String) {
        CMLog.createCustomLog()
            .addIndex("url", url)
            .commitLogAndException("保存视频失败", reason)
        fragment.callVideoDownloadComplete(false)
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            "保存失败，请重试".toastError()
        }
    }
}
