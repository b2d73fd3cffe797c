/*
 * Builds the app-private course directory paths, creates those directories, and unpacks zip
 * archives into the folder that holds them.
 */
package com.melberix.lunar.download

import com.melberix.lunar.MainApplication
import java.io.File

object PackageHelper {
    @JvmStatic
    fun init() {
        FileUtil.createDir(getRootPath())
        FileUtil.createDir(getAudioPath())
    }

    @JvmStatic
    fun unZip(
            file: File, isDeleteOriginal: Boolean
    ): Boolean {
        val isSuccess = ZipUtil.unzip(file, file.parentFile)
        // When isDeleteOriginal is true, the archive is deleted whatever the unzip result was.
        if (isDeleteOriginal) {
            FileUtil.deleteFile(file)
        }
        return isSuccess
    }

    @JvmStatic
    fun getRootPath(): String {
        return MainApplication.get().filesDir.absolutePath + File.separator + "course" + File.separator
    }

    @JvmStatic
    fun getAudioPath(): String {
        // The root path already ends with a separator, so this yields a path like
        // <filesDir>/course//audio.
        return getRootPath() + File.separator + "audio"
    }
}
