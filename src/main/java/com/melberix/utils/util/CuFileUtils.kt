/*
 * Forwards the file-exists check by path to utilcode's FileUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.FileUtils

object CuFileUtils {
    fun isFileExists(filePath: String?) = FileUtils.isFileExists(filePath)
}
