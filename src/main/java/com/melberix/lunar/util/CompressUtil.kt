/*
 * Writes a file or directory tree into one zip archive, and deletes directory trees recursively,
 * through one lazily created shared instance. toZip prepares the output file with
 * handleOutPathFile, opens a ZipOutputStream over it, and hands the source to compress. compress
 * recurses through directories and names each entry starting from the source's own name. The
 * optional callback gets the output path on success or an empty string on any failure. Both
 * streams are closed in finally.
 */
package com.melberix.lunar.util

import android.os.SystemClock
import com.melberix.lunar.componentbase.log.MLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class CompressUtil private constructor() {

    companion object {
        /**
         * The first access from any thread builds the single instance, and the private constructor
         * stops callers from making others.
         */
        val instance: CompressUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CompressUtil()
        }
    }

    /**
     * Never changed here, so entry names always carry their parent path (e.g. "logs/a/b.txt") and
     * empty folders get their own entry.
     */
    private var keepDirStructure = true

    @Suppress("NestedBlockDepth")
    fun toZip(srcDir: String, outPathFile: String, function: ((String) -> Unit)?) {
        val start = SystemClock.elapsedRealtime()

        var zipOutputStream: ZipOutputStream? = null
        var fos: FileOutputStream? = null
        try {
            // handleOutPathFile runs before the source is checked and throws for paths without
            // ".zip"; that exception also lands in the catch below.
            fos = FileOutputStream(handleOutPathFile(outPathFile))
            zipOutputStream = ZipOutputStream(fos)

            val file = File(srcDir)

            if (!file.exists()) {
                throw IOException("需要压缩的文件不存在")
            }

            // The root entry name is the source's last path segment, e.g. srcDir "/data/logs"
            // gives entries such as "logs/a.txt".
            val fileName = file.name
            compress(file, zipOutputStream, fileName)
            // The callback fires before the finally block closes the streams, and closing is when
            // ZipOutputStream writes the archive's central directory.
            function?.invoke(outPathFile)
            MLog.d(
                "CompressUtil",
                "原文件:" + srcDir + ". " + "压缩到: " + outPathFile + " 完成, " + "耗时: " + (
                    SystemClock.elapsedRealtime() -
                        start
                    )
            )
        } catch (e: Exception) {
            // An empty string tells the callback that setup, the missing-source check or
            // compression threw.
            function?.invoke("")
            MLog.d(
                "CompressUtil",
                e
            )
        } finally {
            // Each close has its own try, so a failure closing the zip stream still lets fos be
            // closed.
            try {
                zipOutputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                fos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun handleOutPathFile(outPathFile: String): File {
        // Only checks that ".zip" occurs somewhere in the path, not that the path ends with it.
        if (outPathFile.contains(".zip")) {
            // The directory part runs up to and including the last "/", e.g. "/sdcard/out/log.zip"
            // gives "/sdcard/out/"; with no "/" it is empty.
            val dirPath = outPathFile.substring(0, outPathFile.lastIndexOf("/") + 1)
            val dirFile = File(dirPath)
            if (!dirFile.exists()) {
                dirFile.mkdirs()
                MLog.d("CompressUtil", "mkdir")
            }
            val outFile = File(outPathFile)
            // An existing output is deleted and recreated, so the archive is written into an empty
            // file.
            if (outFile.exists()) {
                outFile.delete()
                outFile.createNewFile()
            } else {
                outFile.createNewFile()
            }
            return outFile
        } else {
            throw RuntimeException("暂不支持非 zip 文件的压缩")
        }
    }

    @Throws(Exception::class)
    private fun compress(sourceFile: File, zos: ZipOutputStream, name: String) {
        // Each read writes only len bytes, so the final partial chunk is not padded; a new buffer
        // is allocated on every recursive call.
        val buff = ByteArray(2048)
        if (sourceFile.isFile) {
            // 压缩单个文件
            // 压缩后的文件名
            zos.putNextEntry(ZipEntry(name))
            val inputStream = FileInputStream(sourceFile)
            try {
                var len = -1
                // 读取原文件并写入到压缩文件中 得到压缩文件
                while (inputStream.read(buff).also { len = it } != -1) {
                    zos.write(buff, 0, len)
                }
                zos.closeEntry()
            } finally {
                inputStream.close()
            }
        } else {
            // 压缩目录
            val listFiles = sourceFile.listFiles()

            // listFiles returns null when a directory can't be listed, so both null and empty take
            // the empty-folder branch.
            if (null != listFiles && listFiles.isNotEmpty()) {
                // 压缩目录中的文件或子目录
                for (item in listFiles) {
                    MLog.d("CompressUtil", item.name)
                    if (keepDirStructure) {
                        // 保留目录结构
                        compress(item, zos, name + "/" + item.name)
                    } else {
                        // 不保留目录结构
                        compress(item, zos, item.name)
                    }
                }
            } else {
                // A trailing "/" marks a directory entry in the zip format, so empty folders
                // survive extraction.
                if (keepDirStructure) {
                    // 空文件夹的处理
                    zos.putNextEntry(ZipEntry(name + "/"))
                    // 没有文件，不需要文件的copy
                    zos.closeEntry()
                }
            }
        }
    }

    @Throws(IOException::class)
    fun delDir(dirPath: String) {
        val start = SystemClock.elapsedRealtime()
        try {
            val file = File(dirPath)
            if (!file.exists()) {
                return
            }
            // The result of delete is not checked, for files or for directories.
            if (file.isFile) {
                file.delete()
                return
            }
            // A null listing stops quietly and leaves the directory in place.
            val fileArr = file.listFiles() ?: return
            for (f in fileArr) {
                // Depth-first: children go before their directory, because File.delete removes
                // only empty directories.
                delDir(f.toString())
            }
            file.delete()
            MLog.d(
                "CompressUtil",
                "删除文件:" + dirPath + ". " + "耗时: " + (SystemClock.elapsedRealtime() - start)
            )
        } catch (e: Exception) {
            MLog.d(
                "CompressUtil",
                "删除文件:" + dirPath + ". " + "异常耗时: " + (SystemClock.elapsedRealtime() - start)
            )
            // Any failure, including an IOException rethrown by a nested call, is logged and
            // replaced by a new IOException without the original cause.
            throw IOException("删除文件异常")
        }
    }
}
