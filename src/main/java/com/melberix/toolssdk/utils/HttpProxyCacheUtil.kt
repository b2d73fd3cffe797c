/*
 * Keeps one media cache root in memory; the audio folder lives under it.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import java.io.File

/**
 * 音视频的本地缓存目录
 */
object HttpProxyCacheUtil {
    private var cacheRoot: File? = null

    @JvmStatic
    fun init(context: Context) {
        cacheRoot = File(context.cacheDir, "CMTools/media").apply { mkdirs() }
    }

    /**
     * Falls back to the same default path when init was not called or after destroy. The audio
     * folder itself is not created here.
     */
    @JvmStatic
    fun getAudioCacheDir(context: Context): File = File(cacheRoot ?: File(context.cacheDir, "CMTools/media"), "audio")

    @JvmStatic
    fun removeAudioCacheFiles(context: Context?) {
        context ?: return
        // Deletes the audio folder together with its contents.
        getAudioCacheDir(context).deleteRecursively()
    }

    @JvmStatic
    fun destroy() {
        // Only forgets the root; cached files stay on disk.
        cacheRoot = null
    }
}
