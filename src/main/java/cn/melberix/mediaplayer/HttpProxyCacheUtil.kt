package cn.melberix.mediaplayer

import android.content.Context
import com.melberix.cmvideo_cache.preload.PreloadVideoManager
import java.io.File

/**
 * 视频/音频缓存目录，以及视频预加载缓存代理的初始化
 */
class HttpProxyCacheUtil private constructor() {

    /**
     * 用视频缓存目录创建预加载代理（需在第一次使用 PreloadVideoManager 之前调用）
     */
    fun init(context: Context, debug: Boolean) {
        val videoDir = getCacheVideoPath(context)
        File(videoDir).mkdirs()
        PreloadVideoManager.builder(context)
            .cacheDirectoryPath(videoDir)
            .maxCacheSize(MAX_VIDEO_CACHE_SIZE)
            .setDebug(debug)
            .build()
    }

    companion object {
        // 1G（Build.maxCacheSize 只接受 int）
        private const val MAX_VIDEO_CACHE_SIZE = 1 shl 30
        private val util by lazy { HttpProxyCacheUtil() }

        @JvmStatic
        fun getInstance(): HttpProxyCacheUtil = util

        @JvmStatic
        fun getCacheVideoPath(context: Context): String = File(cacheRoot(context), "video_cache").path

        @JvmStatic
        fun getCacheAudioPath(context: Context): String = File(cacheRoot(context), "audio_cache").path

        private fun cacheRoot(context: Context): File = context.externalCacheDir ?: context.cacheDir
    }
}
