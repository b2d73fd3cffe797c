/*
 * Holds an audio cache directory inside the app cache directory; initFilePath must run before it
 * is set.
 */
package com.melberix.toolssdk.manager

import android.content.Context

//文件缓存路径
object FileCachePathManager {

    private var audioCachePath = "" //音频缓存的路径
    fun initFilePath(context: Context) {
        // The trailing slash lets file names be appended directly.
        audioCachePath = context.cacheDir.path + "/tools_sdk/audio_cache/"
    }

}
