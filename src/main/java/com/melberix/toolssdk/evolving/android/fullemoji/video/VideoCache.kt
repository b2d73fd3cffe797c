/*
 * Keeps one process-wide SimpleCache for video and builds ExoPlayer data source factories that
 * read through it and write fetched bytes into it. getCache creates the cache and its database on
 * first use under the app cache directory. createCachedDataSourceFactory wraps an HTTP and default
 * upstream in a CacheDataSource with a URL-decoded cache key. preloadVideo uses that same factory
 * on a background thread to fill the cache ahead of playback.
 */
package com.melberix.toolssdk.evolving.android.fullemoji.video

import android.content.Context
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File
import java.net.URLDecoder
import kotlin.concurrent.thread

/**
 * 视频缓存管理类
 */
object VideoCache {

    @Volatile
    private var cache: SimpleCache? = null
    @Volatile
    private var databaseProvider: StandaloneDatabaseProvider? = null

    /**
     * Synchronized so that concurrent first calls create only one SimpleCache for the folder.
     */
    @Synchronized
    fun getCache(context: Context): SimpleCache {
        if (cache == null) {
            val cacheDir = File(context.cacheDir, "fullemoji_video_cache")
            if (!cacheDir.exists()) cacheDir.mkdirs()
            
            databaseProvider = StandaloneDatabaseProvider(context)
            
            // 最大缓存 100MB
            val evictor = LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024L)
            cache = SimpleCache(cacheDir, evictor, databaseProvider!!)
        }
        return cache!!
    }

    /**
     * 创建带缓存的数据源工厂
     */
    fun createCachedDataSourceFactory(context: Context): DataSource.Factory {
        val appContext = context.applicationContext   
        // 1. 基础 HTTP 数据源 (支持跨协议重定向)
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(5000)
            .setReadTimeoutMs(5000)

        // 2. 默认数据源 (处理 http/https/file/asset 等)
        val defaultDataSourceFactory = DefaultDataSource.Factory(appContext, httpDataSourceFactory)

        // 3. 构建带缓存的数据源工厂
        val cacheSink = CacheDataSink.Factory().setCache(getCache(appContext))

        return CacheDataSource.Factory()
            .setCache(getCache(appContext))
            .setUpstreamDataSourceFactory(defaultDataSourceFactory)
            .setCacheWriteDataSinkFactory(cacheSink)
            .setCacheKeyFactory(CacheKeyFactory { dataSpec ->
                var key = dataSpec.key
                if (key == null) {
                    key = dataSpec.uri.toString()
                }
                
                // 尝试 URL 解码后作为缓存 key
                try {
                    key = URLDecoder.decode(key, "UTF-8")
                } catch (e: Exception) {
                    // 解码失败忽略，使用原 key
                }
                key
            })
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    /**
     * 预加载视频
     */
    fun preloadVideo(context: Context, url: String) {
        thread {
            try {
                val mediaItem = MediaItem.fromUri(url)
                val dataSourceFactory = createCachedDataSourceFactory(context)
                val dataSource = dataSourceFactory.createDataSource()
                // MediaItem.fromUri sets the URI, so localConfiguration is non-null here.
                val dataSpec = DataSpec(mediaItem.localConfiguration!!.uri)
                
                // The cast holds because the factory is a CacheDataSource.Factory; the two nulls
                // mean no temporary buffer and no progress listener.
                val cacheWriter = CacheWriter(dataSource as CacheDataSource, dataSpec, null, null)
                cacheWriter.cache() // 阻塞直到下载完成或失败
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
