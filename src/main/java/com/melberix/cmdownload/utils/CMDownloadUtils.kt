/*
 * Helpers that choose the download directory and derive a file name from a URL.
 */
package com.melberix.cmdownload.utils

import android.content.Context
import java.io.File

object CMDownloadUtils {

    /**
     * 默认下载目录：外部私有目录 Download/cmdownload，不可用时用内部 files/cmdownload
     */
    @JvmStatic
    fun getParentFile(context: Context): File {
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to internal files.
        val root = context.getExternalFilesDir("Download") ?: File(context.filesDir, "Download")
        return File(root, "cmdownload").apply { if (!exists()) mkdirs() }
    }

    /**
     * url最后一段（去掉query和fragment），如 https://a/b/app.apk?x=1 得到 app.apk
     */
    @JvmStatic
    fun getFileName(url: String): String {
        val path = url.substringBefore('#').substringBefore('?')
        // A URL ending in a slash yields an empty name.
        return path.substring(path.lastIndexOf('/') + 1)
    }
}
