/*
 * Keeps downloaded files in two folders inside the app's internal files directory: a temporary
 * download folder and a working cache folder. Callers build matching paths in both folders from
 * one URL. writeStreamToFile writes the response into the temp path, and moveFile then renames it
 * into the cache path. fileExistAndMoveSuccess skips this work when either copy already exists.
 * unzip unpacks an archive and replaces it with an empty marker file, and cleanKnCache empties
 * both folders.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import okhttp3.OkHttpClient
import okhttp3.Response

object CTCacheFileUtils {
    /**
     * Both folder names begin with a slash because they are appended directly to filesDir.path.
     */
    private const val cacheFileDirKn = "/ct_kn_work_file_cache"
    private const val cacheFileDirKnTemp = "/ct_kn_temp_download"
    /**
     * This suffix is appended to an unpacked archive's path to name its marker file, so "a.zip"
     * leaves "a.zipph" behind.
     */
    val cacheFileZipHolder = "ph"

    /**
     * Uses the same encoding as encodeUrl, but any exception yields null instead of propagating.
     */
    fun encodeUrlLocalFileName(sourceUrl: String): String? {
        return try {
            val label = sourceUrl
            Uri.encode(label)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * url编码，用作本地文件名
     */
    private fun encodeUrl(myUrl: String): String {
        val label = myUrl
        return Uri.encode(label)
    }

    fun getFileNameFromUrl(url: String): String? {
        return url.split("/").lastOrNull()
    }

    /**
     * 获取缓存文件夹路径
     */
    private fun getCacheDirTemp(context: Context): String {
        // The folder is created on demand, so every path built from it has an existing parent.
        val path = context.filesDir.path + cacheFileDirKnTemp
        if (!File(path).exists()) {
            File(path).mkdirs()
        }
        return path
    }

    /**
     * 获取所有文件的的缓存文件完整地址
     */
    fun getFullPathTemp(context: Context, url: String): String {
        // The file is named by the URL's last segment, so two URLs ending in the same segment map
        // to the same file.
        val fullPath = getCacheDirTemp(context)
        val fileName = getFileNameFromUrl(url)
        return "$fullPath/$fileName"
    }

    /**
     * 获取图片的文件缓存地址，处理图片链接编码异常问题
     */
    fun getFullPathTempImage(context: Context, url: String): String {
        val fullPath = getCacheDirTemp(context)
        val fileName = encodeUrl(url)
        return "$fullPath/$fileName"
    }

    /**
     * 获取缓存文件夹路径
     */
    fun getCacheDir(context: Context): String {
        // Created on demand like the temp folder; knCacheFileExist and cleanKnCache also call this
        // to locate the folder.
        val path = context.filesDir.path + cacheFileDirKn
        if (!File(path).exists()) {
            File(path).mkdirs()
        }
        return path
    }

    /**
     * 获取所有文件的的缓存文件完整地址
     */
    fun getFullPath(context: Context, url: String): String {
        val fullPath = getCacheDir(context)
        val fileName = getFileNameFromUrl(url)
        return "$fullPath/$fileName"
    }


    /**
     * 获取图片的文件缓存地址，处理图片链接编码异常问题
     */
    fun getFullPathImage(context: Context, url: String): String {
        val fullPath = getCacheDir(context)
        val fileName = encodeUrl(url)
        return "$fullPath/$fileName"
    }

    /**
     * 文件是否存在，不存在则从缓存文件移动过来
     */
    fun fileExistAndMoveSuccess(tempFilePath: String, targetFilePath: String): Boolean {
        // An existing target wins and leaves the temp copy untouched. Only when the target is
        // missing is an existing temp file promoted, and the result is then whatever moveFile
        // reports.
        val cacheFile = File(targetFilePath)
        if (cacheFile.exists())  {
            ExtLog.dKNPreDownload("目标文件已存在：${targetFilePath}")
            return true
        }else{
            val file = File(tempFilePath)
            when {
                file.exists() -> {
                    ExtLog.dKNPreDownload("缓存文件已存在：${targetFilePath}")
                    return moveFile(tempFilePath, targetFilePath)
                }
            }
            return false
        }
    }

    /**
     * 配置OKHttpClient
     */
    fun getHttpClient():OkHttpClient{
        // Each call builds a new client; only the connect timeout is set, to 15 seconds, and other
        // settings keep OkHttp defaults.
        return OkHttpClient.Builder()
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * 写数据流到文件
     */
    @Throws(FileNotFoundException::class)
    fun writeStreamToFile(
        fileUrl: String,
        response: Response,
        tempFilePath: String,
        targetFilePath: String,
        function: ((fileUrl: String, isSuccess: Boolean, failMsg: String?) -> Unit)?
    ): Boolean {
        // 创建流
        val inputStream = response.body?.byteStream() ?: run {
            // With no body nothing has been opened yet, so only the log and callback are needed.
            ExtLog.dKNPreDownload("文件流是空的：${fileUrl}")
            function?.invoke(fileUrl, false, "文件流是空的")
            return false
        }
        // This is opened outside the try, so a missing parent folder throws FileNotFoundException
        // to the caller, as declared.
        val fileOutputStream = FileOutputStream(tempFilePath)
        val buffer = ByteArray(4096)
        var byteRead: Int
        var total: Long = 0
        // contentLength is -1 when the length is unknown, so such responses are rejected along
        // with empty ones; this also keeps length at least 1 for the division below.
        val length = response.body?.contentLength() ?: 0
        if (length < 1) {
            ExtLog.dKNPreDownload("文件大小是0：${fileUrl}")
            runCatching { inputStream.close() }
            runCatching { fileOutputStream.close() }
            function?.invoke(fileUrl, false, "文件大小是0")
            return false
        }
        // 写文件
        try {
            while (true) {
                byteRead = inputStream.read(buffer)
                if (byteRead == -1) break
                fileOutputStream.write(buffer, 0, byteRead)
                total += byteRead
                // The product is computed in Long before toInt, so large files do not overflow:
                // 8192 bytes read of 16384 gives 8192*100/16384 = 50.
                val progress = ((total * 100 / length)).toInt()
                ExtLog.dKNPreDownload("下载进度：$progress")
            }
            // 关闭流
            inputStream.close()
            fileOutputStream.close()
        } catch (e: Exception) {
            runCatching { inputStream.close() }
            runCatching { fileOutputStream.close() }
            try {
                // The partial file is removed because fileExistAndMoveSuccess would otherwise
                // promote a truncated temp file on a later attempt.
                File(tempFilePath).delete()
            } catch (e: Exception) {
                ExtLog.dKNPreDownload("${fileUrl}删除异常文件异常：$e")
            }
            ExtLog.dKNPreDownload("读取文件流失败：${fileUrl}")
            function?.invoke(fileUrl, false, "读取文件流失败：$e")
            return false
        }
        //移动文件
        if (tempFilePath != targetFilePath) {
            // When the two paths are equal, the file is already in place and the callback is not
            // invoked. Otherwise the callback receives the move result, while the return value
            // only reports that the write finished.
            Thread.sleep(50)
            val moveResult = moveFile(tempFilePath, targetFilePath)
            function?.invoke(fileUrl, moveResult, null)
        }
        ExtLog.dKNPreDownload("文件写入本地完成:${fileUrl}")
        return true
    }

    /**
     * 移动文件
     */
    private fun moveFile(sourceFile: String, destinationFile: String): Boolean {
        val cacheFile = File(sourceFile)
        val saveFile = File(destinationFile)
        return try {
            // Each false result leaves the destination absent, which the existence checks read as
            // not cached.
            if (!cacheFile.exists()) {
                ExtLog.dKNPreDownload("缓存文件不存在：${sourceFile}")
                return false
            }
            //移动
            if (cacheFile.length() >= 1) {
                // A source file that has no parent path cannot be moved and yields false.
                val parentFile = saveFile.parentFile ?: return false
                if (parentFile.exists()) {
                    cacheFile.renameTo(saveFile)
                } else {
                    parentFile.mkdirs()
                    cacheFile.renameTo(saveFile)
                }
                ExtLog.dKNPreDownload("文件移动成功：${saveFile}")
                true
            } else {
                // A zero-byte source is deleted rather than moved, so an empty file never becomes
                // a cache entry.
                ExtLog.dKNPreDownload("下载的缓存文件大小为0，不移动：${sourceFile}")
                try {
                    cacheFile.delete()
                } catch (e: Exception) {
                }
                false
            }
        } catch (e: Exception) {
            // On an exception, any destination file is deleted so the failure leaves no target
            // behind.
            ExtLog.dKNPreDownload("文件移动异常：${sourceFile}")
            try {
                saveFile.delete()
            } catch (e: Exception) {

            }
            false
        }
    }

    /**
     * 解压缩一个文件
     * 返回false表示解压缩失败，返回true表示解压缩成功。
     * @param zipFilePath   zip文件的全路径名称，
     * @param destDirectory zip文件解压后存放的文件夹，
     */
    fun unzip(zipFilePath: String, destDirectory: String): Boolean {
        ExtLog.dKNPreDownload("开始解压缩zip")
        // The canonical path of destDir is the anchor for the containment check on every entry.
        val destDir = File(destDirectory)

        // 如果解压后的文件夹不存在，则创建这个文件夹
        if (!destDir.exists()) {
            destDir.mkdirs()
        }
        var zipIn: ZipInputStream? = null
        try {
            zipIn =
                ZipInputStream(FileInputStream(zipFilePath))
            // 循环读取文件
            var destFilePath: String
            var entry = zipIn.nextEntry
            while (entry != null) {
                // Entry names may contain ".." segments, so this raw path is only a candidate
                // until the check below.
                destFilePath = destDirectory + File.separator + entry.name
                // 跳过解压路径不在目标文件夹内的条目
                if (!File(destFilePath).canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                    zipIn.closeEntry()
                    entry = zipIn.nextEntry
                    continue
                }
                // 判断是否为文件夹
                if (!entry.isDirectory) {
                    // Files do not need a directory entry before them, because extractFile creates
                    // missing parents.
                    extractFile(zipIn, destFilePath)
                } else {
                    // 创建文件夹
                    val dir = File(destFilePath)
                    dir.mkdirs()
                }
                zipIn.closeEntry()
                entry = zipIn.nextEntry
            }
            // The archive is closed before zipReplace deletes it; the close in the finally block
            // covers the exception path.
            zipIn.close()
            zipReplace(zipFilePath)
            return true
        } catch (ex: IOException) {
            // Only IOException is caught here; a partly unpacked folder stays as it is and the
            // archive is not replaced.
            ex.printStackTrace()
            ExtLog.dKNPreDownload("解压缩异常：$ex")
        } finally {
            try {
                zipIn?.close()
            } catch (e: IOException) {
            }
        }
        return false
    }

    /**
     * 解压缩完成后删除zip文件，并创建一个占位文件
     */
    private fun zipReplace(zipFilePath: String): Unit {
        try {
            val zipFile = File(zipFilePath)
            // Failures here are only logged, so unzip still returns true when the archive could
            // not be removed.
            zipFile.delete()
            val replaceZipFile = File("${zipFilePath}${cacheFileZipHolder}")
            replaceZipFile.createNewFile()
        } catch (e: Exception) {
            ExtLog.dKNPreDownload("文件替换异常：$e")
        }
    }

    // 将解压缩到本地
    @Throws(IOException::class)
    private fun extractFile(zipIn: ZipInputStream, filePath: String?) {
        ExtLog.dKNPreDownload("解压缩单个文件：$filePath")
        // The parent directory is created here if no earlier directory entry or the caller made it.
        File(filePath).parentFile?.mkdirs()
        val bos = FileOutputStream(filePath)
        try {
            val bytesIn = ByteArray(4096)
            var read = 0
            // read returns -1 at the end of the current entry, not of the whole archive, so this
            // loop copies exactly one entry.
            while (zipIn.read(bytesIn).also { read = it } != -1) {
                bos.write(bytesIn, 0, read)
            }
        } finally {
            bos.close()
        }
    }

    /**
     * 检查文件是否存在
     */
    fun knCacheFileExist(context: Context, fileUrl: String?): Boolean {
        return if (fileUrl == null) {
            false
        } else {
            val path = getCacheDir(context)
            // fileUrl is resolved as a plain name inside the cache folder, without encoding, so
            // callers must pass the name the file was stored under.
            var file = File(path, fileUrl)
            //文件存在且不为0kb
            file.exists() && file.length() > 0
        }
    }

    /**
     * 清理缓存目录和临时下载目录
     */
    fun cleanKnCache(context: Context): Boolean {
        try {
            // Failures to delete single entries are ignored; the method returns false only when an
            // exception is thrown.
            val file = File(getCacheDir(context))
            val files = file.listFiles()
            if (files != null) {
                for (item in files) {
                    // Unpacked folders are removed together with the files they hold.
                    item.deleteRecursively()
                }
            }
            val fileTemp = File(getCacheDirTemp(context))
            val filesTemp = fileTemp.listFiles()
            if (filesTemp != null) {
                for (item in filesTemp) {
                    // The temp folder is cleared one level deep, because File.delete does not
                    // remove a non-empty subfolder.
                    item.delete()
                }
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
