package com.melberix.lunar.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object UriUtils {
    /**
     * Uri 对应的文件路径：file 直接取路径，content 先查媒体库的 _data，查不到时复制到缓存目录
     */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri?): String? = when (uri?.scheme) {
        null -> null
        ContentResolver.SCHEME_FILE -> uri.path
        else -> try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        } ?: copyToCache(context, uri)
    }

    /**
     * 拍照输出 Uri 的文件路径
     */
    @JvmStatic
    fun getTakePhotoPath(context: Context, uri: Uri?): String? = getPathFromUri(context, uri)

    private fun copyToCache(context: Context, uri: Uri): String? = try {
        val file = File(context.cacheDir, "uri_${System.currentTimeMillis()}_${uri.lastPathSegment?.substringAfterLast('/')}")
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.takeIf { it.exists() }?.absolutePath
    } catch (e: Exception) {
        null
    }
}
