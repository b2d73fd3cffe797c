/*
 * Creates directories on demand; an existing regular file at the path yields false.
 */
package com.melberix.voice

import java.io.File

object Utils {

    /**
     * 创建目录（含父目录），已存在或创建成功返回true
     */
    @JvmStatic
    fun createDir(path: String): Boolean = File(path).let { it.isDirectory || it.mkdirs() }
}
