package com.melberix.cmvideo_cache

import android.app.Application
import com.melberix.cmvideo_cache.preload.PreloadVideoCacheManager
import com.melberix.cmvideo_cache.preload.PreloadVideoManager
import com.melberix.media.LocalFileServer
import cn.melberix.mediaplayer.HttpProxyCacheUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PreloadVideoManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** After the app's cache init, a preloaded video is cached through the local proxy and then played from the file. */
    @Test
    fun preloadedVideoIsPlayedFromCache() {
        val video = Random(3).nextBytes(200_000)
        LocalFileServer(mapOf("/v/intro.mp4" to video)).use { server ->
            val url = server.url("/v/intro.mp4")
            // Comes before the manager, whose proxy's cache root must equal HttpProxyCacheUtil's
            // video path (asserted below).
            HttpProxyCacheUtil.getInstance().init(app, false) // as MainApplication.handleInteractVideoInit
            val manager = PreloadVideoManager.getInstance(app)
            assertEquals(url, manager.getPlayUrl(url)) // not cached yet: the raw url
            manager.addPreloadTask(url)
            val proxy = PreloadVideoCacheManager.getProxy(app)
            val end = System.currentTimeMillis() + 10_000
            // Polls every 20 ms until the complete cache file appears or 10 seconds pass.
            while (!proxy.getCacheFile(url).exists() && System.currentTimeMillis() < end) Thread.sleep(20)

            assertArrayEquals(video, proxy.getCacheFile(url).readBytes())
            assertEquals(File(HttpProxyCacheUtil.getCacheVideoPath(app)), proxy.cacheRoot)
            assertEquals("file://" + proxy.getCacheFile(url).path, manager.getPlayUrl(url))
            // Once the cache is complete, the temp file must be gone.
            assertFalse(proxy.getTempCacheFile(url).exists())
            // The source was hit exactly once: the later getPlayUrl calls are served from the
            // file.
            assertEquals(1, server.hits["/v/intro.mp4"]!!.get())
        }
    }

    /** A range read through the proxy serves the cached head from the file and the rest from the source, then completes the cache. */
    @Test
    fun proxyResumesPartialCacheWithRanges() {
        val video = Random(5).nextBytes(100_000)
        LocalFileServer(mapOf("/v/a.mp4" to video)).use { server ->
            val url = server.url("/v/a.mp4")
            // A separate directory keeps this test away from the shared preload proxy's cache.
            val proxy = HttpProxyCacheServer.Builder(app).cacheDirectory(File(app.cacheDir, "range-test")).build()
            // Seeds the temp cache with the first 30,000 bytes, as if an earlier read had stopped
            // there.
            proxy.getTempCacheFile(url).writeBytes(video.copyOf(30_000))
            val conn = URL(proxy.getProxyUrl(url)).openConnection() as HttpURLConnection
            // An open range from byte 10,000 to the end.
            conn.setRequestProperty("Range", "bytes=10000-")
            assertEquals(206, conn.responseCode)
            // 100,000 bytes in total, so the last index is 99,999.
            assertEquals("bytes 10000-99999/100000", conn.getHeaderField("Content-Range"))
            // 90,000 bytes: 10,000 to 29,999 are in the temp file and the rest is past it.
            assertArrayEquals(video.copyOfRange(10_000, 100_000), conn.inputStream.use { it.readBytes() })
            val end = System.currentTimeMillis() + 5_000
            // Polls every 20 ms until the complete cache file appears or 5 seconds pass.
            while (!proxy.getCacheFile(url).exists() && System.currentTimeMillis() < end) Thread.sleep(20)
            assertArrayEquals(video, proxy.getCacheFile(url).readBytes())
            // Deleting the cache root reports success, and the cached file goes with it.
            assertTrue(StorageUtils.deleteFiles(proxy.cacheRoot))
            assertFalse(proxy.getCacheFile(url).exists())
        }
    }
}
