/*
 * Detects an image format from the file's leading bytes, and returns the file extension when the
 * file cannot be read or no signature matches.
 */
package cn.melberix.cv.imview.util

import java.io.File

object FileUtils {
    /**
     * 按文件头判断图片格式，认不出时用扩展名
     */
    fun getPicType(file: File): String {
        // At most 12 bytes are read; if opening or reading fails the result is null and the
        // extension is returned.
        val head = runCatching { file.inputStream().use { input -> ByteArray(12).also { input.read(it) } } }.getOrNull()
            ?: return file.extension
        // Masking to 0..255 lets signed bytes compare with the unsigned hex constants.
        fun at(i: Int) = head[i].toInt() and 0xFF
        return when {
            at(0) == 0xFF && at(1) == 0xD8 -> "jpg"
            at(0) == 0x89 && at(1) == 0x50 && at(2) == 0x4E && at(3) == 0x47 -> "png"
            at(0) == 0x47 && at(1) == 0x49 && at(2) == 0x46 -> "gif"
            at(0) == 0x42 && at(1) == 0x4D -> "bmp"
            String(head, 0, 4) == "RIFF" && String(head, 8, 4) == "WEBP" -> "webp"
            else -> file.extension
        }
    }
}
