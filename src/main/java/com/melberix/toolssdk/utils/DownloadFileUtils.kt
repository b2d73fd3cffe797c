/*
 * Downloads a URL into a directory on an OkHttp background thread and reports progress, the saved
 * file or an error through three optional callbacks. downloadFile records the pending Call in
 * callList and enqueues it. onFailure or onResponse removes the Call again, and onResponse streams
 * the body into a file named after the URL's last path segment. The shared isCanceled flag is read
 * between chunks to stop the copy early.
 */
package com.melberix.toolssdk.utils

import android.annotation.SuppressLint
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

@SuppressLint("CheckResult")
object DownloadFileUtils {
    /**
     * Shared by every download: once true, any running copy stops after its current chunk, and
     * onSuccess then receives null instead of the file.
     */
    private var isCanceled = false
    /**
     * Holds calls that are enqueued but not yet answered; access is synchronized because the
     * callbacks remove entries from OkHttp's threads.
     */
    private val callList = ArrayList<Call>()
    fun downloadFile(
        url: String, savePath: String,
        onProgress: ((String, p1: Long, p2: Int) -> Unit)?,
        onSuccess: ((File?) -> Unit)?,
        onFailed: ((Exception) -> Unit)?
    ) {
        // Each download builds its own client instead of sharing one.
        val okHttpClient = OkHttpClient()
        val request = Request.Builder()
            .url(url)
            .addHeader("Connection", "close")
            .build()
        val call = okHttpClient.newCall(request)
        synchronized(callList) { callList.add(call) }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                synchronized(callList) { callList.remove(call) }
                onFailed?.invoke(e)
            }

            override fun onResponse(call: Call, response: Response) {
                synchronized(callList) { callList.remove(call) }
                val buf = ByteArray(2048)
                val file: File?
                val dir = File(savePath)
                // The directory is created before the status is checked, so it exists even when
                // the request fails.
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                var fos: FileOutputStream? = null
                var input: InputStream? = null
                try {
                    if (!response.isSuccessful) {
                        response.close()
                        onFailed?.invoke(IOException("HTTP ${response.code}"))
                        return
                    }
                    // With no body the method returns without calling any callback; the finally
                    // block still runs.
                    input = response.body?.byteStream() ?: return
                    val fileSize = response.body?.contentLength() ?: 0L
                    // Takes everything after the last slash, so .../a/b.zip gives b.zip, and any
                    // query string stays in the name.
                    val name = url.substring(url.lastIndexOf("/") + 1)
                    file = File(savePath, name)
                    if (file.exists()) {
                        file.delete()
                    }
                    fos = FileOutputStream(file)
                    var progress = 0L
                    while (true) {
                        val len = input.read(buf)
                        if (len != -1) {
                            fos.write(buf, 0, len)
                            progress += len.toLong()
                            // Percent of contentLength read so far: 512 of 2048 bytes gives 25. An
                            // unknown length (-1) or zero reports 0 on every chunk.
                            val c = if (fileSize > 0) (progress * 1.0f / fileSize).times(100).toInt() else 0
                            onProgress?.invoke(url, fileSize, c)
                        } else {
                            break
                        }
                        if (isCanceled) {
                            break
                        }
                    }
                    if (isCanceled) {
                        onSuccess?.invoke(null)
                    } else {
                        onSuccess?.invoke(file)
                    }

                    fos.flush()

                } catch (e: Exception) {
                    e.printStackTrace()
                    onFailed?.invoke(e)
                } finally {
                    try {
                        input?.close()
                        fos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
