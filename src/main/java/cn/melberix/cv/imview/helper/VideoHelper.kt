/*
 * Validates a picked video by file size and then by duration, showing a toast and returning null
 * when either check fails. Separately, it extracts the first frame as a JPEG cover on a worker
 * thread. The duration limit comes from CvIMManager's config with a default, while the size cap is
 * fixed.
 */
package cn.melberix.cv.imview.helper

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.data.IMOtherConfig
import java.io.File
import java.io.FileOutputStream
import kotlin.concurrent.thread

/**
 * 相册视频的检查、封面
 */
object VideoHelper {
    //视频最大大小（MB）
    private const val MAX_VIDEO_BYTES_MB = 300

    class VideoMeta(val durationSec: Int)

    /**
     * 超过大小或时长限制时提示并返回 null
     */
    fun checkVideoSizeAndTime(context: Context, path: String?): VideoMeta? {
        /**
         * A null path or a missing file returns null without any toast.
         */
        val file = path?.let { File(it) }?.takeIf { it.exists() } ?: return null
        val maxDuration = CvIMManager.getIMOtherConfig()?.maxVideoDuration ?: IMOtherConfig.DEFAULT_MAX_DURATION_RECORD_VIDEO
        /**
         * The cap is 300 × 1024 × 1024 = 314,572,800 bytes.
         */
        if (file.length() > MAX_VIDEO_BYTES_MB * 1024L * 1024L) {
            CvIMManager.showIMInnerToast("视频不能超过${MAX_VIDEO_BYTES_MB}M")
            return null
        }
        /**
         * An unreadable file or a missing duration counts as 0 ms, which passes the duration
         * check.
         */
        val durationMs = runCatching {
            MediaMetadataRetriever().run {
                try {
                    setDataSource(file.absolutePath)
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                } finally {
                    release()
                }
            }
        }.getOrNull() ?: 0L
        /**
         * Rounds up to whole seconds. For example, 60,001 ms becomes 61 s and fails a 60 s limit.
         */
        val durationSec = ((durationMs + 999) / 1000).toInt()
        if (durationSec > maxDuration) {
            CvIMManager.showIMInnerToast("视频不能超过${maxDuration}秒")
            return null
        }
        return VideoMeta(durationSec)
    }

    /**
     * 在子线程取第一帧存到缓存目录，主线程回调封面路径（取不到时为空串）
     */
    fun getVideoCoverAndSaveAsync(context: Context, path: String?, callback: (String) -> Unit) {
        val dir = context.cacheDir
        thread {
            // Any exception, or a null frame, yields an empty path instead of propagating.
            val cover = runCatching {
                val frame = MediaMetadataRetriever().run {
                    try {
                        setDataSource(path)
                        getFrameAtTime(0)
                    } finally {
                        release()
                    }
                } ?: return@runCatching ""
                val file = File(dir, "im_video_cover_${System.currentTimeMillis()}.jpg")
                FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                file.absolutePath
            }.getOrDefault("")
            // Posts to the main looper so the callback can touch views.
            Handler(Looper.getMainLooper()).post { callback(cover) }
        }
    }

    /**
     * 七牛视频截帧：取第 1 秒的画面
     */
    fun getQiniuVideoCover(url: String): String = "$url?vframe/jpg/offset/1"
}
