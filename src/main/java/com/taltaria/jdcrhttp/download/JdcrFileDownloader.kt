package com.taltaria.jdcrhttp.download

import io.ktor.client.HttpClient
import kotlinx.coroutines.sync.Mutex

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
     * Per-destination mutexes, keyed by destination. The map is not thread-safe, so read or change
     * it only while holding destinationLocksGuard.
     */
    private val destinationLocks = mutableMapOf<String, Mutex>()
    private val destinationLocksGuard = Any()

    companion object
}
