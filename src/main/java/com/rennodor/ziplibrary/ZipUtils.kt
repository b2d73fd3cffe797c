/*
 * Extracts every entry of a zip archive with zip4j on the calling thread, reporting start,
 * per-entry progress, completion or the error to the listener.
 */
package com.rennodor.ziplibrary

import java.io.File
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException

/**
 * 解压工具，按已解压的条目数回调进度(0-100)，完成时回调目标目录
 */
object ZipUtils {

    /**
     * 解压 zipFile 到 destPath，password 为空时按未加密处理
     */
    @JvmStatic
    fun unzip(zipFile: File, destPath: String, password: String, listener: OnZipStatusListener) {
        listener.onStart()
        try {
            // An empty password passes null, so the archive is opened as unencrypted.
            val zip = ZipFile(zipFile, password.takeIf { it.isNotEmpty() }?.toCharArray())
            if (!zip.isValidZipFile) throw ZipException("不是有效的压缩文件: $zipFile")
            val headers = zip.fileHeaders
            headers.forEachIndexed { index, header ->
                zip.extractFile(header, destPath)
                // Progress counts entries, not bytes: 3 entries give 33, 66, 100. With no entries
                // the loop is skipped and onCompleted follows directly.
                listener.onProgress((index + 1) * 100 / headers.size)
            }
            listener.onCompleted(destPath)
        } catch (e: Exception) {
            listener.onError(e)
        }
    }
}
