/*
 * Forwards reading a whole file into a string to utilcode's FileIOUtils.
 */
package com.melberix.utils.util

import java.io.File
import com.blankj.utilcode.util.FileIOUtils

object CuFileIOUtils {
    fun readFile2String(file: File?) = FileIOUtils.readFile2String(file)
}
