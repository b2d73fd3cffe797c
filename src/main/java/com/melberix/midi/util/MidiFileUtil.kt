/*
 * Makes a fresh empty file at a path, creating parent directories and replacing any existing file;
 * a null path throws.
 */
package com.melberix.midi.util

import java.io.File

object MidiFileUtil {
    /**
     * 创建（已存在则清空重建）文件及其父目录
     */
    @JvmStatic
    fun createNewFile(filePath: String?): File {
        val file = File(filePath ?: throw IllegalArgumentException("empty path"))
        file.parentFile?.mkdirs()
        if (file.exists()) file.delete()
        file.createNewFile()
        return file
    }
}
