/*
 * Runs one download for the given URL, using the image saver when type equals the owner's image
 * constant and the video saver for any other value. Exceptions thrown by that call are logged with
 * the URL and shown to the user as an error toast.
 */
package com.melberix.lunar.coursemodule.step

import androidx.lifecycle.lifecycleScope
import com.melberix.cmlog.CMLog
import com.melberix.lunar.util.toastError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 按类型下载并保存图片或视频
 */
class DownloadMediaAction(
    private val type: String,
    private val owner: CSAiFragment,
    private val url: String,
) : () -> Unit {
    override fun invoke() {
        try {
            if (type == owner.DOWNLOAD_TYPE_IMAGE) {
                owner.downloadAndSaveImage(url)
            } else {
                owner.downloadAndSaveVideo(url)
            }
        } catch (e: Exception) {
            CMLog.createCustomLog()
                .commitLogAndException("AliVoice", "下载失败 $url")
            // Posted through the owner's lifecycle scope on Main, so the toast runs on the UI
            // thread.
            owner.lifecycleScope.launch(Dispatchers.Main) {
                toastError("下载失败")
            }

            // 视频下载失败时通知回调
            if (type == owner.DOWNLOAD_TYPE_VIDEO) {
                owner.callVideoDownloadComplete(false)
            }
        }
    }
}
