/*
 * Pre-caches HLS streams by reading a master playlist, finding every variant playlist in it, and
 * writing each variant playlist plus its first few segments into the shared ExoPlayer cache. One
 * background task fetches and parses the playlists, then hands each file to the same thread pool
 * as a separate download job. Progress, completion and errors are reported through
 * PreloadCallback, always posted to the main thread. Task futures are tracked by id so callers can
 * cancel them, and release() shuts the pool down.
 */
package cn.melberix.mediaplayer.core.player.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import cn.melberix.mediaplayer.core.player.ExoMediaSourceHelper
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSourceInputStream
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.util.Util
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class HlsPreloadManager(private val context: Context) {
    companion object {
        private const val TAG = "HlsPreloadManager"
        /**
         * Used as the pool's maximum thread count; the core size is 2.
         */
        private const val MAX_CONCURRENT_DOWNLOADS = 6
    }

    /**
     * Every method has an empty default body, so implementers override only what they need; all
     * calls arrive on the main looper via mainHandler.
     */
    interface PreloadCallback {
        fun onProgress(completed: Int, total: Int) {}
        fun onComplete() {}
        fun onError(error: Throwable) {}
    }

    /**
     * Shared by fetchText and as the upstream source for cache writes; cross-protocol redirects
     * let an http URL redirect to https and back.
     */
    private val httpFactory: DataSource.Factory =
        DefaultHttpDataSource.Factory()
            .setUserAgent(Util.getUserAgent(context, "melberix"))
            .setAllowCrossProtocolRedirects(true)

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Runs both the outer coordinating task and every per-file download job; threads are daemons,
     * so they do not keep the process alive.
     */
    private val networkExecutor = ThreadPoolExecutor(
        2, // 核心线程数
        MAX_CONCURRENT_DOWNLOADS, // 最大线程数
        60L, TimeUnit.SECONDS, // 空闲线程存活时间
        LinkedBlockingQueue(), // 任务队列
        { r -> // 线程工厂
            Thread(r, "HlsPreload-${System.currentTimeMillis()}").apply {
                isDaemon = true
                priority = Thread.NORM_PRIORITY - 1 // 降低优先级
            }
        }
    )

    /**
     * Maps a task id to its outer coordinating future only; entries are removed when that task
     * ends or is cancelled.
     */
    private val activeTasks = ConcurrentHashMap<String, Future<*>>()

    /**
     * Builds a fresh factory on each call over the cache owned by ExoMediaSourceHelper;
     * FLAG_IGNORE_CACHE_ON_ERROR makes a cache read error fall back to the network instead of
     * failing.
     */
    private fun cacheDataSourceFactory(): CacheDataSource.Factory {
        val cache = ExoMediaSourceHelper.getInstance(context).cache
        return CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(httpFactory)
            .setFlags(
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR
            )
    }

    /**
     * Relative references resolve against the base directory, so ".../hls/master.m3u8" with
     * "low/index.m3u8" gives ".../hls/low/index.m3u8"; an absolute URL is returned unchanged.
     */
    private fun resolveUrl(baseUrl: String, relUrl: String): String {
        return java.net.URI(baseUrl).resolve(relUrl).toString()
    }

    /**
     * Reads the whole body into memory as UTF-8 text without touching the cache; errors are logged
     * and rethrown so the caller's onError path runs.
     */
    private fun fetchText(url: String, headers: Map<String, String>): String {
        try {
            val ds = httpFactory.createDataSource() as HttpDataSource
            headers.forEach { (k, v) -> ds.setRequestProperty(k, v) }
            val dataSpec = DataSpec.Builder().setUri(url).build()
            val inputStream = DataSourceInputStream(ds,dataSpec)
            return inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (e: Exception) {
            Log.e(TAG, "获取文本失败: $url", e)
            throw e
        }
    }


    /**
     * Exceptions are only logged here, so a failed file still counts toward progress in the
     * caller.
     */
    private fun cacheUrl(url: String, headers: Map<String, String>) {
        try {
            val dataSpec = DataSpec.Builder()
                .setUri(url)
                .setHttpRequestHeaders(headers)
                .build()

            val cacheDataSource = cacheDataSourceFactory().createDataSource()
            // Streams the resource through the cache data source with a 16 KiB copy buffer and no
            // progress listener.
            val cacheWriter = CacheWriter(cacheDataSource, dataSpec, ByteArray(16 * 1024), null)
            cacheWriter.cache()
            Log.d(TAG, "缓存成功: $url")
        } catch (e: Exception) {
            Log.w(TAG, "缓存失败: $url", e)
        }
    }

    /**
     * Collects the URI line after each #EXTINF tag, unresolved; with n = 2, "#EXTINF:4," "a.ts"
     * "#EXTINF:4," "b.ts" "#EXTINF:4," "c.ts" yields [a.ts, b.ts]. Because the size check follows
     * the add, n <= 0 still returns one segment.
     */
    private fun extractFirstNSegments(mediaPlaylist: String, n: Int): List<String> {
        val segments = mutableListOf<String>()
        val lines = mediaPlaylist.lines()
        for ((idx, line) in lines.withIndex()) {
            val l = line.trim()
            if (l.startsWith("#EXTINF")) {
                // A tag at the end of the text, or one followed by a blank or another tag line, is
                // skipped.
                val segUrl = lines.getOrNull(idx + 1)?.trim().orEmpty()
                if (segUrl.isNotEmpty() && !segUrl.startsWith("#")) {
                    segments.add(segUrl)
                    if (segments.size >= n) break
                }
            }
        }
        return segments
    }

    /**
     * 异步预下载所有变体播放列表和前N个切片
     * @param masterUrl 主播放列表URL
     * @param segmentCount 每个变体播放列表需要缓存的切片数量
     * @param headers HTTP请求头
     * @param callback 进度回调
     * @return 任务ID，可用于取消操作
     */
    fun prefetchAllVariantsNSegments(
        masterUrl: String,
        segmentCount: Int,
        headers: Map<String, String> = emptyMap(),
        callback: PreloadCallback? = null
    ): String {
        // The id is derived from the current time in milliseconds.
        val taskId = "preload_${System.currentTimeMillis()}"
        // Set by the task when it ends, so the registration below can tell whether the task has
        // already finished.
        val finished = AtomicBoolean(false)

        val future = networkExecutor.submit {
            try {
                Log.i(TAG, "开始异步预下载: $masterUrl, 前${segmentCount} 个切片")

                // 1. 获取主播放列表
                val masterText = fetchText(masterUrl, headers)
                // The master is read once for parsing above and again here through the cache so
                // that it is stored.
                cacheUrl(masterUrl, headers)

                // 2. 解析所有变体播放列表URL
                val variantUrls = extractVariantMediaPlaylistUrls(masterUrl, masterText)
                // Thrown inside the try, so it reaches the caller as onError rather than escaping.
                if (variantUrls.isEmpty()) {
                    throw IllegalStateException("No variant playlists found in master m3u8")
                }

                Log.i(TAG, "找到 ${variantUrls.size} 个变体播放列表")

                // 3. 收集所有需要下载的URL
                val allUrlsToDownload = mutableListOf<String>()
                val variantPlaylists = mutableListOf<Triple<String, String, List<String>>>()

                // 预处理：为每个变体播放列表收集要下载的片段
                for (variantUrl in variantUrls) {
                    // Any variant that cannot be fetched aborts the whole task before any download
                    // is queued.
                    val variantText = fetchText(variantUrl, headers)
                    val segmentUrls = extractFirstNSegments(variantText, segmentCount)

                    variantPlaylists.add(Triple(variantUrl, variantText, segmentUrls))

                    // 添加播放列表和片段URL到下载列表
                    allUrlsToDownload.add(variantUrl)
                    segmentUrls.forEach { segUrl ->
                        allUrlsToDownload.add(resolveUrl(variantUrl, segUrl))
                    }
                }

                // One playlist plus its segments per variant, so 3 variants with 2 segments each
                // give a total of 9.
                val totalCount = allUrlsToDownload.size
                val completedCount = AtomicInteger(0)

                Log.i(TAG, "总共需要下载 $totalCount 个文件")

                // 4. 并发下载所有内容，不等待其完成
                val downloadFutures = mutableListOf<Future<*>>()

                // Each file becomes its own job on networkExecutor; the outer task does not wait
                // for them.
                for ((variantUrl, variantText, segmentUrls) in variantPlaylists) {
                    // 下载播放列表
                    val playlistFuture = networkExecutor.submit {
                        cacheUrl(variantUrl, headers)
                        // The count rises after cacheUrl returns whether or not caching succeeded,
                        // so progress can reach totalCount despite failures.
                        val completed = completedCount.incrementAndGet()
                        mainHandler.post {
                            println("HlsPreloadManager 000 ${variantUrl}")
                            callback?.onProgress(completed, totalCount)
                        }
                    }
                    downloadFutures.add(playlistFuture)

                    // 下载片段
                    for (segUrl in segmentUrls) {
                        val segmentFuture = networkExecutor.submit {
                            cacheUrl(resolveUrl(variantUrl, segUrl), headers)
                            val completed = completedCount.incrementAndGet()
                            mainHandler.post {
                                callback?.onProgress(completed, totalCount)
                            }
                        }
                        downloadFutures.add(segmentFuture)
                    }
                }

                // Posted once every download job has been queued; those jobs may still be running
                // when onComplete fires.
                mainHandler.post { callback?.onComplete() }

            } catch (e: Exception) {
                Log.e(TAG, "异步预下载失败: $masterUrl", e)
                mainHandler.post { callback?.onError(e) }
            } finally {
                // 从活动任务中移除
                synchronized(activeTasks) {
                    finished.set(true)
                    activeTasks.remove(taskId)
                }
            }
        }

        // 保存任务引用
        synchronized(activeTasks) {
            // If the task already ran to completion before this point, its finally block has run,
            // and registering now would leave an entry that is never removed.
            if (!finished.get()) activeTasks[taskId] = future
        }
        return taskId
    }

    /**
     * 取消指定的下载任务
     */
    fun cancelDownload(taskId: String): Boolean {
        // Returns false for an unknown or already removed id; cancel(true) interrupts the running
        // coordinating task.
        val future = activeTasks.remove(taskId)
        return future?.cancel(true) ?: false
    }

    /**
     * 取消所有下载任务
     */
    fun cancelAllDownloads() {
        Log.i(TAG, "取消所有下载任务")
        // Cancels only the futures registered in activeTasks.
        activeTasks.values.forEach { it.cancel(true) }
        activeTasks.clear()
    }

    /**
     * 释放资源
     */
    fun release() {
        Log.i(TAG, "释放HlsPreloadManager资源")
        cancelAllDownloads()
        // Stops new submissions, waits up to 5 seconds for running jobs, then interrupts whatever
        // remains.
        networkExecutor.shutdown()
        try {
            if (!networkExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                networkExecutor.shutdownNow()
            }
        } catch (e: InterruptedException) {
            networkExecutor.shutdownNow()
            // Restores the interrupt flag so callers of release can still see the interruption.
            Thread.currentThread().interrupt()
        }
    }

    /**
     * 提取所有变体播放列表URL
     */
    private fun extractVariantMediaPlaylistUrls(baseUrl: String, masterPlaylist: String): List<String> {
        val urls = mutableListOf<String>()
        val lines = masterPlaylist.lines()
        for ((idx, line) in lines.withIndex()) {
            val l = line.trim()
            // Matched case-insensitively; each variant URI is resolved against the master URL,
            // whereas segment URIs are resolved later against their variant URL.
            if (l.startsWith("#EXT-X-STREAM-INF", ignoreCase = true)) {
                val nextLine = lines.getOrNull(idx + 1)?.trim().orEmpty()
                if (nextLine.isNotEmpty() && !nextLine.startsWith("#")) {
                    urls.add(resolveUrl(baseUrl, nextLine))
                }
            }
        }
        return urls
    }

    /**
     * 删除指定URL的缓存
     */
    fun removeCache(url: String) {
        try {
            // The resolved URL is used as the cache key, which matches entries written by cacheUrl
            // since its DataSpec sets no custom key.
            ExoMediaSourceHelper.getInstance(context).cache.removeResource(url)
            Log.i(TAG, "已删除缓存: $url")
        } catch (e: Exception) {
            Log.e(TAG, "删除缓存失败: $url", e)
        }
    }

    /**
     * 清空所有缓存
     */
    fun clearAllCache() {
        try {
            val cache = ExoMediaSourceHelper.getInstance(context).cache
            // Removes every resource key currently in the shared cache, including entries not
            // written by this class.
            cache.keys.forEach { cache.removeResource(it) }
            Log.i(TAG, "已清空所有缓存")
        } catch (e: Exception) {
            Log.e(TAG, "清空缓存失败", e)
        }
    }
}
