/*
 * Computes a file's MD5 by streaming it in 8 KB blocks, so a large file is never loaded whole.
 */
package com.melberix.cmappupdate.utils

import java.io.File
import java.security.MessageDigest

object FileUtils {

    /**
     * 文件的32位小写MD5，文件不存在或读取失败时为null
     */
    @JvmStatic
    fun fileToMD5(path: String): String? = runCatching {
        val digest = MessageDigest.getInstance("MD5")
        File(path).inputStream().use { input ->
            val buf = ByteArray(8192)
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                digest.update(buf, 0, n)
            }
        }
        // Each byte becomes two lower-case hex digits, giving 32 characters for the 16-byte
        // digest.
        digest.digest().joinToString("") { "%02x".format(it) }
    }.getOrNull()
}
