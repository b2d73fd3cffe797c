/*
 * Copies a message to the clipboard and, when the app with package com.tencent.mm is installed,
 * shows a toast and launches that app after a two-second delay. If it is not installed, it copies
 * the message and shows a different toast. getVideoDuration reads a local video's duration in
 * milliseconds from its metadata.
 */
package com.melberix.lunar.util.punch

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.webkit.JavascriptInterface
import com.callera.cutils.util.AppUtils
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuClipboardUtils
import com.melberix.utils.util.CuThreadUtils

/**
 * 跳转微信 打卡页面
 */
object RecordPunchUtils {

    // 判断微信是否安装
    fun isWechatInstalled(activity: Activity): Boolean = AppUtils.isAppInstalled(activity, "com.tencent.mm", false)

    @JavascriptInterface
    fun reportMessageWithWechat(activity: Activity, message: String?) {
        when {
            // 已安装微信，跳转到微信
            isWechatInstalled(activity) -> {
                // A null message skips both the copy and the success toast, but the app is still
                // launched.
                message?.let { CuClipboardUtils.copyText(it) }
                message?.run {
                    CuThreadUtils.runOnUiThread { toastSuccess(R.string.video_punch_copy_open_wechat_success) }
                }
                // The launch waits 2000 ms, after the toast has been posted.
                CuThreadUtils.runOnUiThreadDelayed(object : Runnable {
                    override fun run() {
                        // 打开微信
                        activity.packageManager.getLaunchIntentForPackage("com.tencent.mm")?.let {
                            activity.startActivity(it)
                        }
                    }
                }, 2000L)
            }
            // 未安装微信，复制发送到wx的文本
            else -> {
                message?.let { CuClipboardUtils.copyText(it) }
                // This toast is shown even when the message is null and nothing was copied.
                CuThreadUtils.runOnUiThread { toastSuccess(R.string.video_punch_copy_open_wechat_not_installed) }
            }
        }
    }

    fun getVideoDuration(videoPath: String?): Long {
        // A null or empty path returns 0 without creating a retriever.
        if (videoPath == null || videoPath.isEmpty()) return 0

        var duration: Long = 0
        try {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                mediaMetadataRetriever.setDataSource(videoPath)
                val durationText = mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION,
                )
                // A missing or non-numeric duration value becomes 0.
                duration = durationText?.toLongOrNull() ?: 0
            } finally {
                // Release runs even when setDataSource or extraction throws. The outer catch then
                // turns the failure into a 0 result.
                mediaMetadataRetriever.release()
            }
        } catch (e: Exception) {
            // 异常时返回 0
        }
        return duration
    }
}
