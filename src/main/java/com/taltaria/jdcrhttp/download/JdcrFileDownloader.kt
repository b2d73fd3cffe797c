/*
 * Downloads a request path into a local file by streaming the response body into a sibling ".tmp"
 * file on the IO dispatcher and then moving that file over the destination. Calls that target the
 * same absolute destination path share one Mutex, so they run one after another and never write
 * the same temp file at once. The result is wrapped by jdcrResult keyed by the request path.
 */
package com.taltaria.jdcrhttp.download

import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.response.jdcrResult
import io.ktor.client.HttpClient
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.jvm.javaio.copyTo
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * 文件下载器。
 */
class JdcrFileDownloader(
    /** 获取 HttpClient 的延迟提供者。 */
    private val clientProvider: () -> HttpClient,
    /** 将请求地址解析为完整 URL 的函数。 */
    private val resolveUrl: (String) -> String
) {

    /**
     * One Mutex per absolute destination path, created on first use and read only under
     * destinationLocksGuard.
     */
    private val destinationLocks = mutableMapOf<String, Mutex>()
    private val destinationLocksGuard = Any()

    /**
     * 下载到 destination：同一目标串行执行；先写 "<destination>.tmp"，成功后替换目标，失败时删除临时文件。
     */
    suspend fun download(pathOrUrl: String, destination: File): JdcrHttpResult<File> {
        // getOrPut on a plain map is not atomic, so without the monitor two racing callers could
        // get different Mutex objects for one path.
        val lock = synchronized(destinationLocksGuard) { destinationLocks.getOrPut(destination.absolutePath) { Mutex() } }
        return lock.withLock {
            val temp = File(destination.path + ".tmp")
            jdcrResult(pathOrUrl) {
                try {
                    clientProvider().prepareGet(resolveUrl(pathOrUrl)).execute { response ->
                        withContext(Dispatchers.IO) {
                            // The temp file sits beside the destination, so missing parent
                            // directories must exist before it is opened.
                            destination.absoluteFile.parentFile?.mkdirs()
                            temp.outputStream().use { response.bodyAsChannel().copyTo(it) }
                            // REPLACE_EXISTING lets a new download overwrite a file left by an
                            // earlier one.
                            Files.move(temp.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
                        }
                    }
                    destination
                } finally {
                    // After a successful move the temp file is gone and this does nothing; on
                    // failure it removes the partial file.
                    temp.delete()
                }
            }
        }
    }

    companion object
}
