/*
 * Sets up shared image resources once through init. init stores the application context, creates
 * an image folder under the cache directory, and creates a five-thread pool plus a task counter.
 * Until init runs, context, taskPool and taskCount stay null.
 */
package com.melberix.lunar.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.melberix.lunar.download.FileUtil
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

@SuppressLint("StaticFieldLeak")
object ImageHelper {
    private var context: Context? = null
    private var taskCount: AtomicInteger? = null
    private var taskPool: ExecutorService? = null

    @JvmStatic
    fun init(ctx: Context) {
        //为了避免静态变量持有的与宿主同生命周期的Activity导致内存泄露
        //只取得applicationContext进行使用
        context = ctx.applicationContext
        val cacheDir = getDiskCacheDir(ctx, "image")
        FileUtil.createDir(cacheDir?.absolutePath)
        // Calling init again creates a new pool and resets the counter to 0.
        taskPool = Executors.newFixedThreadPool(5)
        taskCount = AtomicInteger(0)
    }

    private fun getDiskCacheDir(context: Context?, uniqueName: String): File? {
        val cachePath: String?
        cachePath =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
                if (context?.externalCacheDir != null) {
                    context.externalCacheDir?.path
                } else {
                    context?.cacheDir?.path
                }
            } else {
                context?.cacheDir?.path
            }
        // An empty or null path gives null, which init then passes to createDir as a null path.
        // Otherwise uniqueName is appended as a subfolder, for example the cache path plus image.
        return if (TextUtils.isEmpty(cachePath)) null else File(cachePath + File.separator + uniqueName)
    }
}
