/*
 * Most helpers answer false or null for a null or empty path instead of touching the file system;
 * cpFile creates the destination's folders before copying.
 */
package com.melberix.lunar.download

import java.io.File

/**
 * 课程资源和缓存的文件操作。
 */
object FileUtil {
    /** 目录已存在或建好时为 true；空路径为 false */
    @JvmStatic
    fun createDir(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        // An existing directory gives true without calling mkdirs; a regular file at the path
        // gives false, since it is no directory and mkdirs fails.
        return dir.isDirectory || dir.mkdirs()
    }

    @JvmStatic
    fun isFileExist(path: String?) = !path.isNullOrEmpty() && File(path).exists()

    /** 文件内容（UTF-8）；不存在或读不了时为 null */
    @JvmStatic
    fun readFileStr(path: String?): String? =
        path?.let { File(it) }?.takeIf { it.isFile }?.let { runCatching { it.readText() }.getOrNull() }

    /** 删除目录及其下所有文件 */
    @JvmStatic
    fun deleteDirectory(path: String?): Boolean = !path.isNullOrEmpty() && File(path).let { !it.exists() || it.deleteRecursively() }

    /**
     * A missing file counts as deleted and returns true; a directory is removed together with its
     * contents.
     */
    @JvmStatic
    fun deleteFile(file: File?): Boolean = file != null && (!file.exists() || file.deleteRecursively())

    @JvmStatic
    fun deleteFile(path: String?): Boolean = !path.isNullOrEmpty() && deleteFile(File(path))

    /** 复制到 destPath（覆盖），返回复制出的文件；源不存在时为 null */
    @JvmStatic
    fun cpFile(src: File, destPath: String): File? {
        if (!src.isFile) return null
        val dest = File(destPath)
        dest.parentFile?.let { createDir(it.absolutePath) }
        return src.copyTo(dest, true)
    }
}
