/*
 * Downloads a URL into a newly created public media entry and reports progress, success, failure
 * and cancel to one OnExportListener. export picks the target collection, getOutputString creates
 * the entry and opens its stream, and download reads the connection inside an Observable scheduled
 * by RxUtils.applySchedulers. ExportUtilDownloadObserver turns each emitted percentage into
 * listener calls. The listener, the finish and cancel flags and the connection live in the object
 * and are shared with the observer and cancelExport. Only one export is tracked at a time, and a
 * new export replaces the previous listener.
 */
package com.melberix.lunar.util.python

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.melberix.lunar.hook.PrivacyProxyResolver
import com.melberix.toolssdk.python.util.RxUtils
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

object ExportUtil {
    /**
     * Set by each export; read by the observer and by cancelExport.
     */
    internal var exportListener: OnExportListener? = null
    /**
     * Set by the observer once 100 is emitted; this stops a later cancel from reporting
     * onExportCancel.
     */
    internal var isFinish = false
    /**
     * Volatile because cancelExport writes it while the download loop reads it, possibly on
     * another thread.
     */
    @Volatile
    private var isCancel = false
    private var connect: HttpURLConnection? = null

    /**
     * Opens and connects a GET connection; a malformed URL or a network failure throws, and
     * download catches it.
     */
    private fun getConnection(url: String): HttpURLConnection {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.setRequestProperty("Content-Type", "application/octet-stream")
        conn.doOutput = false
        conn.doInput = true
        //设置维持长连接
        conn.setRequestProperty("Connection", "Keep-Alive")
        conn.connect()
        return conn
    }

    fun export(
        context: Context,
        fileUrl: String,
        fileName: String,
        folderName: String,
        exportFolder: String,
        listener: OnExportListener
    ) {
        exportListener = listener
        // type_auto takes the collection from the extension, so "clip.mp4" gives "mp4" and
        // therefore type_video. A name without a dot yields the whole name, which maps to
        // type_download unless it equals one of the listed extensions.
        val folder = if (exportFolder == "type_auto") {
            getFileType(fileName.substring(fileName.lastIndexOf('.') + 1))
        } else {
            exportFolder
        }
        val outputData = getOutputString(context, fileName, folderName, folder)
        // A null stream is reported to the listener as a failure, and no download is started.
        if (outputData != null) {
            download(fileUrl, outputData)
        } else {
            listener.onExportFailed("输出流构建失败")
        }
    }

    /**
     * Returns an open stream for a new entry. On API 29 and later it goes through MediaStore;
     * before that it uses a file in the public directory. It returns null on failure.
     */
    private fun getOutputString(
        context: Context,
        fileName: String,
        folderName: String?,
        exportFolder: String
    ): OutputStream? {
        val fileOutputStream: OutputStream?
        val file: File
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            val uriExternal =
                when (exportFolder) {
                    "type_audio" -> MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    "type_video" -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    "type_image" -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    "type_download" -> MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    else -> MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                }
            var files = fileName
            var data: Uri? = null
            // On insert failure, retry with a "1" appended before the extension
            while (true) {
                try {
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.Downloads.DISPLAY_NAME, files)
                    // The four named types get RELATIVE_PATH only when folderName is present. Any
                    // other type always gets a Downloads path, with the subfolder when one is
                    // given.
                    when (exportFolder) {
                        "type_audio" ->
                            if (!folderName.isNullOrEmpty()) {
                                contentValues.put(MediaStore.Audio.Media.RELATIVE_PATH, "${Environment.DIRECTORY_MUSIC}/$folderName")
                            }
                        "type_video" ->
                            if (!folderName.isNullOrEmpty()) {
                                contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, "${Environment.DIRECTORY_MOVIES}/$folderName")
                            }
                        "type_image" ->
                            if (!folderName.isNullOrEmpty()) {
                                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$folderName")
                            }
                        "type_download" ->
                            if (!folderName.isNullOrEmpty()) {
                                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_DOWNLOADS}/$folderName")
                            }
                        else ->
                            contentValues.put(
                                MediaStore.MediaColumns.RELATIVE_PATH,
                                if (folderName.isNullOrEmpty()) {
                                    Environment.DIRECTORY_DOWNLOADS
                                } else {
                                    "${Environment.DIRECTORY_DOWNLOADS}/$folderName"
                                }
                            )
                    }
                    data = PrivacyProxyResolver.Proxy.insert(resolver, uriExternal, contentValues)
                    break
                } catch (e: Exception) {
                    // e.g. "photo.png" becomes "photo1.png", then "photo11.png". A rejected value
                    // or a name without a dot ends the loop with no Uri.
                    val point = files.lastIndexOf('.')
                    if (point < 0 || e is IllegalArgumentException) {
                        break
                    }
                    files = files.substring(0, point) + "1" + files.substring(point)
                }
            }
            return data?.let { resolver.openOutputStream(it) }
        }
        // Before API 29, any exception in this block makes the method return null.
        try {
            val folder = when (exportFolder) {
                "type_audio" -> Environment.DIRECTORY_MUSIC
                "type_video" -> Environment.DIRECTORY_MOVIES
                "type_image" -> Environment.DIRECTORY_PICTURES
                "type_download" -> Environment.DIRECTORY_DOWNLOADS
                else -> Environment.DIRECTORY_DOWNLOADS
            }
            val sd = Environment.getExternalStoragePublicDirectory(folder)
            file = File(sd, folderName)
            file.mkdir()
            // A taken name gets a numbered suffix, e.g. "a.png" becomes "a(1).png", then
            // "a(2).png".
            val downFile = File(file.absolutePath, getFileNameWithNumberedSuffix(file.absolutePath, fileName))
            downFile.createNewFile()
            fileOutputStream = if (downFile.exists()) {
                val uri = Uri.fromFile(downFile)
                // Asks the media scanner to index the file right after it is created, before
                // download writes to it.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                FileOutputStream(downFile)
            } else {
                null
            }
        } catch (e: Exception) {
            return null
        }
        return fileOutputStream
    }

    /**
     * Sets the flag that the download loop checks between reads. Unless the observer has already
     * seen 100, it also reports onExportCancel at once on the calling thread.
     */
    fun cancelExport() {
        isCancel = true
        if (!isFinish) {
            exportListener?.onExportCancel()
        }
    }

    /**
     * Returns fileName if it is free; otherwise it inserts "(i)" before the last dot, using the
     * smallest free i.
     */
    private fun getFileNameWithNumberedSuffix(dir: String, fileName: String): String {
        val f = File(dir, fileName)
        var i = 1
        if (!f.exists()) {
            return fileName
        }
        while (true) {
            val point = fileName.lastIndexOf(".")
            val newFileName = "${fileName.substring(0, point)}($i)${fileName.substring(point)}"
            val fn = File(dir, newFileName)
            if (!fn.exists()) {
                return newFileName
            }
            i++
        }
    }

    /**
     * Maps an extension to a collection key, case-sensitively, so "PNG" or "gif" go to
     * type_download.
     */
    private fun getFileType(extension: String): String {
        return when (extension) {
            "jpg", "png", "bmp", "svg", "jpeg" -> "type_image"
            "mp4" -> "type_video"
            "mp3" -> "type_audio"
            else -> "type_download"
        }
    }

    /**
     * Copies the connection into stream in 1 KB reads and emits percentages. It emits 0 first,
     * then one value per buffer, then a final 100 when needed.
     */
    private fun download(url: String, stream: OutputStream) {
        // Reset before the task is queued so a cancel made before it starts is kept.
        isCancel = false
        Observable.create<Int> {
            var inStream: InputStream? = null
            try {
                // Reset for each download so an earlier finish does not carry over.
                isFinish = false
                var total = 0L
                var error: Exception? = null
                var contentLength = 0
                try {
                    connect = getConnection(url)
                    contentLength = connect!!.contentLength
                    inStream = connect!!.inputStream
                    val buffer = ByteArray(1024)
                    var len: Int
                    var progress: Int
                    it.onNext(0)
                    while (inStream.read(buffer).also { len = it } != -1) {
                        // On cancel the loop stops and the stream is still flushed and closed
                        // below. No 100 is emitted, so no success is reported.
                        if (isCancel) {
                            break
                        }
                        stream.write(buffer, 0, len)
                        total += len
                        // Example: 51200 of 102400 bytes gives 0.5 × 100 = 50.
                        progress = (total * 1.0f / contentLength * 100).toInt()
                        it.onNext(progress)
                    }
                    stream.flush()
                    progress = (total * 1.0f / contentLength * 100).toInt()
                    // The observer reports success only on 100, so 100 is emitted here when the
                    // loop did not reach it or the length was 0. After a cancel nothing is
                    // emitted.
                    if ((contentLength == 0 || progress != 100) && !isCancel) {
                        it.onNext(100)
                    }
                } catch (e: Exception) {
                    error = e
                }
                if (error == null) {
                    connect?.disconnect()
                    connect = null
                    it.onComplete()
                    try {
                        inStream?.close()
                        stream.close()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                } else {
                    // onError reaches the observer's onExportFailed. The onComplete after it is
                    // ignored by Rx, because the stream has already ended.
                    it.onError(error)
                    connect?.disconnect()
                    connect = null
                    it.onComplete()
                    try {
                        inStream?.close()
                        stream.close()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                }
            } catch (e: Throwable) {
                connect?.disconnect()
                connect = null
                it.onComplete()
                try {
                    inStream?.close()
                    stream.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
                throw e
            }
        }
            .compose(RxUtils.applySchedulers())
            .subscribe(ExportUtilDownloadObserver())
    }
}
