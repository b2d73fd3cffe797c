/*
 * Extracts a zip stream entry by entry into a folder, creating folders as needed, and reports any
 * failure as false.
 */
package com.melberix.lunar.download

import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * 解压课程资源包。
 */
object ZipUtil {
    /** 解到 destDir 下，保留包内目录结构；读写出错时返回 false */
    @JvmStatic
    fun unzip(zipFile: File, destDir: File?): Boolean {
        val dest = destDir ?: return false
        return try {
            ZipInputStream(zipFile.inputStream().buffered()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val out = File(dest, entry.name)
                    val destPath = dest.canonicalPath
                    val outPath = out.canonicalPath
                    // An entry whose resolved path lands outside destDir, such as one named ../x,
                    // aborts the whole unzip; files written before it stay on disk.
                    if (outPath != destPath && !outPath.startsWith(destPath + File.separator)) throw IOException()
                    if (entry.isDirectory) out.mkdirs() else {
                        out.parentFile?.mkdirs()
                        // A file that already exists at the path is overwritten.
                        out.outputStream().use { zip.copyTo(it) }
                    }
                    entry = zip.nextEntry
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }
}
